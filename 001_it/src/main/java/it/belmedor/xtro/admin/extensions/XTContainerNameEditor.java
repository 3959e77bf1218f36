/*
 * WebObjects stateless component that edits one container's localized name for one language,
 * reading the container, language code and editing context from bindings and caching each until
 * reset. Setting a name first checks whether another container already has it, then whether
 * another localized name in the same language does. When another record holds the name, it records
 * an error key and leaves the stored name unchanged.
 */
package it.belmedor.xtro.admin.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerName;

import java.util.NoSuchElementException;

public class XTContainerNameEditor extends ERXStatelessComponent {
  /**
   * Holds message keys for rejected names, and reset empties it along with the cached bindings.
   */
  private NSMutableArray<String> errors = new NSMutableArray<String>();
  public XTContainerNameEditor(WOContext context) {
    super(context);
  }

  @Override
  public void reset() {
    theContainer = null;
    languageCode = null;
    editingContext=null;
    errors.removeAllObjects();
    super.reset();
  }
  
  private EOEditingContext editingContext;
  public EOEditingContext getEditingContext() {
    if (editingContext==null)
      editingContext=(EOEditingContext)valueForBinding("editingContext");
    return editingContext;
  }
  
  public void setEditingContext(EOEditingContext editingContext) {
    this.editingContext = editingContext;
  }
  
  public String theName() {
    return theContainerName().theName();
  }
  
  public void setTheName(String value) {
    boolean validName=false;
    // A null value skips every check and clears the localized name.
    if (value!=null ) {
      XTContainer container=null;
      try {
        // An IllegalStateException counts as a clash; a NoSuchElementException means no container
        // has this name.
        container=XTContainer.fetchRequiredXTContainer(getEditingContext(), XTContainer.THE_NAME_KEY,value);
        // A match with the bound container's own id is its own name, so it is accepted.
        if (container.idXTContainer().intValue()==container().idXTContainer().intValue())
          validName= true;
      } catch (IllegalStateException e){
        validName= false;
      } catch (NoSuchElementException e) {
        validName=true;
        // The four placeholders take the bindings in order: name key, value, language key,
        // language code.
        String format="%@ = %@ AND %@ = %@";
        NSMutableArray<Object> bindings=new NSMutableArray<Object>();
          bindings.addObject(XTContainerName.THE_NAME_KEY);
          bindings.addObject(value);
          bindings.addObject(XTContainerName.THE_LANGUAGE_CODE_KEY);
          bindings.addObject(getLanguageCode());
        EOQualifier qualifier=EOQualifier.qualifierWithQualifierFormat(format, bindings);
        XTContainerName containerName;
        try {
          containerName=XTContainerName.fetchRequiredXTContainerName(getEditingContext(), qualifier);
          // Only the very record being edited may already hold this name in this language.
          if (containerName.idXTContainerName().intValue()==theContainerName().idXTContainerName().intValue())
            validName=true;
            else validName=false;
        } catch (IllegalStateException f) {
          validName=false;
        } catch (NoSuchElementException f) {
          validName=true;
        } 
      }
      // A rejected name adds the key and does not overwrite the current name.
      if (!validName)
        errors.addObject("containerNameInUse");
      if (validName)
        theContainerName().setTheName(value);
    } else 
      theContainerName().setTheName((String)null);
  }
  
  public XTContainerName theContainerName() {
    // Resolved on every call, so the container and language code must both be available.
    return container().theLocalizedName(getLanguageCode());
  }
  
  private XTContainer theContainer;
  public XTContainer container() {
    if (theContainer==null)
      theContainer=(XTContainer)valueForBinding("container");
      return theContainer;
  }
  
  public void setContainer(XTContainer theContainer) {
    this.theContainer = theContainer;
  }
  
  private String languageCode;
  public void setLanguageCode(String languageCode) {
    this.languageCode=languageCode;
  }
  public String getLanguageCode() {
    // After the first lookup the cached value wins, and the setter can replace it.
    if (languageCode==null)
      languageCode=(String)valueForBinding("languageCode");
    return languageCode;
  }
}
