/*
 * Displays one metadata record, either bound directly through "metadata" or looked up by the "key"
 * binding within the container's metadata preset. Bound values (key, container, language code,
 * date format, record) are read lazily into fields on first use and cleared again in reset(), so
 * one reused stateless instance starts fresh each time. For a localizable model, data() tries the
 * requested language, then the application's alternative language, then the main language.
 * getContainer() and getLanguageCode() fall back to the parent's values when the parent implements
 * XTBasicInterface and the binding is absent.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;

import org.apache.log4j.Logger;

public class XTViewMetaData extends ERXStatelessComponent {
	private XTMetaData data;
	private String key;
	private String languageCode;
	private XTContainer container;
	private static Logger log = Logger.getLogger(XTViewMetaData.class);
	private String dateformat;
	public String currentString;


	public XTViewMetaData(WOContext context) {
        super(context);
    }
    @Override
    public void reset(){
    	this.data=null;
    	this.key=null;
    	this.languageCode=null;
    	this.container=null;
    	this.dateformat=null;
    	
    	super.reset();
    }
	/**
	 * @return the key
	 */
	public String getKey() {
		// The binding is only read while the field is null, so a value given through setKey wins
		// until reset().
		if(this.key == null){
			this.key = (String)this.valueForBinding("key");
		}
		return key;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
    public XTMetaData data(){
    	if(this.data == null)
    		this.data = (XTMetaData)this.valueForBinding("metadata");
    	// A lookup needs all three of key, container and the container's preset; if any is
    	// missing, the bound record (possibly null) is returned unchanged.
    	if(this.data == null && this.getKey() != null && this.getContainer() != null && this.getContainer().metaDataPreset()!=null){
    		NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
    		values.setObjectForKey(this.getKey(), XTMetaDataModel.THE_KEY_KEY);
    		values.setObjectForKey(this.getContainer().metaDataPreset(), XTMetaDataModel.META_DATA_PRESET_KEY);
    		// Matches the model whose key and preset both equal these values.
    		EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
    		try {
    			// Throws when no model matches; the catch below prints the trace and data() falls
    			// through to return whatever this.data holds.
    			XTMetaDataModel model = XTMetaDataModel.fetchRequiredXTMetaDataModel(this.getContainer().editingContext(), qualifier);
    			if(model.flagLocalizable()){
            		EOQualifier qualifierLang;
            		NSArray<XTMetaData> datas;

            		// The four placeholders are filled in order from the array: model key, model,
            		// language key, language code.
            		String format = "%@ = %@ AND %@ = %@";
            		NSMutableArray<Object> objects = new NSMutableArray<Object>(XTMetaData.MODEL_KEY);
            		objects.addObject(model);
            		objects.addObject(XTMetaData.THE_LANGUAGE_CODE_KEY);
            		objects.addObject(this.getLanguageCode());
            		qualifierLang = EOQualifier.qualifierWithQualifierFormat(format, objects);
            		datas = this.getContainer().metaDatas(qualifierLang);
            		
            		if(datas != null && datas.count() > 0) {
            			// A record found here is kept even when its value is null, so if no later
            			// lookup finds anything, this empty record is what data() returns at the
            			// end.
            			this.data = datas.objectAtIndex(0);
            			if(this.data.theValue() != null){
            				return this.data;
            			}
            		}
            		
            		//Check whether this meta data has been filled in the alternative language
            		if(XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
            			objects = new NSMutableArray<Object>(XTMetaData.MODEL_KEY);
            			objects.addObject(model);
            			objects.addObject(XTMetaData.THE_LANGUAGE_CODE_KEY);
            			objects.addObject(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
            			qualifierLang = EOQualifier.qualifierWithQualifierFormat(format, objects);
            			datas = this.getContainer().metaDatas(qualifierLang);
		    			if(datas != null && datas.count() > 0) {
		    				this.data = datas.objectAtIndex(0);
		    				if(this.data.theValue() != null){
		    					return this.data;
		    				}
		    			} 
            		} 
            		
            		//Check whether this meta data has been filled in the main language
            		objects = new NSMutableArray<Object>(XTMetaData.MODEL_KEY);
            		objects.addObject(model);
            		objects.addObject(XTMetaData.THE_LANGUAGE_CODE_KEY);
            		objects.addObject(AppSupport.MainLanguageCode());
            		qualifierLang = EOQualifier.qualifierWithQualifierFormat(format, objects);
	    			datas = this.getContainer().metaDatas(qualifierLang);
	    			if(datas != null && datas.count() > 0) {
	    				this.data = datas.objectAtIndex(0);
	    				// Unlike the earlier steps, the main-language record is returned even if
	    				// its value is null.
	    				return this.data;
	    			}
    			}
    			else {//::: unlocalizable
	    			// Non-localizable models have no language filter; the first record for the
	    			// model is taken.
	    			EOQualifier modelQualifier = EOQualifier.qualifierWithQualifierFormat(XTMetaData.MODEL_KEY + " = %@", new NSArray<XTMetaDataModel>(model));
	    			NSArray<XTMetaData> datas = this.getContainer().metaDatas(modelQualifier);
	    			if(datas != null && datas.count() > 0) {
	    				this.data = datas.objectAtIndex(0);
	    				return this.data;
	    			}
    			}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	}
		return this.data;
	}
    public XTContainer getContainer(){
    	if(this.container == null)
    		this.container = (XTContainer)this.valueForBinding("container");
    	// The parent's container is used only when no "container" binding exists at all, so an
    	// explicit binding that evaluates to null is not overridden.
    	if(this.container == null && this.parent() instanceof XTBasicInterface && !this.bindingKeys().contains("container"))
    		this.container = ((XTBasicInterface)this.parent()).container();
    	// The cached field holds the final target, reached by following the whole alias chain.
    	while (this.container!=null && this.container.aliasContainer()!=null)
        this. container = this.container.aliasContainer();
    	return this.container;
	}
	/**
	 * @param container the container to set
	 */
	public void setContainer(XTContainer container) {
		this.container = container;
	}
	/**
	 * @return the languageCode
	 */
	public String getLanguageCode() {
		if(this.languageCode==null)
			this.languageCode = (String)this.valueForBinding("languageCode");
		// As with the container, the parent's language code is a fallback only when the
		// "languageCode" binding is absent.
		if(this.languageCode==null && this.parent() instanceof XTBasicInterface && !this.bindingKeys().contains("languageCode"))
			this.languageCode = ((XTBasicInterface)this.parent()).languageCode();
		return languageCode;
	}
	/**
	 * @param languageCode the languageCode to set
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	public String dateformat(){
		if(this.dateformat == null)
			this.dateformat = this.valueForStringBinding("dateformat", "%d/%m/%Y");
		return this.dateformat;
	}
	public void setDateformat(String s){
		this.dateformat = s;
	}
	 
}
