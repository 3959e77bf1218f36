/*
 * Edits one used car inside an editing context that the page creates on first use. Optional
 * features come from the VWUsedCarsOptions property list and are laid out three per row. Checkbox
 * bindings add or remove names in the record's selected list, and saveChangesAction stores that
 * list as a sorted JSON array and rewrites the article title. The gallery actions add images under
 * the car's article container. Message strings last for one render, and goBackAction discards the
 * context and refreshes the list page.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSBundle;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXArrayUtilities;
import er.extensions.foundation.ERXDictionaryUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.eo.VWUsedCar;
import it.xpro.edit.ext.ImageProcessor;

import org.json.JSONArray;

public class BEUsedCarEdit extends BEBaseComponent {
	
	public BEUsedCarEdit(WOContext context)
	{
		super(context);
	}
	
	public NSArray<String> articleClasses = new NSArray<String>("neutro","arancione","blu");
	
	/**
	 * Number of optionals per grid row, used by both row-boundary tests below.
	 */
	int module = 3; 
	
	/**
	 * True when index is a multiple of module, so with three per row a row opens at 0, 3, 6.
	 */
	public boolean isRowStart()
	{
		if ((index==0) || (index % module == 0))
			return true;
		else
			return false;
	}
	
	/**
	 * Closes a row after every third item, or after the last optional, so 7 optionals end rows at
	 * indexes 2, 5 and 6.
	 */
	public boolean isRowEnd()
	{
		if ( ((index+1) % module == 0) || (theOptionals().count()==index+1) )
			return true;
		else
			return false;
	}
	
	public String rowStartTag()
	{
		return "<div class = \"row-fluid\">";
		
	}
	
	public String rowEndTag()
	{
		return "</div>";		
	}

	public String errorString;
	public String successString;
	public String alertString;
	
	/**
	 * Puts the message in errorString and returns null, so the same page renders again and shows
	 * it once.
	 */
	@Override
	public WOActionResults fail(String val) {
		errorString = val;
		return null;
	}
	
	public WOActionResults uploadGalleryAction()
	{
		XTContainer gallery = selectedRecord().theArticle();
		// The upload fields are null when no file was sent, and then nothing is created. Otherwise
		// a published multimedia container is added to the article, processed from the file,
		// saved, and the traversing is rebuilt so the new image appears.
		if ( filepath!=null ) {
			XTContainer img = XTContainer.InsertContainer(editingContext()
					, XTContainer.CLASS_MULTIMEDIA_CONTENT
					, gallery, mySession().adminUser().localInstanceIn(editingContext()));
			img.setIsPublished(true);
			ImageProcessor p = new ImageProcessor(img);
			p.process(filepath, filename, "ita");
			editingContext().saveChanges();
			traversing = TraversingFactory.create(gallery,user());
		}
		// The upload fields are cleared so a later submit cannot process the same file again.
		filepath = null;
		filename = null;
		return null;
	}
	
	public String filename;
	
	public NSArray<Integer> months = new NSArray<Integer>(1,2,3,4,5,6,7,8,9,10,11,12);
	public Integer currentInteger;
	
	private Traversing traversing;
	
	public String filepath;
	
	/**
	 * Creates a published multimedia container under the gallery's copy in the chooser page's
	 * editing context and hands it to BEImageChooser. The cached traversing here is rebuilt with a
	 * null user.
	 */
	public WOActionResults addImageToGalleryChooserAction()
	{
		XTContainer gallery = selectedRecord().theArticle();
		BEImageChooser page = pageWithName(BEImageChooser.class);
		XTContainer gal = gallery.localInstanceIn(page.editingContext());
		traversing = TraversingFactory.create(gallery,null);
		XTContainer image = gal.createContainer(XTClass.MULTIMEDIA_CONTENT,user());
		image.setIsPublished(true);
		page.selectedContainer = image;
		page.initPage();
		return page;
	}
	
	/**
	 * Builds the traversing over the car's article on first use and caches it until an upload or
	 * the chooser replaces it.
	 */
	public Traversing a()
	{
		if ( traversing==null)
			traversing = TraversingFactory.create(selectedRecord().theArticle(),user());
		return traversing;
	}
	
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		// The messages are cleared only after the page has rendered, so each one shows exactly
		// once.
		super.appendToResponse(response, context);
		errorString = null;
		successString = null;
		alertString = null;
	}
	
	public WOActionResults goBackAction()
	{
		WOActionResults p = previousPage;
		if ( p!=null ) {
			// Disposing the context throws away any unsaved edits. The previous page's
			// searchAction then reloads the list, and an exception from it is only printed.
			editingContext().dispose();
			previousPage = null;
			selectedRecord = null;
			try {
				((BEUsedCarsList)p).searchAction();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return p;
		}
		return null;
	}
	
	private VWUsedCar selectedRecord;

	private EOEditingContext editingContext;

	/**
	 * @return the selectedRecord
	 */
	public VWUsedCar selectedRecord() {
		return selectedRecord;
	}

	/**
	 * @param currentRecord the selectedRecord to set
	 */
	public void setSelectedRecord(VWUsedCar currentRecord) {
		this.selectedRecord = currentRecord;
	}
	
	/**
	 * Each edit page gets its own fresh context. The list page asks for it before setting the
	 * record, so the record and user are registered there.
	 */
	@Override
	public EOEditingContext editingContext() {
		if ( editingContext==null ) {
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}

	public WOActionResults applyChangesAction() {
		return null;
	}
	
	public WOActionResults saveChangesAction() {
		System.out.println(getClass().getName()+" "+"theOptionalsSelected: "+theOptionalsSelected());
		// Sorting case-insensitively keeps the stored JSON stable whatever order the boxes were
		// ticked in: ["clima","ABS"] is stored as ["ABS","clima"].
		NSArray<String> sorted = ERXArrayUtilities.sortedArrayUsingComparator(theOptionalsSelected(),NSComparator.AscendingCaseInsensitiveStringComparator);
		JSONArray a = new JSONArray(sorted);
		System.out.println(getClass().getName()+" "+"Array: "+a);
		selectedRecord().setTheOptionals(a.toString());
		// The article title becomes manufacturer, model and name joined by single spaces, for
		// example "VW Golf Comfort".
		selectedRecord().theArticle().mainLanguageTitle().setTheContent(selectedRecord().theManufacturer()+" "+selectedRecord().theModel()+" "+selectedRecord().theName());
		editingContext().saveChanges();
		return null;
	}
	
	public NSMutableArray<String> theOptionalsSelected() {
		return selectedRecord().theOptionalsSelected();
	}
	
	public Boolean currentStringSelected() {
		return theOptionalsSelected().contains(currentString);
	}
	
	/**
	 * The contains check keeps a name from being added twice when the box is submitted again.
	 */
	public void setCurrentStringSelected(boolean currentStringSelected) {
		if ( currentStringSelected ) {
			if ( !theOptionalsSelected().contains(currentString) ) {
				theOptionalsSelected().addObject(currentString);
			}
		} else {
			theOptionalsSelected().removeObject(currentString);
		}
	}
	
	public String currentString;
	
	private NSArray<String> theOptionals;
	
	/**
	 * Reads the property list from the main bundle once and fills theOptionals and theFuelSupplies
	 * together. That is why theFuelSupplies() calls this method to load.
	 */
	public NSArray<String> theOptionals() {
		if ( theOptionals==null ) {
			NSBundle bundle = NSBundle.mainBundle();
			NSDictionary<String,Object> d = ERXDictionaryUtilities.dictionaryFromPropertyList("VWUsedCarsOptions", bundle);
			theOptionals = (NSArray<String>)d.objectForKey("Optionals");
			theFuelSupplies = (NSArray<String>)d.objectForKey("Fuel supplies");
		}
		return theOptionals;
	}
	
	private NSArray<String> theFuelSupplies;
	
	public NSArray<String> theFuelSupplies() {
		if ( theFuelSupplies==null ) {
			theOptionals();
		}
		return theFuelSupplies;
	}
}
