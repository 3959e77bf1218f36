/*
 * Serves the admin back end's Ajax calls that change XTContainer records: bulk actions over a JSON
 * array of ids in the "ids" form value (duplicate, publish, trash, move or copy, field edits),
 * single-item trash, background duplication with polling, sibling reordering, parent moves, UI
 * preferences, localized string edits and a user search for autocomplete. Most actions first
 * require an existing session with a logged-in admin user. The bulk actions share one loop: fetch
 * each id, apply the change, call XTContainer.Save and flushCaches, skip ids that fail to fetch,
 * then return the XTBEDirectAction/edit URL for a chosen container as the plain response body. All
 * fetches through editingContext() share one lazily built context per action instance.
 */
package it.belmedor.xtro.ajax;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXWOContext;
import er.extensions.concurrency.ERXExecutorService;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.utilities.XPWORequestUtilities;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTStringLocalizable;
import it.belmedor.xtro.XTUIStore;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.ajax.components.XTAjaxResult;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.admin.tools.XTWOStringResponse;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTContainerCopy;
import it.belmedor.xtro.utilities.XTDAUtils;

import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.InputMismatchException;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new instance handles each request, so the cached editingContext and adminUser fields live only
 * for one request.
 */
public class XTAjaxAdminDirectAction extends ERXDirectAction {

    private static final Logger log = org.apache.log4j.Logger.getLogger(XTAjaxAdminDirectAction.class);

    public XTAjaxAdminDirectAction(WORequest r) {
        super(r);
        // Keeps every response of this class out of the session's backtrack page cache; several
        // actions repeat the call on their own request.
        r.setStorePageInBacktrackCache(false);
    }

    /**
     * Duplicates each listed container into its own parent and answers with the edit URL of the
     * last container processed. When no session or admin is present, or any exception reaches the
     * outer catch (for example a malformed ids value), the reply is "access denied" with status
     * 500.
     */
    public WOActionResults massiveDuplicateAction() {
        if (existingSession() != null && adminUser() != null) {
            String ids = request().stringFormValueForKey("ids");
            try {
                XTContainer container = null;
                // A non-integer entry makes getInt throw out of the loop into the outer catch, so
                // items already duplicated stay saved while the reply is still "access denied".
                JSONArray array = new JSONArray(ids);
                for (int i = 0; i < array.length(); i++) {
                    Integer cid = array.getInt(i);
                    // A container whose fetch throws either exception below is skipped, and the
                    // remaining ids are still processed.
                    try {
                        XTContainer c = XTContainer
                                .fetchRequiredXTContainer(editingContext(), XTContainer.ID_XT_CONTAINER.is(cid));
                        // Passing the container's own parent as destination places the copy next
                        // to the original.
                        XTContainer destination = c.container();
                        applyMassiveEdit(c, destination, true);
                        XTContainer.Save(c, null);
                        c.flushCaches();
                        // Reassigned on every success, so the redirect follows the last id that
                        // was processed, not the first.
                        container = c;
                    } catch (NoSuchElementException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // With no successful item, or when the target sits under a deleted ancestor, the
                // edit page opens on the site root container instead.
                if (container == null || container.flagDeletedInherited()) {
                    container = AppSupport.Site((editingContext()));
                }
                NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<>();
                queryParameters.setObjectForKey(container.primaryKey(), "id");
                // The session id goes into the query so the edit page opens inside the same admin
                // session.
                queryParameters.setObjectForKey(session().sessionID(), "wosid");
                // The action name comes from the class's simple name, giving
                // "XTBEDirectAction/edit", so it follows a rename of that class.
                String url = ((ERXWOContext) context()).directActionURLForActionNamed(
                        XTBEDirectAction.class.getSimpleName() + "/edit",
                        queryParameters,
                        true);
                // The client gets the URL as text and is expected to navigate to it itself.
                return new ERXResponse(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ERXResponse response = new ERXResponse("access denied");
        response.setStatus(500);
        return response;
    }

    /**
     * Sets the integer "draft" value as flagDraft on every listed container. A missing or
     * non-numeric "draft" makes parseInt throw into the outer catch, and a missing ids value skips
     * the block; both end in the 403 reply.
     */
    public WOActionResults massivePublishAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() != null && XtroSession.handler(session()).adminUser() != null) {
            try {
                Integer d = Integer.parseInt(request().stringFormValueForKey("draft"));
                String ids = request().stringFormValueForKey("ids");
                if (ids != null) {
                    JSONArray array = new JSONArray(ids);
                    XTContainer container = null;
                    for (int i = 0; i < array.length(); i++) {
                        Integer cid = array.getInt(i);
                        try {
                            XTContainer c = XTContainer
                                    .fetchRequiredXTContainer(editingContext(), XTContainer.ID_XT_CONTAINER.is(cid));
                            c.setFlagDraft(d);
                            // The draft flag is committed through the editing context before
                            // XTContainer.Save runs on the stored object.
                            c.editingContext().saveChanges();
                            XTContainer.Save(c, null);
                            // The last container updated becomes the redirect target.
                            container = c;
                            c.flushCaches();
                        } catch (NoSuchElementException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    if (container == null || container.flagDeletedInherited()) {
                        container = AppSupport.Site((editingContext()));
                    }
                    NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
                    queryParameters.setObjectForKey(container.primaryKey(), "id");
                    queryParameters.setObjectForKey(session().sessionID(), "wosid");
                    String url = ((ERXWOContext) context()).directActionURLForActionNamed(
                            XTBEDirectAction.class.getSimpleName() + "/edit",
                            queryParameters,
                            true);
                    return new ERXResponse(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ERXResponse res = new ERXResponse("access denied");
        res.setStatus(403);
        return res;
    }

    /**
     * Marks each listed container deleted, then returns the edit URL of the parent of the last one
     * trashed.
     */
    public WOActionResults massiveTrashAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() != null && XtroSession.handler(session()).adminUser() != null) {
            try {
                String ids = request().stringFormValueForKey("ids");
                if (ids != null) {
                    // Logs the raw ids value at info level for each call.
                    log.info(ids);
                    JSONArray array = new JSONArray(ids);
                    XTContainer container = null;
                    for (int i = 0; i < array.length(); i++) {
                        Integer cid = array.getInt(i);
                        try {
                            XTContainer toTrash = XTContainer.fetchRequiredXTContainer(
                                    editingContext(),
                                    XTContainer.ID_XT_CONTAINER.is(cid).and(XTContainer.FLAG_DELETED.isFalse()));
                            toTrash.setFlagDeleted(true);
                            toTrash.editingContext().saveChanges();
                            // The parent is read after the deleted flag is saved but before
                            // XTContainer.Delete runs, and it is used both as the redirect target
                            // and for the cache flush below.
                            container = toTrash.container();
                            XTContainer.Delete(toTrash);
                            XTContainer.Save(toTrash, null);
                            toTrash.flushCaches();
                            // The parent's caches are flushed too, so it is refreshed as well as
                            // the trashed child.
                            container.flushCaches();
                            // Drops the trashed container from the session's recent-containers
                            // list.
                            XtroSession.handler(session()).removeFromLastUsedContainers(toTrash);
                        } catch (NoSuchElementException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    if (container == null || container.flagDeletedInherited()) {
                        container = AppSupport.Site((editingContext()));
                    }

                    NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
                    queryParameters.setObjectForKey(container.primaryKey(), "id");
                    queryParameters.setObjectForKey(session().sessionID(), "wosid");
                    String url = ((ERXWOContext) context()).directActionURLForActionNamed(
                            XTBEDirectAction.class.getSimpleName() + "/edit",
                            queryParameters,
                            true);
                    log.info(url);
                    return new ERXResponse(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ERXResponse res = new ERXResponse("access denied");
        res.setStatus(403);
        return res;
    }

    /**
     * Moves or copies every listed container under one destination and redirects to that
     * destination's edit page.
     */
    public WOActionResults massiveEditAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() != null && XtroSession.handler(session()).adminUser() != null) {
            try {
                // The move key wins when present; otherwise the copy key is used. For example,
                // idXTContainerDestination=7 moves everything under 7, while only
                // idXTContainerCopyDestination=7 copies them there.
                String _moveDest = request().stringFormValueForKey("idXTContainerDestination") != null
                        ? request().stringFormValueForKey("idXTContainerDestination")
                        : request().stringFormValueForKey("idXTContainerCopyDestination");
                // Copy mode is chosen whenever the move key is absent, including when neither key
                // is sent and destination stays null.
                boolean copy = request().stringFormValueForKey("idXTContainerDestination") == null;
                XTContainer destination = null;
                if (_moveDest != null) {
                    try {
                        destination = XTContainer.fetchRequiredXTContainer(
                                editingContext(), XTContainer.ID_XT_CONTAINER.is(Integer.parseInt(_moveDest)));
                    } catch (NoSuchElementException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // A destination id that was sent but does not resolve stops the whole action
                    // with the body "errore" and status 500, before any item is touched.
                    if (destination == null) {
                        return new ERXResponse("errore", 500);
                    }
                }
                String ids = request().stringFormValueForKey("ids");
                if (ids != null) {
                    JSONArray array = new JSONArray(ids);
                    XTContainer container = null;
                    for (int i = 0; i < array.length(); i++) {
                        Integer cid = array.getInt(i);
                        try {
                            XTContainer c = XTContainer.fetchRequiredXTContainer(editingContext(),
                                    XTContainer.ID_XT_CONTAINER.is(cid));
                            applyMassiveEdit(c, destination, copy);
                            XTContainer.Save(c, null);
                            c.flushCaches();
                        } catch (NoSuchElementException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // The redirect target is the destination, not any edited item; without one it
                    // becomes the site root.
                    container = destination;
                    if (container == null || container.flagDeletedInherited()) {
                        container = AppSupport.Site((editingContext()));
                    }
                    NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
                    queryParameters.setObjectForKey(container.primaryKey(), "id");
                    queryParameters.setObjectForKey(session().sessionID(), "wosid");
                    String url = ((ERXWOContext) context()).directActionURLForActionNamed(
                            XTBEDirectAction.class.getSimpleName() + "/edit",
                            queryParameters,
                            true);
                    return new ERXResponse(url);
                }
            } catch (Exception e) {
                // Unlike the earlier bulk actions, failures here are logged through log4j rather
                // than printed.
                log.error(e.getMessage(), e);
            }
        }
        ERXResponse res = new ERXResponse("access denied");
        res.setStatus(403);
        return res;
    }

    /**
     * Copy false calls moveTo on the container; copy true calls duplicate with the given
     * destination and 0 as its second argument.
     */
    private void applyMassiveEdit(XTContainer container, XTContainer destination, boolean copy) {
        if (!copy) {
            container.moveTo(destination);
        } else {
            container.duplicate(destination, 0);
        }
    }

    /**
     * Applies the same set of optional field values from the request to every listed container,
     * then redirects to the last one processed.
     */
    public WOActionResults massiveDatasEditAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() != null && XtroSession.handler(session()).adminUser() != null) {
            try {
                String ids = request().stringFormValueForKey("ids");
                if (ids != null) {
                    JSONArray array = new JSONArray(ids);
                    XTContainer container = null;
                    for (int i = 0; i < array.length(); i++) {
                        Integer cid = array.getInt(i);
                        try {
                            XTContainer c = XTContainer
                                    .fetchRequiredXTContainer(editingContext(),
                                            XTContainer.ID_XT_CONTAINER.is(cid));
                            container = c;
                            // Field values come from the request itself, so every container
                            // receives identical values.
                            applyMassiveDatasEdit(c);
                            XTContainer.Save(c, null);
                            container = c;
                            c.flushCaches();
                        } catch (NoSuchElementException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }

                    if (container == null || container.flagDeletedInherited()) {
                        container = AppSupport.Site((editingContext()));
                    }
                    NSMutableDictionary<String, Object> queryParameters = new NSMutableDictionary<String, Object>();
                    queryParameters.setObjectForKey(container.primaryKey(), "id");
                    queryParameters.setObjectForKey(session().sessionID(), "wosid");
                    String url = ((ERXWOContext) context()).directActionURLForActionNamed(
                            XTBEDirectAction.class.getSimpleName() + "/edit",
                            queryParameters,
                            true);
                    return new ERXResponse(url);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        ERXResponse res = new ERXResponse("access denied");
        res.setStatus(403);
        return res;
    }

    /**
     * Parses day/month/four-digit-year text; SimpleDateFormat is lenient by default, so a day of
     * 32 rolls into the next month instead of failing.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Each field changes only when its form key, the entity's own attribute key constant, is
     * present. A parse failure on one field is swallowed, so the other fields are still applied.
     */
    private void applyMassiveDatasEdit(XTContainer container) {
        String flagDraft = request().stringFormValueForKey(XTContainer.FLAG_DRAFT_KEY);
        if (flagDraft != null) {
            try {
                // A non-integer draft value is ignored and the container keeps its current flag.
                container.setFlagDraft(Integer.parseInt(flagDraft));
            } catch (Exception e) {
            }
        }

        String pubDate = request().stringFormValueForKey(XTContainer.THE_PUBLISHED_DATE_KEY);
        if (pubDate != null) {
            try {
                // The parsed time is midnight in the server JVM's default time zone.
                container.setThePublishedDate(new NSTimestamp(df.parse(pubDate)));
            } catch (Exception e) {
            }
        }

        String expDate = request().stringFormValueForKey(XTContainer.THE_EXPIRATION_DATE_KEY);
        if (expDate != null) {
            try {
                container.setTheExpirationDate(new NSTimestamp(df.parse(expDate)));
            } catch (Exception e) {
            }
        }

        String layoutPosition = request().stringFormValueForKey(XTContainer.FLAG_LAYOUT_POSITION_KEY);
        if (layoutPosition != null) {
            // Any non-null value, including an empty one, is stored as sent.
            container.setFlagLayoutPosition(layoutPosition);
        }

        String directAction = request().stringFormValueForKey(XTContainer.THE_DIRECT_ACTION_NAME_KEY);
        if (directAction != null) {
            // The direct action name is stored as sent, with no check that such an action exists.
            container.setTheDirectAction(directAction);
        }
    }

    /**
     * Wraps JSON for JSONP when a non-empty "callback" form value is sent: callback=handle with
     * json {"a":1} returns handle({"a":1}). A null json returns an empty string.
     */
    protected String wrapJSONCallback(String json) {
        if (json == null)
            return "";
        String callback = XTDAUtils.StringFormValueForKey("callback", request());
        if (callback != null && callback.length() > 0) {
            return callback + "(" + json + ")";
        }
        return json;
    }

    /**
     * Stores a column width on the container's UI store and always answers with the XTAjaxResult
     * page, even when no session exists.
     */
    public WOActionResults setColumnWidthAction() {
        if (existingSession() != null) {
            request().setStorePageInBacktrackCache(false);
            String w = formValueForKey("width");
            String id = formValueForKey("id");

            XTContainer c = XTContainer
                    .fetchXTContainer(session().defaultEditingContext(), Integer.valueOf(Integer.parseInt(id)));
            // A container without a UI store gets a new one in the session context before the
            // width is read.
            if (c.theUIStore() == null) {
                c.setTheUIStoreRelationship(XTUIStore.createXTUIStore(session().defaultEditingContext(), false, false));
            }
            try {
                // The width may arrive as a decimal; intValue truncates it toward zero, so "240.7"
                // stores 240.
                Float val = Float.parseFloat(w);
                c.theUIStore().setTheColWidth(val.intValue());
                session().defaultEditingContext().saveChanges();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageWithName(XTAjaxResult.class);
    }

    /**
     * With status false (the default) it starts a background duplication and returns
     * {"inProgress":true}. With status=true it is a poll: it reports whether the copy for id still
     * runs and, once finished, the id of the last copy made.
     */
    public WOActionResults duplicateAction() {
        if (existingSession() != null && XtroSession.handler(session()).adminUser() != null) {
            boolean status = XTDAUtils.BooleanFormValueForKey("status", false, context().request());
            Integer id = XTDAUtils.IntegerFormValueForKey("id", context().request());
            ERXResponse response = new ERXResponse();
            // WOResponse.setHeader takes the value first and the header name second, so this sets
            // Content-Type to application/json, also on the "busy" reply.
            response.setHeader("application/json", "Content-Type");
            if (status == false) {
                int count = 1;
                try {
                    // A missing count yields null, and unboxing it throws; the empty catch then
                    // leaves count at 1.
                    count = XTDAUtils.IntegerFormValueForKey("xt-copies-count", context().request());
                } catch (Exception e) {
                }
                XTContainerCopy cci;
                // The instance is taken and given its container at once, so a second request finds it busy.
                synchronized (XTContainerCopy.class) {
                    cci = XTContainerCopy.getInstance();
                    if (cci != null)
                        cci.setContainer(XTContainer.fetchRequiredXTContainer(
                                editingContext(),
                                XTContainer.ID_XT_CONTAINER_KEY,
                                id));
                }
                if (cci != null) {
                    // The copy count is set after the lock is released, on the instance that
                    // already holds the container.
                    cci.setCopies(count);

                    // The copy runs on Wonder's executor, so this response returns before the copy
                    // finishes and the client must poll with status=true.
                    ERXExecutorService.executorService().execute(cci);
                    response.setContent(wrapJSONCallback("{ \"inProgress\":true }"));
                    return response;
                } else {
                    response.setContent("busy");
                    response.setStatus(500);
                    return response;
                }
            } else {
                boolean inProgress = XTContainerCopy.contains(id);
                if (inProgress) {
                    // inProgress is true here, so the body is {"inProgress":true}.
                    response.setContent(wrapJSONCallback("{ \"inProgress\":" + inProgress + " }"));
                    return response;
                } else {
                    // If no destination is recorded, the null Integer is concatenated as the JSON
                    // literal null, as in {"inProgress":false, "idContainer" : null}.
                    Integer lastCopyID = XTContainerCopy.lastCopyDestinationFor(id);
                    response.setContent(wrapJSONCallback(
                            "{ \"inProgress\":" + inProgress + ", \"idContainer\" : " + lastCopyID + " }"));
                    return response;
                }
            }
        }

        ERXResponse response = new ERXResponse("access denied");
        response.setStatus(500);
        return response;
    }

    /**
     * Trashes one container given by the "id" form value and returns the edit URL of its former
     * parent. A missing id or any failure ends in "access denied" with status 403.
     */
    public WOActionResults trashAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() != null && XtroSession.handler(session()).adminUser() != null) {
            try {
                Integer id = XTDAUtils.IntegerFormValueForKey("id", request());
                if (id != null) {
                    XTContainer toTrash = XTContainer.fetchRequiredXTContainer(
                            editingContext(), XTContainer.ID_XT_CONTAINER_KEY, id);
                    // The parent is read before the deleted flag is set and before
                    // XTContainer.Delete runs, and its id becomes the redirect target.
                    XTContainer container = toTrash.container();
                    toTrash.setFlagDeleted(true);
                    toTrash.editingContext().saveChanges();
                    XTContainer.Delete(toTrash);
                    XTContainer.Save(toTrash, null);
                    XtroSession.handler(session()).removeFromLastUsedContainers(toTrash);
                    NSMutableDictionary<String, Object> q = new NSMutableDictionary<String, Object>(
                            container.idXTContainer(), "id");
                    q.setObjectForKey(session().sessionID(), "wosid");
                    // Passing context().secureMode() builds the URL with the same http or https
                    // scheme as the current request.
                    String url = ERXWOContext.directActionUrl(
                            context(), XTBEDirectAction.class.getSimpleName() + "/edit", q, context().secureMode(),
                            true);
                    return new ERXResponse(url);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        ERXResponse res = new ERXResponse("access denied");
        res.setStatus(403);
        return res;
    }

    /**
     * Cached per action instance so every fetch and save in one request uses the same context.
     */
    private EOEditingContext editingContext;

    /**
     * With a session, returns the session's default context and stores the admin user, as a local
     * instance, in its user info under "user". Without a session, a fresh ERXEC context is created
     * instead. Later calls return the cached context.
     */
    public EOEditingContext editingContext() {
        if (editingContext == null) {
            if (existingSession() != null) {
                editingContext = session().defaultEditingContext();
                XTUser user = XtroSession.handler(session()).adminUser();
                if (user != null) {
                    // The user must be a local instance of this context before it can be related
                    // to objects fetched in it.
                    user = user.localInstanceIn(editingContext);
                    editingContext.setUserInfoForKey(user, "user");
                }
            } else {
                editingContext = ERXEC.newEditingContext();
            }
        }
        return editingContext;
    }

    private Boolean booleanFormValueForKey(String key) {
        return XPWORequestUtilities.BooleanFormValueForKey(key, request());
    }

    /**
     * An alias of formValueForKey; the bulk actions call WORequest.stringFormValueForKey directly
     * instead.
     */
    private String stringFormValueForKey(String key) {
        return formValueForKey(key);
    }

    private String formValueForKey(String key) {
        return XPWORequestUtilities.StringFormValueForKey(key, request());
    }

    private Integer integerFormValueForKey(String key) {
        return XPWORequestUtilities.IntegerFormValueForKey(key, request());
    }

    /**
     * Stays null when there is no session or no logged-in admin, so it is looked up again on the
     * next call.
     */
    private XTUser adminUser;

    /**
     * Returns the session's admin user as a local instance in editingContext(), so it can be
     * compared with and related to containers fetched there. A first call also builds
     * editingContext().
     */
    public XTUser adminUser() {
        if (adminUser == null && existingSession() != null) {
            XTUser loggedAdmin = XtroSession.handler(session()).adminUser();
            if (loggedAdmin != null) {
                adminUser = loggedAdmin.localInstanceIn(editingContext());
            }
        }
        return adminUser;
    }

    /**
     * Stores the raw height string in the session handler without parsing it, and always answers
     * with the XTAjaxResult page.
     */
    public WOActionResults setColumnBrowserHeightAction() {
        if (existingSession() != null) {
            request().setStorePageInBacktrackCache(false);
            String heightString = formValueForKey("height");
            if (heightString != null) {
                XtroSession.handler(session()).setColumnBrowserHeight(heightString);
            }
        }
        return pageWithName(XTAjaxResult.class);
    }

    /**
     * Moves one container by delta places among the siblings that share its parent, container
     * class and layout position, then renumbers them all. A positive delta moves toward the front.
     * When "idSelected" is sent, the container browser page for that container is returned;
     * otherwise, as with a zero or missing delta, the XTAjaxResult page is returned.
     */
    public WOActionResults moveIndexAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() != null && adminUser() != null) {
            Integer id = integerFormValueForKey("id");
            Integer delta = integerFormValueForKey("delta");
            if (delta != null && delta != 0 && id != null) {
                XTContainer container = XTContainer.fetchRequiredXTContainer(
                        editingContext(), XTContainer.ID_XT_CONTAINER_KEY, id);

                // Each %@ pair is filled in order from args, one key followed by the moved
                // container's own value.
                String format = "%@ = %@ and %@ = %@ and %@ = %@";
                Object[] args = {
                        XTContainer.ID_PARENT_CONTAINER_KEY,
                        container.idParentContainer(),
                        XTContainer.FLAG_CONTAINER_CLASS_KEY,
                        container.flagContainerClass(),
                        XTContainer.FLAG_LAYOUT_POSITION_KEY,
                        container.flagLayoutPosition()
                };

                EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, new NSArray<Object>(args));
                // Class and layout position are equal for every fetched row, so the effective
                // order is by position, with the id as tie-breaker for equal positions.
                NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
                sortOrderings.addObject(
                        EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY,
                                EOSortOrdering.CompareAscending));
                sortOrderings.addObject(
                        EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY,
                                EOSortOrdering.CompareAscending));
                sortOrderings.addObject(
                        EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_LAYOUT_POSITION_KEY,
                                EOSortOrdering.CompareAscending));
                sortOrderings.addObject(
                        EOSortOrdering.sortOrderingWithKey(XTContainer.ID_XT_CONTAINER_KEY,
                                EOSortOrdering.CompareAscending));
                NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext(), qualifier,
                        sortOrderings);
                int i = 0;
                // The moved container matches its own qualifier, so it is always found in the
                // list.
                int originalIndex = containers.indexOf(container);
                // Example: siblings A,B,C,D at indexes 0 to 3; moving C (index 2) with delta 1
                // gives newIndex 1.
                int newIndex = originalIndex - delta.intValue();
                // shift the siblings between the old and the new index to make room for the moved container
                for (Enumeration<XTContainer> e = containers.objectEnumerator(); e.hasMoreElements();) {
                    XTContainer container2 = e.nextElement();
                    int index = i;
                    // Continuing the example, B (index 1) is in the range from 1 up to but not
                    // including 2 and becomes 2, while A stays 0 and D stays 3.
                    if (delta > 0 && index >= newIndex && index < originalIndex)
                        index++;
                    // For a negative delta the siblings between the old and new index move back
                    // one place. Example: B (index 1) with delta -1 gives newIndex 2, and C moves
                    // from 2 to 1.
                    if (delta < 0 && index > originalIndex && index <= newIndex)
                        index--;
                    // Every sibling is renumbered from its list index, so gaps or duplicate
                    // positions are replaced by a dense 0..n-1 sequence.
                    container2.setThePosition(index);
                    i++;
                }

                // Overwrites the value the loop gave the moved container, completing the example
                // as A0, C1, B2, D3.
                container.setThePosition(newIndex);

                editingContext().saveChanges();
                // Clears the session context's undo stack, so this reorder cannot be undone from
                // that context.
                editingContext().undoManager().removeAllActions();

                Integer idSelected = integerFormValueForKey("idSelected");
                if (idSelected != null) {
                    XTContainer containerFrom = XTContainer.fetchRequiredXTContainer(
                            editingContext(), XTContainer.ID_XT_CONTAINER_KEY, idSelected);
                    XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
                    page.putInEditingRecord(containerFrom);
                    return page;
                }
            }
        }
        return pageWithName(XTAjaxResult.class);
    }

    /**
     * Updates the text of one XTStringLocalizable by primary key in a context of its own, then
     * clears Wonder's localizer cache so later lookups are rebuilt. A missing or non-numeric id,
     * an unknown key or a failed save all give "error" with status 500.
     */
    public WOActionResults updateStringLocalizableAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() == null || adminUser() == null) {
            return new ERXResponse("access denied", 403);
        }
        try {
            String _id = request().stringFormValueForKey("id");
            String _value = request().stringFormValueForKey("value");
            Integer id = Integer.parseInt(_id);
            EOEditingContext ec = ERXEC.newEditingContext();
            XTStringLocalizable s = (XTStringLocalizable) EOUtilities.objectWithPrimaryKeyValue(
                    ec, "XTStringLocalizable", id);
            s.setTheValue(_value);
            ec.saveChanges();
            // The private context is disposed only on success; the failure path returns before
            // this line.
            ec.dispose();
            ERXLocalizer.resetCache();
        } catch (Exception e) {
            return new ERXResponse("error", 500);
        }
        return new ERXResponse("ok");
    }

    /**
     * Writes new positions for a batch of containers in one fresh context. Values come from the
     * repeated "container" form key, or from "c" when that key is absent or empty.
     */
    public WOActionResults updateContainersPositionAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() == null || adminUser() == null) {
            return new ERXResponse("access denied", 403);
        }
        EOEditingContext editingContext = ERXEC.newEditingContext();
        NSArray<Object> values = request().formValuesForKey("container");
        if (values == null || values.count() == 0)
            values = request().formValuesForKey("c");
        // each value is an "id,position" pair
        for (Enumeration<Object> e = values.objectEnumerator(); e.hasMoreElements();) {
            Object object = e.nextElement();
            String s = (String) object;
            // Example: "42,3" sets container 42 to position 3. A value without a comma, or with a
            // non-numeric part, throws out of the action.
            String couple[] = s.split(",");
            Integer id = Integer.valueOf(couple[0]);
            Integer pos = Integer.valueOf(couple[1]);
            XTContainer container = XTContainer.fetchRequiredXTContainer(
                    editingContext, XTContainer.ID_XT_CONTAINER_KEY, id);
            container.setThePosition(pos);
        }
        // The single save runs after the loop, so nothing is stored unless every pair parses and
        // every id is found.
        editingContext.saveChanges();
        return new ERXResponse("OK");
    }

    /**
     * Moves one container under a new parent and returns that container's edit URL. A non-numeric
     * parent id, an id that does not resolve or a missing form value all give "error" with status
     * 500; an InputMismatchException during the move gives "not modified" with status 304.
     */
    public WOActionResults moveContainerToAction() {
        if (existingSession() != null && adminUser() != null) {
            request().setStorePageInBacktrackCache(false);
            String redirect = request().stringFormValueForKey("redirect");
            String containerToMoveID = formValueForKey("id");
            String newParentContainerID = formValueForKey("idParentContainer");
            if (containerToMoveID != null && newParentContainerID != null) {
                try {
                    Integer newParentContainerIDInteger = Integer.parseInt(newParentContainerID);
                    XTContainer newParentContainer = null;
                    try {
                        newParentContainer = XTContainer.fetchRequiredXTContainer(
                                editingContext(), XTContainer.ID_XT_CONTAINER_KEY, newParentContainerIDInteger);
                    } catch (IllegalStateException | NoSuchElementException e) {
                    }
                    // All non-digit characters are removed from the id, so "c-42" becomes 42 and
                    // "c12x3" becomes 123. An id with no digits leaves an empty string, which
                    // parseInt rejects.
                    containerToMoveID = containerToMoveID.replaceAll("[^0-9]+", "");
                    Integer containerToMoveIDInteger = Integer.parseInt(containerToMoveID);
                    XTContainer containerToMove = null;
                    try {
                        containerToMove = XTContainer.fetchRequiredXTContainer(editingContext(),
                                XTContainer.ID_XT_CONTAINER_KEY, containerToMoveIDInteger);

                    } catch (NoSuchElementException | IllegalStateException e) {
                    }
                    if (containerToMove != null && newParentContainer != null) {
                        try {
                            containerToMove.moveTo(newParentContainer);
                            // Only the exact text "true", in any letter case, also calls redirect
                            // and redirectChildren on the moved container.
                            if ("true".equalsIgnoreCase(redirect)) {
                                containerToMove.redirect();
                                containerToMove.redirectChildren();
                            }
                            NSMutableDictionary<String, Object> q = new NSMutableDictionary<String, Object>(
                                    session().sessionID(), "wosid");
                            // The cleaned numeric id, not the raw form value, is placed in the
                            // edit URL.
                            q.setObjectForKey(containerToMoveID, "id");
                            // The optional rid and navbar values are passed through unchanged to
                            // the edit page.
                            if (request().stringFormValueForKey("rid") != null) {
                                q.setObjectForKey(request().stringFormValueForKey("rid"), "rid");
                            }
                            if (request().stringFormValueForKey("navbar") != null) {
                                q.setObjectForKey(request().stringFormValueForKey("navbar"), "navbar");
                            }
                            String url = ERXWOContext.directActionUrl(
                                    context(), XTBEDirectAction.class.getSimpleName() + "/edit", q,
                                    context().secureMode(),
                                    true);
                            return new ERXResponse(url);
                        } catch (InputMismatchException e) {
                            return new XTWOStringResponse("not modified", 304);
                        }
                    } else {
                        log.error("kaboom! input error...");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return new XTWOStringResponse("error", 500);
    }

    /**
     * Opens the container browser on the container given by "id", with no session or admin check.
     * An unknown id throws from the required fetch.
     */
    public WOActionResults editAction() {
        Integer id = XTDAUtils.IntegerFormValueForKey("id", request());
        if (id != null) {
            XTContainerBrowser page = pageWithName(XTContainerBrowser.class);
            // The container is fetched in the page's own context so the page edits an object that
            // belongs to it.
            EOEditingContext editingContext = page.editingContext();
            XTContainer c = XTContainer.fetchRequiredXTContainer(editingContext, XTContainer.ID_XT_CONTAINER_KEY, id);
            page.putInEditingRecord(c);
            return page;
        } else {
            return new XTWOStringResponse("error", 500);
        }
    }

    /**
     * Returns at most 45 users, sorted by username ignoring case, as a JSON array of {id, label,
     * value} objects for an autocomplete list. Only users with a username whose company name,
     * email, name, surname or username contains "term" are returned. Without a term the reply is
     * an empty array.
     */
    public WOActionResults ajaxUsersFetchAction() {
        request().setStorePageInBacktrackCache(false);
        if (existingSession() == null || adminUser() == null) {
            return new ERXResponse("access denied", 403);
        }
        JSONArray users = new JSONArray();
        if (stringFormValueForKey("term") != null) {
            String q = stringFormValueForKey("term");
            EOQualifier qualifier = XTUser.THE_USERNAME.isNotNull().and(
                    ERXQ.or(XTUser.THE_COMPANY_NAME.contains(q), XTUser.THE_EMAIL.contains(q),
                            XTUser.THE_NAME.contains(q), XTUser.THE_SURNAME.contains(q),
                            XTUser.THE_USERNAME.contains(q)));
            // The hidden-flag filter is added only when that form value is sent and parses as a
            // boolean; otherwise hidden and visible users are both returned.
            if (booleanFormValueForKey(XTUser.FLAG_HIDDEN_KEY) != null) {
                boolean flagHidden = booleanFormValueForKey(XTUser.FLAG_HIDDEN_KEY);
                qualifier = ERXQ.and(qualifier, XTUser.FLAG_HIDDEN.is(Boolean.valueOf(flagHidden)));
            }
            EOFetchSpecification fetchSpecification = new EOFetchSpecification();
            fetchSpecification.setEntityName("XTUser");
            fetchSpecification.setFetchLimit(45);
            fetchSpecification.setQualifier(qualifier);
            fetchSpecification.setSortOrderings(XTUser.THE_USERNAME.ascInsensitives());
            NSArray<XTUser> _users = editingContext().objectsWithFetchSpecification(fetchSpecification);
            for (Enumeration<XTUser> e = _users.objectEnumerator(); e.hasMoreElements();) {
                XTUser u = e.nextElement();
                JSONObject o = new JSONObject();
                try {
                    o.put("id", u.idXTUser());
                    o.put("label", u.moreDisplayString());
                    // The id is sent twice, as id and as value, and label carries the user's
                    // display text.
                    o.put("value", u.idXTUser());
                    users.put(o);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return new JSONResponse(users);
    }
}
