/*
 * Stateless component that finds one XTMetaData for display, together with a date format for its
 * template. data() uses the metadata binding if present. Otherwise it looks up the model by key
 * and the container's preset, then takes the container's metadata for that model, trying the
 * requested, alternative and main languages when the model is localizable. The getters resolve
 * their bindings lazily, fall back to a parent implementing XTBasicInterface, and cache the
 * results in fields that reset clears.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.XTMetaDataModel;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;

import org.apache.log4j.Logger;

public class XTViewMetaData extends ERXStatelessComponent {

	private XTMetaData data;
	private String key, languageCode;
	private XTContainer container;
	
	
	
	private static Logger log = Logger.getLogger(XTViewMetaData.class);
	private String dateformat;
	public XTViewMetaData(WOContext context) {
		super(context);
	}
	
	
	@Override
	public void reset() {
		// The instance is stateless and can be reused for other uses in the page, so every lazily
		// cached value must be dropped here or it would leak into the next use.
		data = null;
		key = null;
		languageCode = null;
		container = null;
		dateformat = null;
		
		super.reset();
	} // ends reset
	
	public String getKey() {
		if (key==null) {
			key = (String)valueForBinding("key");
			
		}
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	public XTMetaData data() {
		if (data == null)
			data = (XTMetaData)valueForBinding("metadata");
		
		// The fallback lookup needs a key, a container and a preset on that container; otherwise
		// data stays null or keeps the bound value.
		if (data==null
				&& getKey()!=null && getContainer()!=null && getContainer().metaDataPreset()!=null) {
			NSMutableDictionary<String,Object> values = new NSMutableDictionary<String, Object>();
			values.setObjectForKey(getKey(), XTMetaDataModel.THE_KEY_KEY);
			values.setObjectForKey(getContainer().metaDataPreset(), XTMetaDataModel.META_DATA_PRESET_KEY);
			
			EOQualifier qualifier= EOQualifier.qualifierToMatchAllValues(values);
			try {
				// A fetch that throws, for example when no model matches, is caught below and
				// printed, and data stays null.
				XTMetaDataModel model = XTMetaDataModel.fetchRequiredXTMetaDataModel(getContainer().editingContext(), qualifier);
				
				if (model.flagLocalizable()) {
					String format = "%@ = %@ AND %@ = %@";
					
					NSMutableArray<Object> objects = new NSMutableArray<Object>(XTMetaData.MODEL_KEY);
					objects.addObject(model);
					objects.addObject(XTMetaData.THE_LANGUAGE_CODE_KEY);
					objects.addObject(getLanguageCode());
					
					EOQualifier qualifierLang = EOQualifier.qualifierWithQualifierFormat(format, objects);
					
					NSArray<XTMetaData> datas = getContainer().metaDatas(qualifierLang);
					
					if (datas!=null && datas.count()>0) {
						// A row whose value is null is kept in data without returning. If the
						// later steps find nothing, that row is what is returned.
						data = datas.objectAtIndex(0);
						if (data.theValue() != null) {
							return data;
						}
					}
					
					// The languageCode field is used directly because getLanguageCode() above has
					// already filled it.
					String altLanguageCode = XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode);
					
					if (altLanguageCode!=null) {
						objects = new NSMutableArray<Object>(XTMetaData.MODEL_KEY);
						objects.addObject(model);
						objects.addObject(XTMetaData.THE_LANGUAGE_CODE_KEY);
						objects.addObject(altLanguageCode);
						
						qualifierLang = EOQualifier.qualifierWithQualifierFormat(format, objects);
						datas = getContainer().metaDatas(qualifierLang);
						
						if (datas!=null && datas.count()>0) {
							data = datas.objectAtIndex(0);
							if (data.theValue() != null)
								return data;
						}
					}
					
					// The main-language row is accepted even when its value is null.
					objects = new NSMutableArray<Object>(XTMetaData.MODEL_KEY);
					objects.addObject(model);
					objects.addObject(XTMetaData.THE_LANGUAGE_CODE_KEY);
					objects.addObject(getContainer().flagMainLanguageCode());
					qualifierLang = EOQualifier.qualifierWithQualifierFormat(format, objects);
					datas = getContainer().metaDatas(qualifierLang);
					
					if (datas!=null && datas.count()>0) {
						data = datas.objectAtIndex(0);
						return data;
					}
				} // ends language support
				else {
					EOQualifier modelQualifier = EOQualifier.qualifierWithQualifierFormat(XTMetaData.MODEL_KEY+ " = %@", new NSArray<Object>(model));
					NSArray<XTMetaData> datas = getContainer().metaDatas(modelQualifier);
					if (datas!=null && datas.count()>0) {
						data = datas.objectAtIndex(0);
						return data;
					} // ends if metadata exists
				} // standard metadata
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		
		
		
		return data;
	} // ends data()

	public XTContainer getContainer() {
		if (container==null)
			container = (XTContainer)valueForBinding("container");
		
		// The parent's container is used only when container is not bound at all; a binding that
		// evaluates to null does not fall back.
		if (container==null && parent() instanceof XTBasicInterface	&& !bindingKeys().contains("container"))
			container = ((XTBasicInterface)parent()).container();
		
		// Follows aliases until it reaches a container that has none.
		while (container!=null && container.aliasContainer() != null)
			container = container.aliasContainer();
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}


	public String getLanguageCode() {
		if (languageCode==null)
			languageCode = (String)valueForBinding("languageCode");
		
		// Same rule as the container: the parent's language is used only when languageCode is
		// unbound.
		if (languageCode==null	&& parent() instanceof XTBasicInterface	&& !bindingKeys().contains("languageCode"))
			languageCode = ((XTBasicInterface)parent()).languageCode();
		return languageCode;
	}


	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String dateformat() {
		if (dateformat == null)
			dateformat = valueForStringBinding("dateformat", "%d/%m/%Y");
		return dateformat;
	} // ends dateformat
	
	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}


	public String currentString;
	
	
}
