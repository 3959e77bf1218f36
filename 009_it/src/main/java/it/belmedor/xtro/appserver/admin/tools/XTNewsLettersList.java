/*
 * Admin list of newsletters and their issues. All filter state lives in the display group's query
 * bindings: the deleted flag, the container class, the sent flag and the parent container. A fresh
 * instance lists the site's newsletter containers. showIssues opens a second instance filtered to
 * the content-class children of the clicked newsletter and remembers the first page for
 * viewSiteNewsLetters. addRecord creates either a newsletter or, inside an issue list, an issue
 * prefilled from its theme's index.html. The remaining actions open the editor or the delivery
 * report, or duplicate a row.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTNewsLetterEditor;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.admin.XTNewslettersLogsList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class XTNewsLettersList extends XPDGRecordsList {

   public XTUsersGroup currentUserGroup;

    private XTContainer selectedRecord;
    private WOActionResults previousPageSnapshot;
    private int issuesCount;
    private String usersGroups;

     public XTNewsLettersList(WOContext context) {
        super(context);
        // Binding the deleted flag to false keeps deleted records out of every search this list
        // runs.
        displayGroup.queryBindings().setObjectForKey(false, XTContainer.FLAG_DELETED_KEY);
        displayGroup.queryBindings().setObjectForKey(NullValue, XTContainer.FLAG_DELETED_KEY+"NullValue" );
        setFlagContainerClass(XTContainer.CLASS_NEWSLETTER);

        // The initial search runs only when no parent container is bound in the query bindings.
        if ( selectedRecord()==null )  search();
    }

    /**
     * The extra "sent" class applies only in an issue list, that is with a parent bound, and only
     * to rows whose flagSent is true, giving for example "sent odd".
     */
    public String oddEvenClass() {
        return selectedRecord()!=null &&
                currentRecord().flagSent()!=null && currentRecord().flagSent().booleanValue()
                ? "sent "+super.oddEvenClass()
                : super.oddEvenClass();
    }

    public Boolean flagSentBinding() {
        return (Boolean)displayGroup.queryBindings().objectForKey(XTContainer.FLAG_SENT_KEY);
    }

    /**
     * A null value removes the key, so the sent flag stops filtering instead of matching null.
     */
    public void setFlagSentBinding(Boolean value) {
        if (value != null) {
            displayGroup.queryBindings().setObjectForKey(value, XTContainer.FLAG_SENT_KEY);
        } else {
            displayGroup.queryBindings().removeObjectForKey(XTContainer.FLAG_SENT_KEY);
        }
    }

    //------------------------------------------------
    //  Accessors
    //------------------------------------------------

    public XTContainer currentRecord() { return (XTContainer)super.currentRecord(); }
    
    /**
     * The editor gets this list as its previous page so it can return here.
     */
    public WOActionResults editRecord() {
        XTNewsLetterEditor page = pageWithName(XTNewsLetterEditor.class);
         page.setSelectedRecord(currentRecord());
         page.setPreviousPage(this);
         return page;
     }

    /** @TypeInfo WOActionResults */
    public WOActionResults viewSiteNewsLetters() {
        return previousPageSnapshot();
    }

    /** @TypeInfo WOActionResults */
    public WOActionResults showIssues() {
        // The new instance's constructor has already searched for newsletters, so the class is
        // switched to content and the parent is bound before searching again.
        XTNewsLettersList page = pageWithName(XTNewsLettersList.class);
        page.setPreviousPageSnapshot(this);
        page.setSelectedRecord(currentRecord());
        page.setFlagContainerClass(XTContainer.CLASS_CONTENT);
        page.search();
        return page;
     }

    /**
     * The selected record is stored in the query bindings, so selecting one also restricts the
     * search to that container's children.
     */
    public XTContainer selectedRecord() {
        return (XTContainer)displayGroup.queryBindings().objectForKey(XTContainer.CONTAINER_KEY);
    }

    public void setSelectedRecord(XTContainer selectedRecord) {
        if (selectedRecord != null) {
            displayGroup.queryBindings().setObjectForKey(selectedRecord, XTContainer.CONTAINER_KEY);
        } else {
            displayGroup.queryBindings().removeObjectForKey(XTContainer.CONTAINER_KEY);
        }
    }

    public String flagContainerClass() {
        return (String)displayGroup.queryBindings().objectForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY);
    }
    
    public void setFlagContainerClass(String value) {
        if (value != null) {
            displayGroup.queryBindings().setObjectForKey(value, XTContainer.FLAG_CONTAINER_CLASS_KEY);
        } else {
            displayGroup.queryBindings().removeObjectForKey(XTContainer.FLAG_CONTAINER_CLASS_KEY);
        }
    }
    
    public WOActionResults previousPageSnapshot() {
        return previousPageSnapshot;
    }

    public void setPreviousPageSnapshot(WOActionResults rec) {
        previousPageSnapshot = rec;
    }

    /**
     * Returns true when index+1 equals the number of inherited user groups, that is when the loop
     * index is at the last group; any exception during the lookup yields false.
     */
    public boolean lastGroup(){
        try {
            int u = currentRecord().usersGroupsInherited().count();
            if( u == index+1 )
                return true;
            else
                return false;
        } catch (Exception e) {
            return  false;
        }
    }
    
    public XTSession session() {
        return (XTSession)super.session();
    }
    
    private XTContainer site() {
        return session().theSite();
    }

    // Add Children for selected record
    public WOActionResults addRecord() {
        XTNewsLetterEditor page = pageWithName(XTNewsLetterEditor.class);
        page.setPreviousPage(this);
        
        if( selectedRecord() != null ) {
            // The number of existing content children becomes the insert position, so three
            // existing issues place the new one at 3.
            int count = 0;
            if (selectedRecord().containersForClass(XTContainer.CLASS_CONTENT) != null) {
               count = selectedRecord().containersForClass(XTContainer.CLASS_CONTENT).count();
            }
            XTContainer issue = session().insertContainer(XTContainer.CLASS_CONTENT,count, selectedRecord());
            // The new record goes to the top of the display group, so it shows without a new
            // fetch.
            displayGroup.insertObjectAtIndex(issue, 0);
            issue.setIsPublished(true);
            page.setSelectedRecord(issue);
            
            XTApplication.EditorTemplateFolderPath();
            String theme = "default";
            // The theme is the newsletter's theBehaviour, or "default" when that is null; for
            // theme "blue" the template path is NewsletterThemesFolder/blue/index.html.
            if ( selectedRecord()!=null && selectedRecord().theBehaviour() != null ) theme = selectedRecord().theBehaviour();
            String defaultFilePath = XTNewsLetterEditor.NewsletterThemesFolder + "/" + theme + "/index.html";
            
            File file = new File(defaultFilePath);
            // A missing or unreadable template still opens the editor, with the new issue left
            // without body content.
            if (!file.exists() || !file.canRead() ) {
                return page;  
            }

            FileInputStream inStream = openFileForReading(file);
            String errorString = "";
            BufferedReader dataInStream = null;
            String fileEncoding = "UTF-8";

            dataInStream = openReaderWithEncoding(inStream, fileEncoding);
            String aLine=null  ;
            try {
                aLine = dataInStream.readLine();
            } catch (Exception e) {}

            // Each line is prefixed with a newline, so the body starts with "\n" and all line ends
            // become "\n".
            String body = "";
            while (aLine != null) {
                body += "\n" + aLine;
                try {
                    aLine = dataInStream.readLine();
                } catch (Exception e) {}
            }
            try {
                dataInStream.close();
            } catch (Exception e) {}
            try {
                inStream.close();
            } catch (IOException e) {}
            
            // The template text becomes the main-language content of the new issue.
            page.selectedRecord()
                    .mainLanguageContent().setTheContent(body);
        } else {
            int count = 0;
            if ( site().containersForClass(XTContainer.CLASS_NEWSLETTER)  != null) {
               count = site().containersForClass(XTContainer.CLASS_NEWSLETTER).count();
            }
            // A new newsletter goes after the site's existing newsletters, with sender and
            // reply-to both set to the admin address.
            XTContainer newsletter = session().insertContainer(XTContainer.CLASS_NEWSLETTER,count, site());
            displayGroup.insertObjectAtIndex(newsletter, 0);
            newsletter.setTheMailAddressFrom(XTApplication.AdminEmail());
            newsletter.setTheMailAddressReplyTo(XTApplication.AdminEmail());
            newsletter.setIsPublished(true);
            page.setSelectedRecord(newsletter);
            return page;
        }
        return page;
    }

    /**
     * Counts the content-class children of the current row.
     */
    public int issuesCount() {
        return currentRecord().containersForClass(XTContainer.CLASS_CONTENT).count();
    }

    /**
     * The top-level list shows each row's own groups; an issue list shows the groups of its parent
     * newsletter.
     */
    public NSArray<XTUsersGroup> usersGroups() {
        if( selectedRecord()==null )
            return currentRecord().usersGroups();
        return selectedRecord().usersGroups();
    }

    /**
     * Returns null when the file cannot be found.
     */
    FileInputStream openFileForReading(File theFile) {
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(theFile);
        } catch (FileNotFoundException e) {}
        return inStream;
    }

    /**
     * A null encoding falls back to ISO-8859-1, and an unsupported encoding returns null instead
     * of throwing.
     */
    BufferedReader openReaderWithEncoding(InputStream inStream, String theEncoding) {
        BufferedReader dataInStream = null;
        if(theEncoding==null)
            theEncoding = "ISO-8859-1";
        try{
            dataInStream = new BufferedReader(new InputStreamReader(inStream, theEncoding));
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
        return dataInStream;
    }

    /** @TypeInfo WOActionResults */
    public WOActionResults viewReport() {
        // The report is limited to log entries whose issue is the current row, and
        // qualifyDataSource fetches them right away.
        XTNewslettersLogsList page = pageWithName(XTNewslettersLogsList.class);
        page.setPreviousPage(this);
        page.displayGroup.queryBindings().setObjectForKey(currentRecord(), XTNewsletterLog.ISSUE_KEY);
        page.displayGroup.qualifyDataSource();
        return page;
    }

    /** @TypeInfo WOActionResults */
    public WOActionResults duplicateAction() {
        // The copy is placed under the same parent. Its delivery-in-progress and sent flags are
        // cleared so it can be sent anew, and the data source is refetched so the copy appears;
        // null keeps this page.
        XTContainer newRecord = currentRecord().duplicate(currentRecord().container(), 0, 10);
        newRecord.setFlagDeliveryInProgress(false);
        newRecord.setFlagSent(false);
        displayGroup.qualifyDataSource();
        return null;
    }

}
