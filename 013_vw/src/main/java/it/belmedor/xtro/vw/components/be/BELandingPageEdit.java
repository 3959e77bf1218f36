/*
 * Provides the back-end edit page for a container. Field edits go through a cached ContainerData,
 * and an optional uploaded banner image is applied to the container's "Center" multimedia child.
 * Both are written in a single save, after which the page and its caches are reset. The page also
 * exports the container's event subscriptions as an xlsx download. Lazily built values are cached
 * in fields, and resetVars clears only some of them after each save.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;

import er.extensions.appserver.ERXResponse;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.belmedor.xtro.vw.eo.VWEventSubscription;
import it.xpro.edit.ext.ContainerData;
import it.xpro.edit.ext.ImageProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class BELandingPageEdit extends BEBaseComponent{

	public BELandingPageEdit(WOContext context) {
		super(context);
	}
	
	/**
	 * Chooses the highlighted back-end menu, and on save it makes the parent container copy this
	 * container's subscription flag.
	 */
	public Boolean isNewsletterChild = false;

	private ContainerData dataContainer;
	private XTContainer banner;
	public String banner_filename;
	public String banner_filepath;
	
	private NSArray<VWEventSubscription> theSubscriptions;
	private VWEventSubscription currentSubscription;
	
	public String activeMenu(){
		return (isNewsletterChild?"BENewsletter":"BEMain");
	}
	
	/**
	 * Built once from the current container and language and then reused, so edits bound to it
	 * collect in one instance until resetVars drops it.
	 */
	public ContainerData dataContainer() {
	if(dataContainer == null)
		dataContainer = new ContainerData(container(), languageCode());
	return dataContainer;
}
	
	
/**
 * Returns the first multimedia child in the "Center" position, or null when there is none, which
 * saveChangesAction checks before processing an image.
 */
public XTContainer banner() {
	if(banner == null) {
		banner = container().firstBEContainer(XTClass.MULTIMEDIA_CONTENT, "Center");
		
	}
	return banner;
}

public WOActionResults bannerChooserAction() {
	BEImageChooser page = pageWithName(BEImageChooser.class);		
	// The chooser works in its own editing context, so the banner must be moved there with
	// localInstanceIn before it can be edited.
	page.selectedContainer = banner().localInstanceIn(page.editingContext());
	page.initPage();
	return page;
}

public void resetVars() {
	dataContainer = null;
	banner_filepath = null;
	banner_filename = null;
	super.resetVars();
}

/**
 * The order matters: copy the flag, push the form data into the container, process the uploaded
 * image, then commit everything in one saveChanges before clearing caches. Returning null keeps
 * the same page.
 */
public WOActionResults saveChangesAction() {
	if(isNewsletterChild){
		// Copies flagAllowEventSubscription from this container onto its parent (the container's
		// container).
		dataContainer().container().container().setFlagAllowEventSubscription(dataContainer().container().flagAllowEventSubscription());
	}
	dataContainer().updateContainer(true, true);
	// The image is processed only when a banner exists and the uploaded path points to an existing
	// file, so a stale or missing path is skipped.
	if(banner() != null && banner_filepath != null && new File(banner_filepath).exists()) {
		ImageProcessor processor = new ImageProcessor(banner());
		processor.process(banner_filepath,banner_filename, languageCode());
	}
	editingContext().saveChanges();
	clearXTPageCache();
	resetVars();
	return null;
}

public WOActionResults xlsIscrizioniAction() throws IOException,
InterruptedException {
	// With no subscriptions no file is built and null is returned, leaving the page unchanged.
	if(theSubscriptions().count()>0){
		File tmp;
		tmp = File.createTempFile("IscrizioniEvento", ".xlsx");
		FileOutputStream fileOut = null;
		try {
			int rowIndex = 0;

			fileOut = new FileOutputStream(tmp);
			XSSFWorkbook workbook = new XSSFWorkbook();
			// The sheet is named after the first subscription's event, which is the newest because
			// of the descending sort. createSafeSheetName replaces characters that sheet names do
			// not allow and trims the name to the 31-character limit.
			XSSFSheet worksheet = workbook.createSheet(WorkbookUtil.createSafeSheetName("Iscrizioni evento "+theSubscriptions.objectAtIndex(0).theEventName()));
			
			//header row
			XSSFRow row1 = worksheet.createRow(rowIndex);
			row1.createCell(0).setCellValue("Data iscrizione");
			row1.createCell(1).setCellValue("Email");
			row1.createCell(2).setCellValue("Nome");
			row1.createCell(3).setCellValue("Cognome");
			
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			// Row 0 holds the header, and each subscription takes the next row, so three
			// subscriptions fill rows 1 to 3.
			for(VWEventSubscription e : theSubscriptions){
				rowIndex = rowIndex + 1;

			XSSFRow row = worksheet.createRow(rowIndex);
			row.createCell(0).setCellValue(f.format(e.dateSubscription()));
			row.createCell(1).setCellValue(e.theEmail());
			row.createCell(2).setCellValue(e.theNome());
			row.createCell(3).setCellValue(e.theCognome());
			}
			
			workbook.write(fileOut);
			fileOut.flush();
			fileOut.close();

			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			} finally {
				// Closes the stream even when writing the workbook throws.
				if(fileOut != null) fileOut.close();
			}
			ERXResponse page = new ERXResponse();
			// The file is read into the response and then deleted.
			page.setContent(new NSData(Files.readAllBytes(tmp.toPath())));
			tmp.delete();
			// The header value comes first and the header name second in setHeader.
			page.setHeader("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "content-type");
			page.setHeader("attachment; filename=\"IscrizioniEvento.xlsx\"", "content-disposition");
		return page;
		}
	return null;
	}

/**
 * Fetches this container's subscriptions, newest first. The result is cached and resetVars does
 * not clear it.
 */
public NSArray<VWEventSubscription> theSubscriptions() {
	if (theSubscriptions == null){
		EOQualifier qualifier = VWEventSubscription.ID_XT_CONTAINER.is(container().idXTContainer());
		theSubscriptions = VWEventSubscription.fetchVWEventSubscriptions(editingContext(), qualifier, VWEventSubscription.DATE_SUBSCRIPTION.descInsensitives());
	}
	return theSubscriptions;
}

public VWEventSubscription currentSubscription() {
	return currentSubscription;
}

public void setCurrentSubscription(VWEventSubscription currentSubscription) {
	this.currentSubscription = currentSubscription;
}

	



}
