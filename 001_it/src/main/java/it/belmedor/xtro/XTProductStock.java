/*
 * Finds or creates the stock record for one product at one warehouse address, and gives a newly
 * inserted record a zero quantity. Lookup matches on both relationships. On a miss, creation runs
 * in a separate editing context that is saved and then disposed, and the record is handed back in
 * the caller's context. The static lock is shared by lookup and creation, so that two threads do
 * not both create the same pair.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;

import java.math.BigDecimal;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XTProductStock extends _XTProductStock {
	private static Logger log = Logger.getLogger(XTProductStock.class);
    /**
     * A freshly inserted record starts at quantity zero rather than null.
     */
    public void awakeFromInsertion(EOEditingContext ec) {
         super.awakeFromInsertion(ec);
         setTheQuantity(BigDecimal.ZERO);
    }
    
    /**
     * Copies every attribute except the two ID keys into a new record inserted into ec, then
     * points that copy at the same address through its local instance in ec.
     */
    public XTProductStock duplicate(EOEditingContext ec){
    	XTProductStock newRecord = new XTProductStock();
    	ec.insertObject(newRecord);
		NSMutableArray<String> keys = this.attributeKeys().mutableClone();
    	keys.removeObject(XTProductStock.ID_XT_ADDRESS_KEY);
    	keys.removeObject(XTProductStock.ID_XT_PRODUCT_KEY);
    	for (String key:keys) {
    		Object value = this.valueForKey(key);
    		newRecord.takeValueForKey(value, key);
    	}
         if (this.theAddress() != null) newRecord.setTheAddressRelationship(this.theAddress().localInstanceIn(ec));
         return newRecord;
    }
    
    /**
     * The lock is reentrant, so ProductStock can take it again while NewProductStock already holds
     * it.
     */
    public static ReentrantLock ProductStockLock = new ReentrantLock();
	public static XTProductStock NewProductStock(EOEditingContext editingContext, XTProduct product, XTAddress warehouse) {
		XTProductStock newProductStock = null;
		EOEditingContext ec = ERXEC.newEditingContext();
		try{
			newProductStock = ProductStock(editingContext, product, warehouse);
		}catch (NoSuchElementException e) {
			ProductStockLock.lock();
			try{
				// This is checked again under the lock because another thread may have created the
				// record between the first miss and acquiring the lock.
				newProductStock = ProductStock(editingContext, product, warehouse);
			}catch (NoSuchElementException e2) {
				 newProductStock = new XTProductStock();
				 ec.insertObject(newProductStock);
				 
				 XTAddress wh = warehouse.localInstanceIn(ec);
				 newProductStock.setTheAddressRelationship(wh);
				 
				 XTProduct p = product.localInstanceIn(ec);
				 newProductStock.setTheProductRelationship(p);
				 
				 // Saving here commits the new row, so the caller's context can then fetch it by
				 // local instance.
				 ec.saveChanges();
				 newProductStock = newProductStock.localInstanceIn(editingContext);
			}catch (IllegalStateException t2) {
				t2.printStackTrace();
			}finally{
				ProductStockLock.unlock();
			}
			
		}
		catch (IllegalStateException  t) {
			t.printStackTrace();
		}finally{
			ec.dispose();
		}
		// This stays null when an IllegalStateException was caught.
		return newProductStock;
	}

	public static XTProductStock ProductStock(EOEditingContext editingContext, XTProduct product, XTAddress warehouse) throws 
	NoSuchElementException, IllegalStateException {
		ProductStockLock.lock();
		try{
			NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
			values.setObjectForKey(warehouse, XTProductStock.THE_ADDRESS_KEY);
			values.setObjectForKey(product, XTProductStock.THE_PRODUCT_KEY);

			EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
        	// A fetch that matches no record throws the NoSuchElementException that
        	// NewProductStock uses to decide to create one.
        	return XTProductStock.fetchRequiredXTProductStock(editingContext, qualifier);
		}finally{
			ProductStockLock.unlock();
		}
	}
}
