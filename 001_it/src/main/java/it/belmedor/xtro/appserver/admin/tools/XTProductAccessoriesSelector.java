/*
 * Admin component that manages the accessory links of selectedProduct. It lists the existing
 * links, searches for candidate products once the search string is longer than two characters, and
 * adds or removes links. Every change goes through the selected product's editing context. The
 * cached accessories list is cleared after each add or remove, so the next read fetches it again.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProductAccessory;
import it.belmedor.xtro.extensions.XTClass;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class XTProductAccessoriesSelector extends ERXComponent {
   
	public int index;
	
	public String oddEvenClass() {
        // Rows 0, 2 and 4 get "even" and rows 1 and 3 get "odd".
        return (index % 2 == 0) ? "even" : "odd";
    }
    
    public XTProductAccessoriesSelector(WOContext context) {
        super(context);
    }
    
   public XTProduct selectedProduct;
   public XTProduct currentProduct;
   
   private NSArray <XTProductAccessory> accessories;
   
   public NSArray <XTProductAccessory> theProductAccessories() {
	   // The list is fetched once and cached, sorted by the accessory product's name with case
	   // ignored. It stays null while no product is selected.
	   if( accessories==null && selectedProduct!=null) {
		   accessories =  selectedProduct.theAccessories(null, ERXS.ascInsensitives( new String [] { XTProductAccessory.THE_ACCESSORY_KEY+"."+XTProduct.THE_NAME_KEY }),false);
		   
	   }
	   return accessories;
   }
   
   public String searchString=null;
   public XTProduct selectedNewAccessory;
   public XTProductAccessory currentProductAccessory;
   
   public NSArray <XTProduct> theAccessories() {
	   NSArray <XTProduct> results = null;
	   // Needs at least three characters; null or shorter input returns null instead of a list.
	   if( searchString!=null && searchString.length()>2) { 
		   EOEditingContext ec = selectedProduct.editingContext();
		   
		   String ck = XTProduct.CONTAINER_KEY+".";
		   // A candidate must sit in a non-deleted container of the PRODUCT class and be flagged
		   // as relatable. It must also contain the search text in its name, SKU, productor code,
		   // provider code or brand, or in its container's main-language title.
		   EOQualifier qualifier = ERXQ.and(
				   ERXQ.equals(
						   ck+XTContainer.FLAG_DELETED_KEY
						   , false)
				   , ERXQ.equals(
						   ck+XTContainer.FLAG_CONTAINER_CLASS_KEY
						   , XTClass.PRODUCT.name())
				   , ERXQ.equals(
						   XTProduct.FLAG_TO_RELATE_KEY
						   , true)
				   , ERXQ.or(
						   ERXQ.contains(
								   XTProduct.THE_NAME_KEY
								   , searchString)
								, 	ERXQ.contains(
										   XTProduct.THE_SKU_CODE_KEY
										   , searchString)
						, 	ERXQ.contains(
								   XTProduct.THE_PRODUCTOR_CODE_KEY
								   , searchString)
						, 	ERXQ.contains(
								   XTProduct.THE_PROVIDER_CODE_KEY
								   , searchString)
						, 	ERXQ.contains(
								   XTProduct.THE_BRAND_KEY
								   , searchString)
						,	ERXQ.contains(
								   ck+XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY
								   , searchString)   
						   ));
		   NSArray <EOSortOrdering> sortOrderings = ERXS.ascInsensitives( new String[]{ XTProduct.THE_NAME_KEY});
		   EOFetchSpecification fetchSpecification = new EOFetchSpecification("XTProduct",qualifier,sortOrderings);
		   // Caps the search at 50 products, ordered by name with case ignored.
		   fetchSpecification.setFetchLimit(50);
		   results=ec.objectsWithFetchSpecification(fetchSpecification);
	   }
	   return results;
	   
   }
   
   public WOActionResults addSelectedAccessoryAction() {
	   Logger.getRootLogger().info("addSelectedAccessoryAction: "+selectedNewAccessory);
	   if( selectedNewAccessory!=null && selectedProduct!=null) {
		   EOEditingContext ec = selectedProduct.editingContext();
		   // The new link is only inserted into the editing context here; nothing is saved until
		   // saveCurrentRecordAction runs. Clearing accessories makes theProductAccessories fetch
		   // the list again.
		   XTProductAccessory.createXTProductAccessory(ec, BigDecimal.ONE, selectedNewAccessory, selectedProduct);
		   accessories=null;
	   }
	   // The selection is cleared even when nothing was added.
	   selectedNewAccessory=null;
	   return context().page();
	   
   }
   
   public WOActionResults doNothingAction() {
	   return context().page();
	   
   }
   
   
   
    public WOActionResults saveCurrentRecordAction() {
    	selectedProduct.editingContext().saveChanges();
    	return context().page();
    }
    
    public WOActionResults removeRelationshipAction() {
		// Both relationships are cleared before the link is deleted. Unlike adding, this change is
		// saved at once.
		currentProductAccessory.setTheAccessoryRelationship(null);
		currentProductAccessory.setTheProductRelationship(null);
		EOEditingContext ec = currentProductAccessory.editingContext();
		ec.deleteObject(currentProductAccessory);
		ec.saveChanges();
		accessories=null;
    	return null;
    }
    
}
