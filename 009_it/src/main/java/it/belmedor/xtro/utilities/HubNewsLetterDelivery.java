/*
 * Runs as a background task that sends queued newsletter delivery orders one at a time. _run
 * creates the queue, then loops: it waits for an order id, loads the order, sends it if it has no
 * end date, and then calls requeue, which reads every unfinished, undeleted order from the
 * database and offers its id again. sendOrder collects subscribers from the newsletter's user
 * groups, resumes after any addressees already counted as done, checks a monthly sending limit,
 * mails each user an HTML newsletter with a log record, and finally marks the order ended and
 * mails a report. The editing context and the queue are shared by the loop thread and addToQueue,
 * and both exist only while _run is active.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSRange;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXWOContext;
import er.extensions.concurrency.ERXTask;
import er.extensions.foundation.ERXProperties;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailDeliveryPlainText;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTNewsletterLog;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.mail.Props;
import it.belmedor.xtro.vw.eo.HubNewsletterDeliveryOrder;
import it.belmedor.xtro.vw.tools.VWNewsletterLimiter;

import java.text.SimpleDateFormat;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.log4j.Logger;

public class HubNewsLetterDelivery extends ERXTask implements Runnable {

	/**
	 * This is the longest time a poll waits. requeue runs after every poll, whether or not an id
	 * arrived, so pending orders are rescanned at least this often.
	 */
	public int pollingInterval = 60; // seconds

	/**
	 * The queue is created at the start of _run and set to null in its finally block, so
	 * addToQueue only works while the loop is running.
	 */
	protected LinkedBlockingQueue<Integer> itemsQ;

	/**
	 * One context serves the loop and sendOrder. Its unsaved changes are reverted after a runtime
	 * error, and it is disposed when the loop ends.
	 */
	private EOEditingContext editingContext;

	private static final Logger log = Logger.getLogger(HubNewsLetterDelivery.class);

	private static HubNewsLetterDelivery instance;

	/**
	 * Checked after each pass of the loop; the loop clears it when a poll is interrupted, which
	 * ends the loop.
	 */
	public boolean go;

	protected HubNewsLetterDelivery() {
		if (editingContext == null)
			editingContext = newEditingContext();
		go = true;
	}

	/**
	 * Creates the single instance lazily, under the class lock so concurrent callers get the same
	 * object.
	 */
	public synchronized static HubNewsLetterDelivery getInstance() {
		if (instance == null)
			instance = new HubNewsLetterDelivery();
		return instance;
	}

	/**
	 * This holds the instance lock, the same lock as the cleanup in _run, so an id is never
	 * offered while the queue is being cleared and set to null. Null ids are ignored.
	 */
	protected synchronized void addToQueue(Integer idHubNewsletterDeliveryOrder) {
		log.info("Offering " + idHubNewsletterDeliveryOrder);
		if (idHubNewsletterDeliveryOrder != null) {
			if (itemsQ != null) {
				itemsQ.offer(idHubNewsletterDeliveryOrder);
			} else {
				log.error(getClass().getSimpleName() + ": addToQueue() called after thread termination, or before thread start");
			}
		}
	}

	protected void requeue() {
		// Unfinished orders come back highest priority first, then oldest first, and their ids are
		// offered in that order. An id already waiting can be offered again; the end-date check in
		// the loop skips orders that have finished since.
		String sql = "SELECT id FROM HubNewsletterDeliveryOrder WHERE dateDeliveryEnd is null and dateDeletion is null order by thePriority desc, dateCreation asc";
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, "XTCms", sql, new NSArray<String>("id"));

		for (NSDictionary<String, Object> r : rows) {
			Object o = r.objectForKey("id");

			// Only numeric id values are queued; other values in the row are skipped.
			if (o instanceof Number) {
				Number idNumber = (Number) o;
				addToQueue(idNumber.intValue());
			}
		}
	}

	@Override
	public void _run() {
		if (editingContext == null) // might not have been set up via the
									// constructor
			editingContext = newEditingContext();

		itemsQ = new LinkedBlockingQueue<Integer>();

		try {
			while (true) {
				log.info(getClass().getSimpleName() + ": starting loop");
				try {
					// This waits up to pollingInterval seconds and returns null on timeout;
					// requeue still runs in that case.
					Integer item = itemsQ.poll(pollingInterval, TimeUnit.SECONDS);

					if (item != null) {
						// An order that already has an end date is loaded but not sent.
						HubNewsletterDeliveryOrder order = (HubNewsletterDeliveryOrder) EOUtilities.objectWithPrimaryKeyValue(editingContext, "HubNewsletterDeliveryOrder", item);
						if (order.dateDeliveryEnd() == null) {
							sendOrder(order);
						}
					}
					requeue();

				} catch (InterruptedException e) {
					// An interrupt stops the loop. Runtime errors only revert the context, and the
					// loop keeps going.
					go = false;
				} catch (RuntimeException e) {
					log.error(getClass().getSimpleName() + ": error while processing delivery orders", e);
					editingContext.revert();
				}

				if (!go)
					break;
			}
		} finally {
			// This locks the same monitor as addToQueue while the context and queue are torn down.
			synchronized (this) {
				editingContext.dispose();
				editingContext = null;
				itemsQ.clear();
				itemsQ = null;
			}
		}

		log.info(getClass().getSimpleName() + ": exited loop; end of thread");
	}

	protected void sendOrder(HubNewsletterDeliveryOrder hndo) {
		ERMailDeliveryHTML htmlMail = new ERMailDeliveryHTML();

		String applicationHost = hndo.theApplicationHost();
		String languageCode = hndo.theLanguageCode();
		String fromAddress = hndo.theFromAddress();
		String fromPersonalName = hndo.theFromName();
		String hubDomain = ERXProperties.stringForKey("it.hub.domain");

		XTContainer newsletter = XTContainer.fetchXTContainer(editingContext, hndo.idXTContainer());

		NSMutableArray<NSDictionary<String, Object>> addresseeRawRows = new NSMutableArray<NSDictionary<String, Object>>();

		/*
		 * Retrieves users from the newsletter's user groups, falling back to
		 * the parent container's groups.
		 */
		NSArray<XTUsersGroup> groups = newsletter.usersGroups();
		// If the newsletter has no groups, the parent container's groups are used instead.
		if ((groups == null || groups.count() == 0) && newsletter.container() != null) {
			groups = newsletter.container().usersGroups();
		}

		// Missing stored counts count as zero.
		int addresseeCount = (hndo.theAddresseeCount() != null) ? hndo.theAddresseeCount() : 0;
		int addresseeCountDone = (hndo.theAddresseeCountDone() != null) ? hndo.theAddresseeCountDone() : 0;

		// Without a parent container, no addressees are collected, the stored addressee count is
		// kept, and the sending block below is skipped as well.
		if (newsletter.container() != null) {
			/*
			 * using default qualifier, get only users who did not refused (a)
			 * newsletters and (b) privacy policy
			 */

			for (XTUsersGroup group : groups) {
				// The caches are cleared so the membership is fetched fresh for this run.
				group.clearCaches();

				NSArray<NSDictionary<String, Object>> us = group.realUsersRawRows(XTUsersGroup.newsletterSubscriberQualifier(), null);

				for (NSDictionary<String, Object> user : us) {
					// Rows are compared by dictionary equality, so a user in several groups is
					// added only once, in order of first appearance.
					if (!addresseeRawRows.contains(user)) {
						addresseeRawRows.addObject(user);
					}
				}
			}
			// From here the count is the number of distinct rows collected, not the stored value.
			addresseeCount = addresseeRawRows.count();
		}

		// Resumes a partly sent order by keeping only the rows not yet done. For example, 100
		// addressees with 40 done keeps 60 rows, starting at index 40.
		if (addresseeCountDone > 0 && addresseeCount > addresseeCountDone) {
			int l = addresseeCount - addresseeCountDone;
			log.info("Sub array " + addresseeCount + "-" + addresseeCountDone + "=" + l);
			// Resuming works only if the groups and rows come back in the same order as on the
			// earlier run, since the first addresseeCountDone rows are taken to be the ones
			// already handled.
			addresseeRawRows = addresseeRawRows.subarrayWithRange(new NSRange(addresseeCountDone, l)).mutableClone();
		}

		// This finds the site container whose name equals the order's users identifier; refetched
		// objects are refreshed so the limiter sees current values.
		EOQualifier qualifier = XTContainer.THE_NAME.is(hndo.theUsersIdentifier());
		EOFetchSpecification fs = new EOFetchSpecification("XTContainer", qualifier, null);
		fs.setRefreshesRefetchedObjects(true);
		NSArray<XTContainer> vwsites = (NSArray<XTContainer>) editingContext.objectsWithFetchSpecification(fs);
		if (vwsites.count() > 0) {
			XTContainer vwsite = vwsites.objectAtIndex(0);
			VWNewsletterLimiter newsletterLimiter = new VWNewsletterLimiter(vwsite);
			// The limit is checked against the full addressee count, not just the rows still to
			// send. When the send is refused, the order is ended and saved after a notice is
			// mailed. If that mail or the save throws, the order stays unfinished and requeue
			// picks it up on the next pass.
			if (!newsletterLimiter.canSendNow(addresseeCount)) {
				ERMailDeliveryPlainText mail = new ERMailDeliveryPlainText();
				try {
					mail.setSubject(AppSupport.EmailSubjectPrefix() + " impossibile inviare la newsletter");
					mail.setTextContent("Non è stato possibile inviare la newsletter perché è stato raggiunto, o si supererebbe con questo invio, il numero massimo mensile di " + newsletterLimiter.dealerMonthLimit
							+ " invii");
					mail.setFromAddress(AppSupport.AdminEmail());
					mail.setToAddress(hndo.theNotificationAddresses());
					mail.sendMail();
					hndo.setDateDeliveryEnd(new NSTimestamp());
					editingContext.saveChanges();
				} catch (Exception e) {
					/* Aborted silently */
				}
				return;
			}
		}

		// The addressee count is stored before any mail is sent.
		hndo.setTheAddresseeCount(addresseeCount);
		editingContext.saveChanges();
		// This one context is used to render every user's newsletter component.
		WOContext context = ERXWOContext.newContext();

		String selectedRecordTitle = null;
		LocalizedTitle title = newsletter.title(languageCode);

		if (title == null) {
			title = newsletter.mainLanguageTitle();
		}

		// The subject comes from the title in the order's language, then the main-language title,
		// then fixed text.
		selectedRecordTitle = (title != null && title.hasContent()) ? title.theContent() : "nessun oggetto";

		String absoluteDirectActionURL = hndo.theApplicationHost() + hndo.theDirectActionURL();
		if (!(absoluteDirectActionURL.startsWith("http"))) {
			absoluteDirectActionURL = "http://" + absoluteDirectActionURL;
		}

		try {
			if (newsletter.container() != null) {
				String replyTo = null;
				/*
				 * getting "from" data
				 */
				if (Props.emailAddress() == null) {
					/* No general "from" defined */
					if (newsletter.theMailAddressFrom() != null) {
						/* A "from" is defined for the newsletter */
						fromAddress = newsletter.theMailAddressFrom();
					}

					if (newsletter.theMailAddressReplyTo() != null) {
						replyTo = newsletter.theMailAddressReplyTo();
					}

					if (replyTo == null) {
						replyTo = fromAddress;
					}
				} else {
					// When a general sender address is set, it becomes the sender, and the
					// newsletter's own sender address becomes the reply-to.
					replyTo = newsletter.theMailAddressFrom();
					fromAddress = Props.emailAddress();

					if (replyTo == null) {
						replyTo = fromAddress;
					}
				}

				if (newsletter.theMailAddressFromName() != null) {
					fromPersonalName = newsletter.theMailAddressFromName();
				}

				// The start date is set only once, so a resumed order keeps its first start time.
				if (hndo.dateDeliveryStart() == null) {
					hndo.setDateDeliveryStart(new NSTimestamp());
				}
				editingContext.saveChanges();

				/*
				 * Addressees re-populated as refetched objects
				 */
				if (addresseeCount > 0) {
					for (NSDictionary<String, Object> userDict : addresseeRawRows) {
						// The done count is raised and saved before the user is checked or mailed.
						// Skipped and failed users count as done, and a restart resumes after this
						// user rather than mailing them again.
						addresseeCountDone++;
						hndo.setTheAddresseeCountDone(addresseeCountDone);
						editingContext.saveChanges();

						// The raw row dictionary is used as the primary key values to get the user
						// object.
						XTUser user = (XTUser) EOUtilities.faultWithPrimaryKey(editingContext, "XTUser", userDict);

						// Enabled, subscription and privacy flags are checked again on the user
						// object, so users who opted out after the rows were collected are
						// skipped.
						if (!user.isEnabled()) {
							continue;
						}

						if (user.flagSubscribeNewsletter() == null || !(user.flagSubscribeNewsletter())) {
							continue;
						}

						if (!user.allowPrivacy()) {
							continue;
						}

						htmlMail = new ERMailDeliveryHTML();
						String email = user.theEmail();
						// Name and surname are joined with a space and trimmed: a name with no
						// surname gives just the name, and neither gives an empty string, which
						// falls to setToAddresses below.
						String userPersonalName = (user.theName() != null ? user.theName() + " " : "") + (user.theSurname() != null ? user.theSurname() : "");

						if (userPersonalName != null) {
							userPersonalName = userPersonalName.trim();
						}

						if (email == null) {
							// The username is used as the address when the user has no email.
							email = user.theUsername();
						}

						// A log record is created for every user who passes the checks, including
						// those with an invalid address, and it is saved with the next
						// saveChanges.
						XTNewsletterLog logRecord = XTNewsletterLog.createXTNewsletterLog(editingContext);
						logRecord.setUserRelationship(user);
						logRecord.setIssueRelationship(newsletter);

						boolean isValidEmail = email != null && ERJavaMail.sharedInstance().isValidEmail(email);

						if (isValidEmail) {
							try {
								NSMutableArray<String> addresses = new NSMutableArray<String>(email);

								// The plain-text part links to the online copy, passing the
								// newsletter id, the user id and the user's confirmation code.
								String content = "Clicca sul seguente link se non visualizza correttamente il messaggio\n" + absoluteDirectActionURL + newsletter.theDirectAction() + "?id=" + newsletter.idXTContainer() + "&idXTUser=" + user.idXTUser() + "&code="
										+ user.theConfirmationCode();

								if (selectedRecordTitle != null) {
									htmlMail.setSubject(selectedRecordTitle);
								}

								/*
								 * choosing one or more recipients
								 */
								if (userPersonalName != null && userPersonalName.length() > 0 && addresses.count() == 1) {
									htmlMail.setToAddress(addresses.objectAtIndex(0), userPersonalName);
								} else {
									htmlMail.setToAddresses(addresses);
								}

								/*
								 * From address
								 */
								if (fromPersonalName != null && fromPersonalName.length() > 0) {
									htmlMail.setFromAddress(fromAddress, fromPersonalName);
								} else {
									htmlMail.setFromAddress(fromAddress);
								}

								htmlMail.setReplyToAddress(replyTo);

								WOComponent htmlComponent = XTNewsLetterDelivery.newsletterActualizedForUser(context, applicationHost, newsletter, languageCode, user);

								htmlMail.setComponent(htmlComponent);
								htmlMail.setHiddenPlainTextContent(content);

								try {
									// The header carries the newsletter id. Failures here are only
									// printed, so the mail is still sent.
									htmlMail.setAdditionalHeader("X-XT-UID", newsletter.idXTContainer().toString());
								} catch (Exception e) {
									e.printStackTrace();
								} catch (Error e) {
									e.printStackTrace();
								}

								logRecord.setDateLog(new NSTimestamp());
								try {
									// A send failure is recorded on the log record instead of
									// stopping the loop over users.
									htmlMail.sendMail(true);
									logRecord.setFlagSentSuccessfull(true);
								} catch (Exception e) {
									logRecord.setFlagSentSuccessfull(false);
								}
								editingContext.saveChanges();
							} catch (AddressException ae) {
								ae.printStackTrace();
								logRecord.setFlagSentSuccessfull(false);
							} catch (MessagingException me) {
								me.printStackTrace();
								logRecord.setFlagSentSuccessfull(false);
							}
						} else {
							logRecord.setFlagSentSuccessfull(false);
						}
					}
				}

				// These changes, like the cleared in-progress flag, are saved by the finally
				// block.
				newsletter.setFlagSent(true);
				newsletter.setDateSent(new NSTimestamp());
				hndo.setDateDeliveryEnd(new NSTimestamp());

				if (hndo.theNotificationAddresses() != null) {
					try {
						ERMailDeliveryPlainText notificationEmail = new ERMailDeliveryPlainText();

						SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");

						String orderDate = df.format(hndo.dateCreation());
						// The start date is always set above, so formatting it here has a value.
						String deliveryStart = df.format(hndo.dateDeliveryStart());
						String deliveryEnd = df.format(hndo.dateDeliveryEnd());

						notificationEmail.setFromAddress("noreply@" + hubDomain);
						notificationEmail.setToAddress(hndo.theNotificationAddresses());
						// The reported count is the done count, which includes users who were
						// skipped or failed.
						notificationEmail.setTextContent("La newsletter '" + selectedRecordTitle + "' è stata inviata a " + hndo.theAddresseeCountDone() + " indirizzi.\n" + "Data richiesta invio " + orderDate
								+ "\n" + "Data inizio invio " + deliveryStart + "\n" + "Data termine invio " + deliveryEnd + "\n");
						notificationEmail.setSubject(AppSupport.EmailSubjectPrefix() + " Report invio newsletter");

						notificationEmail.sendMail(true);
					} catch (AddressException ae) {
						ae.printStackTrace();
					} catch (MessagingException me) {
						me.printStackTrace();
					}

				}
			}
		} finally {
			// This runs on every exit from the sending block, including the case with no parent
			// container; the earlier return for the monthly limit does not reach it.
			newsletter.setFlagDeliveryInProgress(false);
			editingContext.saveChanges();
		}
	}

}
