/*
 * Declares the session contract. It holds two separate accounts, admin and end user, each with its
 * own language code and validity check. It also holds list or column view settings, a current
 * cart, broadcast messages, recently used containers and chunked data transfers tracked by a
 * string code. Editing contexts come either from defaultEditingContext() or from
 * newEditingContext().
 */
package it.belmedor.xtro.appserver.interfaces;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTActionPrivileges;
import it.belmedor.xtro.utilities.XTPropertyFactory;
import it.belmedor.xtro.utilities.XTWOChunkedDataTransfer;

public interface XtroSession {

	public String columnBrowserHeight();
	
	public NSTimestamp dateCreation();
	
	public NSTimestamp dateSessionExpiration();
	
	/**
	 * These constants name keys for the user, session id, host, application host and login date;
	 * no method declared here takes them as arguments.
	 */
	public static final String USER_KEY="user";
	
	public static final String SESSION_ID_KEY="sessionID";
	
	public static final String HOST_KEY="host";
	
	public static final String APP_HOST_KEY="app-host";
	
	public static final String LOGIN_DATE_KEY="loginDate";
	
	/**
	 * Broadcast messages are added and removed by their string value, and hasBroadcastMessages
	 * only reports whether any are held.
	 */
	public void removeBroadcastMessage(String message);
	
	public void addBroadcastMessage(String message);
	
	public boolean hasBroadcastMessages();
	
	public void setColumnBrowserHeight(String string);

	public NSArray<String> selectedLanguages();
	
	public XTUser adminUser();
	
	public void setAdminUser(XTUser user);
	
	/**
	 * The admin and end-user accounts have separate setters and validity checks, so one session
	 * can hold both roles at once.
	 */
	public boolean validAdminUser();
	
	public XTUser endUser();
	
	public void setEndUser(XTUser user);
	
	public boolean validEndUser();
	
	public boolean xtroBrowserIsVisible();
	
	public void setXtroBrowserIsVisible(boolean visible);
	
	public EOEditingContext defaultEditingContext();

	public String sessionID();

	public String adminLanguageCode();
	
	public String adminLanguage();

	public void setAdminLanguageCode(String code);
	
	public XTActionPrivileges privileges();
	
	public String endUserLanguageCode();
	
	public void setEndUserLanguageCode(String code);
	
	public boolean keepSession();
	
	public void setKeepSession(boolean k);
	
	public void setNormalFlow(boolean b);
	
	public boolean normalFlow();
	
	/**
	 * Both view switches take the page to show next and return an action result, so a caller can
	 * change the mode and go on to that page in one step.
	 */
	public WOActionResults switchToColumnsView(WOActionResults nextPage);

	public WOActionResults switchToListView(WOActionResults nextPage);

	public XTPropertyFactory propertyFactory();

	public void setNoAdvancedEditor(boolean b);
	
	public boolean noAdvancedEditor();

	public boolean advancedEditor();

	public boolean useList();

	public boolean useColumns();

	public XTContainer theSite();

	public boolean administrationSession();

	public void setAdministrationSession(boolean b);

	public XTOrder currentCart();

	public void setCurrentCart(XTOrder c);

	public EOEditingContext newEditingContext();

	public NSMutableDictionary<String, LocalizedContent> editableContents();

	public boolean storeLanguageInCookies();

	public boolean storeLanguageInURL();

	/**
	 * Recently used containers are added and removed one at a time; hasLastUsedContainers gives no
	 * list, only whether any are recorded.
	 */
	public void addToLastUsedContainers(XTContainer c);

	public void removeFromLastUsedContainers(XTContainer c);
	
	public boolean hasLastUsedContainers();

	/**
	 * Chunked transfers are registered as whole objects and later looked up or closed by their
	 * string code; closeAllChunkedDataTransfers closes them together.
	 */
	public NSArray<XTWOChunkedDataTransfer> getAllChunkedDataTransfers();

	public XTWOChunkedDataTransfer getChunkedDataTransferForCode(String code);

	public void addChunkedDataTransfer(XTWOChunkedDataTransfer chunk);

	public void closeChunkedDataTransferForCode(String code);

	public void closeAllChunkedDataTransfers();
}
