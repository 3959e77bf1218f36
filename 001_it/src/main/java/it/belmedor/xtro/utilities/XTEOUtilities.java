/*
 * Moves order quantities out of and back into stock, checks that container names, product random
 * ids and usernames are unique, builds fetches for published content, reads related container ids
 * with raw SQL and imports users from a delimited text file. Stock moves go through the
 * singleton's synchronized methods and also hold the static WarehouseMovementsLock. Each stock
 * move works in its own fresh editing context, which is disposed in a finally block. The
 * published-content queries all start from sharedFormat and sharedArguments and then append
 * placeholder pairs and arguments in the same order. Results are sorted in memory after the fetch.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.extensions.XPRegion;
import it.belmedor.extensions.XPState;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProductStock;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.admin.tools.XTProductsImport;
import it.belmedor.xtro.appserver.interfaces.XTAddressInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Instance methods are synchronized on the single instance, so calls made through getInstance run
 * one at a time; the static query and import methods carry no such guard.
 */
public final class XTEOUtilities {

	/**
	 * Created lazily by getInstance and kept for the life of the class.
	 */
	private static XTEOUtilities sharedInstance;

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private XTEOUtilities() {
	}

	/**
	 * Synchronized on the class, so two first callers cannot each create an instance.
	 */
	public synchronized static XTEOUtilities getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new XTEOUtilities();
		}
		return sharedInstance;
	}

	/**
	 * Held by both stock-moving methods while stock is read and written, on top of their own
	 * synchronization; as a public static field, code elsewhere can lock it to run in step with
	 * these moves.
	 */
	public static ReentrantLock WarehouseMovementsLock = new ReentrantLock();

	/** @deprecated use {@link #uploadQuantitiesForOrder(XTOrder, boolean)} instead. **/
	@Deprecated
	public synchronized void uploadQuantitiesForOrder(EOEditingContext _ec, XTOrder _o, boolean simulate) {
		// The passed editing context is not used; the order is brought into a fresh context by the
		// two-argument version.
		this.uploadQuantitiesForOrder(_o, simulate);
	}

	/**
	 * Puts each line's quantity back into stock, the reverse of downloadQuantitiesForOrder. Stock
	 * changes are made in a fresh editing context, and any other exception is rethrown once the
	 * lock is released.
	 */
	public synchronized void uploadQuantitiesForOrder(XTOrder _order, boolean simulate) {
		// Rejected before any editing context is created.
		if (_order == null) {
			throw new NullPointerException("Order null!!!");
		}
		// Stock changes are made and saved here, apart from the caller's context.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTOrder o = null;
		try {
			// When the order cannot be brought into the new context as it stands, its own context
			// is saved and the copy is retried; that save also commits any other pending change in
			// the caller's context.
			o = _order.localInstanceIn(ec);
		} catch (IllegalStateException e) {
			// An order with no context cannot be saved first, so this is reported as a null
			// pointer.
			if (_order.editingContext() == null) {
				throw new NullPointerException("Editing context null!!!");
			}
			// save the order so that it can be brought into the new editing context
			_order.editingContext().saveChanges();
			o = _order.localInstanceIn(ec);
		}

		// With warehouses, stock is kept per product and warehouse in XTProductStock; without
		// them, it is kept on the product itself.
		boolean warehouses = AppSupport.UseWarehouses();
		if (warehouses && o.theWarehouse() == null) {
			// An Error rather than an exception, so catch (Exception) blocks in callers do not
			// intercept it.
			throw new Error("No warehouse specified!");
		}
		try {
			WarehouseMovementsLock.lock();
			int count = o.orderLines().count();
			for (int i = 0; i < count; i++) {
				XTOrderLine l = o.orderLines().objectAtIndex(i);
				XTProduct aProduct = l.product();
				BigDecimal quantity = l.theQuantity();
				// A null quantity counts as zero, so the line puts nothing back.
				quantity = (quantity != null ? quantity : BigDecimal.ZERO);
				if (warehouses) {
					try {
						// If the stock lookup throws NoSuchElementException or
						// IllegalStateException, the catch below skips this line and the loop goes
						// on with the next.
						XTProductStock theProductStock = XTProductStock.ProductStock(ec, aProduct, o.theWarehouse());
						BigDecimal currentStockQuantity = theProductStock.theQuantity();
						currentStockQuantity = (currentStockQuantity != null ? currentStockQuantity : BigDecimal.ZERO);
						// With simulate set, nothing in warehouse mode is changed or saved.
						if (!simulate) {
							double stockQuantity = currentStockQuantity.doubleValue();
							double qt = quantity.doubleValue();
							XTProduct p = l.product();
							Integer id = p.idXTProduct();
							// Built from the old value and the old value plus the line quantity,
							// as doubles; stock 5.00 and quantity 2 give "from 5.0 to 7.0".
							String message = "Order " + o.idXTOrder()
								+ " change the quantity in stock from " + stockQuantity + " to " + (stockQuantity + qt)
								+ " - ean: (" + p.theSKUCode() + ") - prod. code: (" + p.theProductorCode() + ")";
							String subject = "Order update quantity in stock";
							if (AppSupport.EnableXTLogger()) {
								XTLoggerUtilities.getInstance().logOperation(o.editingContext().userInfo(), subject, message, XTProduct.class, id);
							}
							stockQuantity += qt;
							// The sum is done in double and rounded back to two decimals, half up:
							// 0.10 + 0.20 gives 0.30000000000000004 in double, stored as 0.30.
							BigDecimal q = new BigDecimal(stockQuantity);
							q = q.setScale(2, RoundingMode.HALF_UP);
							theProductStock.setTheQuantity(q);
							if (simulate) {
								ec.revert();
							} else {
								// Each line is saved on its own, so if a later line throws, the
								// stock already put back by earlier lines stays saved.
								l.setFlagWarehouseUnloaded(false);
								ec.saveChanges();
							}
						}
					} catch (NoSuchElementException | IllegalStateException e) {
						// lines without a stock in the warehouse are skipped
					}
				} else {
					// Only lines with a product and a positive quantity are put back.
					if (aProduct != null && quantity != null && quantity.doubleValue() > 0 && ec != null) {
						try {
							// Only products whose flagNoQuantityLimit is explicitly false track
							// stock; for null or true the stock is left as it is.
							if (aProduct.flagNoQuantityLimit() != null &&
									(aProduct.flagNoQuantityLimit() == false) &&
									(!simulate)) {
								// A null stock makes doubleValue throw; the catch below prints the
								// exception and the line is left unchanged.
								double stockQuantity = aProduct.theQuantityInStock().doubleValue();
								double qt = quantity.doubleValue();
								stockQuantity += qt;
								BigDecimal q = new BigDecimal(stockQuantity);
								q = q.setScale(2, RoundingMode.HALF_UP);
								aProduct.setTheQuantityInStock(q);
								l.setFlagWarehouseUnloaded(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Without warehouses, each line is reverted (simulate) or saved on its own,
					// and the order flag is cleared and saved even for lines that changed nothing.
					if (simulate) {
						ec.revert();
					} else {
						o.setFlagWarehouseUnloaded(false);
						ec.saveChanges();
					}
				}
			}
		} catch (Exception e) {
			// Runtime exceptions pass through unchanged; checked ones are wrapped.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		} finally {
			// Runs on every path after the try, so the lock is released and the fresh context,
			// with anything it did not save, is disposed.
			WarehouseMovementsLock.unlock();
			ec.dispose();
			ec = null;
		}
	}

	/** @deprecated use {@link #downloadQuantitiesForOrder(XTOrder, boolean)} instead. **/
	@Deprecated
	public synchronized NSArray<XTOrderLine> downloadQuantitiesForOrder(EOEditingContext ec, XTOrder o, boolean simulate) {
		// The passed editing context is not used; the two-argument version works in a fresh
		// context.
		return this.downloadQuantitiesForOrder(o, simulate);
	}

	/**
	 * Debug output for the download path.
	 */
	private static final Logger	log	= Logger.getLogger(XTEOUtilities.class);

	/** Uses locking during quantity download to avoid quantity corruption for products managed from warehouse **/
	public synchronized NSArray<XTOrderLine> downloadQuantitiesForOrder(XTOrder _order, boolean simulate) {
		// Rejected before any editing context is created.
		if (_order == null) {
			throw new NullPointerException("Order null!!!");
		}
		// Fresh context, so taking stock is saved or reverted apart from the caller's changes.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTOrder o = null;
		try {
			// Same save-then-retry as the upload path; the save commits every pending change in
			// the caller's context.
			o = _order.localInstanceIn(ec);
		} catch (IllegalStateException e) {
			if (_order.editingContext() == null) {
				throw new NullPointerException("Editing context null!!!");
			}
			// save the order so that it can be brought into the new editing context
			_order.editingContext().saveChanges();
			o = _order.localInstanceIn(ec);
		}

		// Unavailable lines are returned as instances in this caller's context, so they stay
		// usable after the fresh context is disposed.
		EOEditingContext originalEO = _order.editingContext();

		// Stays null when every line could be taken or there are no lines; otherwise it becomes
		// the unavailable lines. For example, an order of three lines with one short on stock
		// returns that one line, and no stock is taken for any of the three.
		NSArray<XTOrderLine> downloadQuantitiesForOrder = null;
		boolean warehouses = AppSupport.UseWarehouses();
		// With warehouses in use but none set on the order, every line of the order is returned as
		// it stands in the fresh context, and nothing is taken.
		if (warehouses && o.theWarehouse() == null) {
			return o.orderLines();
		}
		try {
			WarehouseMovementsLock.lock();
			log.debug("locking warehouse lock");
			int count = o.orderLines().count();
			NSArray<XTOrderLine> lines = o.orderLines();
			log.debug("lines count: " + count);
			// The unavailable lines, and the products and stocks to notify once the save has
			// succeeded.
			NSMutableArray<XTOrderLine> linesNotAvailable = new NSMutableArray<>();
			NSMutableArray<XTProduct> underStockProducts = new NSMutableArray<>();
			// In warehouse mode products and stocks are added together, so index n in one matches
			// index n in the other; without warehouses only products are added and this list is
			// not read.
			NSMutableArray<XTProductStock> underStockStocks = new NSMutableArray<>();
			if (count > 0) {
				int i = 0;
				for (XTOrderLine l : lines) {
					XTProduct aProduct = l.product();
					BigDecimal quantity = l.theQuantity();
					// Lines without a product, or with a null or non-positive quantity, are
					// neither taken nor reported.
					if (aProduct != null && quantity != null && quantity.doubleValue() > 0 && ec != null) {
						try {
							if (warehouses) {
								try {
									XTProductStock theProductStock = XTProductStock.ProductStock(ec, aProduct, o.theWarehouse());
									BigDecimal currentStockQuantity = theProductStock.theQuantity();
									// A null stock, or one below the ordered quantity, makes the
									// line unavailable: stock 3 with quantity 5 fails, while stock
									// 5 with quantity 5 is taken and leaves 0.00.
									if (currentStockQuantity == null || currentStockQuantity.doubleValue() < quantity.doubleValue()) {
										linesNotAvailable.addObject(l.localInstanceIn(originalEO));
										// This flag is set on the fresh context's copy, which is
										// never saved once any line is unavailable.
										l.setNotAvailable(true);
									} else if (!simulate) {
										double stockQuantity = currentStockQuantity.doubleValue();
										double theQuantityToDownload = quantity.doubleValue();
										stockQuantity -= theQuantityToDownload;
										// Done in double and rounded to two decimals, half up:
										// 1.00 − 0.90 gives 0.09999999999999998, stored as 0.10.
										BigDecimal q = new BigDecimal(stockQuantity);
										q = q.setScale(2, RoundingMode.HALF_UP);
										theProductStock.setTheQuantity(q);
										log.debug("theProductStock updated to: " + q);
										l.setFlagWarehouseUnloaded(true);
										// Zero or negative remaining stock queues an under-stock
										// notification for after the save.
										if (theProductStock.theQuantity().doubleValue() <= 0) {
											underStockProducts.addObject(aProduct);
											underStockStocks.addObject(theProductStock);
										}
									}
								} catch (NoSuchElementException e) {
				                    // A failed stock lookup marks the line unavailable, the same
				                    // as a shortage.
				                    e.printStackTrace();
									linesNotAvailable.addObject(l.localInstanceIn(originalEO));
									l.setNotAvailable(true);
								} catch (IllegalStateException e) {
				                    e.printStackTrace();
									linesNotAvailable.addObject(l.localInstanceIn(originalEO));
									l.setNotAvailable(true);
								}
							} else {
								// if the product presents quantity limitations
								if (aProduct.flagNoQuantityLimit() != null
									&& (aProduct.flagNoQuantityLimit() == false)) {
									if (aProduct.theQuantityInStock() == null
										|| aProduct.theQuantityInStock().doubleValue() < quantity.doubleValue()) {
										linesNotAvailable.addObject(l.localInstanceIn(originalEO));
										l.setNotAvailable(true);
									} else if (!simulate) {
										double stockQuantity = aProduct.theQuantityInStock().doubleValue();
										double theQuantityToDownload = quantity.doubleValue();
										stockQuantity -= theQuantityToDownload;
										BigDecimal q = new BigDecimal(stockQuantity);
										q = q.setScale(2, RoundingMode.HALF_UP);
										aProduct.setTheQuantityInStock(q);
										l.setFlagWarehouseUnloaded(true);
										// Only the product is queued here; the notification gets a
										// null address because warehouses is false.
										if (aProduct.theQuantityInStock().doubleValue() <= 0) {
											underStockProducts.addObject(aProduct);
										}
									}
								}
							}
						} catch (Exception e) {
							// Any other failure on a line also marks it unavailable.
							e.printStackTrace();
							linesNotAvailable.addObject(l.localInstanceIn(originalEO));
							l.setNotAvailable(true);
						}
					}
					i++;
				}
				// Checked once all lines are done: the stock of every line is taken, or, when any
				// line is unavailable, none (the revert discards every change, including the
				// notAvailable flags set on the local copies).
				if (linesNotAvailable.count() > 0) {
					if (!simulate) {
						log.debug("lines with errors: " + linesNotAvailable.count());
						// In simulate mode nothing was changed on stock, so no revert is done and
						// the flags set on the copies are dropped when the context is disposed.
						ec.revert();
					}
				} else {
					if (!simulate) {
						log.debug("ok, well done, saving");
						// The order flag and every line's stock change are saved in this one call.
						o.setFlagWarehouseUnloaded(true);
						ec.saveChanges();
						// Sent only after a successful save; a failing notification is printed and
						// does not stop the others or undo the save.
						for (int n = 0; n < underStockProducts.count(); n++) {
							try {
								underStockProducts.objectAtIndex(n).sendProductUnderStockNotification(warehouses ? underStockStocks.objectAtIndex(n).theAddress() : null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				if (linesNotAvailable.count() > 0) {
					downloadQuantitiesForOrder = linesNotAvailable;
				}
			} else {
				// An order with no lines returns null, the same as full success.
				log.debug("no order lines!");
			}
		} finally {
			// Runs on every path, releasing the lock and disposing the fresh context.
			WarehouseMovementsLock.unlock();
			ec.dispose();
			ec = null;
		}
		return (downloadQuantitiesForOrder);
	}

	/**
	 * Appends value to the property's list of values and saves, in a fresh context; nothing
	 * changes when the property or its list is null or the value is already present. Duplicates
	 * are never added.
	 */
	public synchronized void addValueToProperty(String value, String key) {
		EOEditingContext currentEditingContext = ERXEC.newEditingContext();
		XTProperty p = XTProperty.propertyForKey(currentEditingContext, key, new NSArray<>(value));
		if (p != null && p.theValuesArray() != null && !p.theValuesArray().contains(value)) {
			NSMutableArray<String> values = p.theValuesArray().mutableClone();
			values.addObject(value);
			p.setTheValuesArray(values);
			currentEditingContext.saveChanges();
		}
		currentEditingContext.dispose();
		currentEditingContext = null;
		p = null;
	}

	/*
	 * XTContainer utilities
	 */
	/** test the XTContainer name for univocity */
	public synchronized boolean containerNameUnivocity(String name, Integer id) {
		// Returns true only when no container matches; one match, several matches or a null name
		// all give false. With name N and id 7, a container 7 that is the only one named N is left
		// out of the query, so nothing is found and the result is true.
		if (name != null) {
			String format = null;
			NSArray<Object> args = null;
			// with an id the container itself is excluded from the check (the name is being modified)
			if (id != null) {
				// Placeholders come in pairs of key then value, matched in order with args.
				format = "%@ = %@ and %@ != %@";
				Object[] o = { XTContainer.THE_NAME_KEY, name, XTContainer.ID_XT_CONTAINER_KEY, id };
				args = new NSArray<Object>(o);
			} else {
				format = "%@ = %@";
				Object[] o = { XTContainer.THE_NAME_KEY, name };
				args = new NSArray<Object>(o);
			}
			EOEditingContext currentEditingContext = ERXEC.newEditingContext();
			try {
				// EOUtilities throws EOObjectNotAvailableException when nothing matches and
				// MoreThanOneException when several rows match; returning normally means exactly
				// one match.
				EOUtilities.objectWithQualifierFormat(currentEditingContext, "XTContainer", format, args);
				return false;
			} catch (EOUtilities.MoreThanOneException e) {
				return false;
			} catch (EOObjectNotAvailableException e) {
				return true;
			} finally {
				// Disposed on every return path.
				currentEditingContext.dispose();
				currentEditingContext = null;
			}
		} else {
			return false;
		}
	}

    /**
     * This method verifies if the username is univoque
     *
     * @return true if no other user with such username exists
     * @param idXTUser does not count this user
     */
    public synchronized boolean usernameUnivocity(String username, Integer idXTUser){
    	// Returns true only when no matching user exists; a null username gives false.
    	if (username != null) {
    		EOQualifier qualifier = null;
    		if (idXTUser != null) {
    			// With an id, that user is left out, so a user keeping their own username still
    			// passes.
    			qualifier = ERXQ.and(
    					ERXQ.is(XTUser.THE_USERNAME_KEY, username),
    					ERXQ.notEquals(XTUser.ID_XT_USER_KEY, idXTUser));
    		} else {
    			// A single qualifier, so only the username is matched.
    			qualifier = ERXQ.and(
    					ERXQ.is(XTUser.THE_USERNAME_KEY, username));
    		}
    		EOEditingContext currentEditingContext = ERXEC.newEditingContext();
    		try {
    			// The catches below read IllegalStateException as several users found and
    			// NoSuchElementException as none.
    			XTUser.fetchRequiredXTUser(currentEditingContext, qualifier);
    		} catch (java.lang.IllegalStateException mtooe) {
    			//illegal state exception means that more than one
    			//user has been found for this query
    			return false;
    		} catch (java.util.NoSuchElementException nsee) {
    			//no such a user, good as we desiderated
    			return true;
    		} finally {
    			currentEditingContext.dispose();
    			currentEditingContext = null;
    		}
    	}
    	// Reached for a null username and when exactly one other user has the username, since the
    	// fetch then returns normally.
    	return false;
    }

	/*
	 * XTProduct utilities
	 */
	/** test the XTProduct randomID for univocity */
	public synchronized boolean productRandomIDUnivocity(String randomID, Integer id) {
		// Same rule as containerNameUnivocity: true only when no other product has this randomID;
		// a null randomID gives false.
		if (randomID != null) {
			String format = null;
			NSArray<Object> args = null;
			// with an id the product itself is excluded from the check (the randomID is being modified)
			if (id != null) {
				format = "%@ = %@ and %@ != %@";
				Object[] o = { XTProduct.THE_RANDOM_ID_KEY, randomID, XTProduct.ID_XT_PRODUCT_KEY, id };
				args = new NSArray<>(o);
			} else {
				format = "%@ = %@";
				Object[] o = { XTProduct.THE_RANDOM_ID_KEY, randomID };
				args = new NSArray<Object>(o);
			}
			EOEditingContext currentEditingContext = ERXEC.newEditingContext();
			try {
				// Returning normally means exactly one other product has the id, so it is not
				// unique.
				EOUtilities.objectWithQualifierFormat(currentEditingContext, "XTProduct", format, args);
				return false;
			} catch (EOUtilities.MoreThanOneException e) {
				return false;
			} catch (EOObjectNotAvailableException e) {
				return true;
			} finally {
				currentEditingContext.dispose();
				currentEditingContext = null;
			}
		} else {
			return false;
		}
	}

	/*
	 * XTUser utilities
	 */
	/** test the XTUser username for univocity */
	public synchronized boolean usernameUnivocity(EOEditingContext ec, String username, String email, Integer idXTUser) {
		// Works in the caller's context, which is neither saved nor disposed; the match is built
		// by XTQ.usernameQualifier from both username and email.
		if (username != null) {
			EOQualifier qualifier = XTQ.usernameQualifier(username, email);
			
			// with an id the user itself is excluded from the check
			if (idXTUser != null) {
				qualifier = ERXQ.and(qualifier,
						XTUser.ID_XT_USER.isNot(idXTUser));
			}
			try {
				XTUser.fetchRequiredXTUser(ec, qualifier);
				// Exactly one match means the username is taken.
				return false;
			} catch (IllegalStateException e) {
				return false;
			} catch (NoSuchElementException e) {
				return true;
			}
		} else {
			return false;
		}
	}

	/*
	 * QUERY utilities
	 */
	/** fetch the published New products **/
	public static <T extends XTProduct>NSArray<T> newPublishedProducts(EOEditingContext ec, NSArray<EOSortOrdering> sortOrderings) {
		// The shared publishing rules are applied through the product's container relationship, so
		// a product is shown only while its container is published.
		String qualifierFormat = sharedFormat();
		NSMutableArray<Object> arguments = sharedArguments(XTProduct.CONTAINER_KEY).mutableClone();
		// only the products flagged as new
		qualifierFormat = qualifierFormat + " and %@ = %@";
		Object[] objects = {XTProduct.FLAG_NEW_PRODUCTS_KEY, AppSupport.FLAG_TRUE};
		arguments.addObjectsFromArray(new NSArray<Object>(objects));
		// Fetched from the database, then copied into a mutable array so it can be sorted in
		// place.
		NSMutableArray<T> results = (NSMutableArray<T>) EOUtilities.objectsWithQualifierFormat(ec, "XTProduct", qualifierFormat,
				arguments).mutableClone();
		// and now order them
		if (sortOrderings == null) {
			EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(XTProduct.CONTAINER_KEY + "." + XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
			EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey(XTProduct.CONTAINER_KEY + "." + XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
			NSMutableArray<EOSortOrdering> sorters = new NSMutableArray<>(sortByPosition);
			sorters.addObject(sortByPublishedDate);
			sortOrderings = sorters;
		}
		EOSortOrdering.sortArrayUsingKeyOrderArray(results, sortOrderings);
		return results;
	}

	/**
	 * Uses the default container ordering.
	 */
	public static <T extends XTProduct>NSArray<T> newPublishedProducts(EOEditingContext ec) {
		return newPublishedProducts(ec, null);
	}

	/**
	 * fetch the published promoted products
	 **/
	public static <T extends XTProduct>NSArray<T> promotedPublishedProducts(EOEditingContext ec) {
		// Same as newPublishedProducts but selects the promoted flag and always uses the fixed
		// container ordering.
		String qualifierFormat = sharedFormat();
		NSMutableArray<Object> arguments = sharedArguments(XTProduct.CONTAINER_KEY).mutableClone();
		// only the promoted products
		qualifierFormat = qualifierFormat + " and %@ = %@";
		Object[] objects = {XTProduct.FLAG_PROMO_KEY, AppSupport.FLAG_TRUE};
		arguments.addObjectsFromArray(new NSArray<Object>(objects));
		NSMutableArray<T> results = (NSMutableArray<T>) EOUtilities.objectsWithQualifierFormat(ec, "XTProduct", qualifierFormat,
				arguments).mutableClone();
		// and now order them
		EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(XTProduct.CONTAINER_KEY + "." + XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
		EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey(XTProduct.CONTAINER_KEY + "." + XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
		NSMutableArray<EOSortOrdering> sorters = new NSMutableArray<>(sortByPosition);
		sorters.addObject(sortByPublishedDate);
		EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
		return results;
	}

	public static <T extends XTProduct>NSArray<T> featuredPublishedProducts(EOEditingContext ec) {
		// Same as promotedPublishedProducts but selects the featured flag.
		String qualifierFormat = sharedFormat();
		NSMutableArray<Object> arguments = sharedArguments(XTProduct.CONTAINER_KEY).mutableClone();
		// only the featured products
		qualifierFormat = qualifierFormat + " and %@ = %@";
		Object[] objects = {XTProduct.FLAG_FEATURED_KEY, AppSupport.FLAG_TRUE};
		arguments.addObjectsFromArray(new NSArray<Object>(objects));
		NSMutableArray<T> results = (NSMutableArray<T>) EOUtilities.objectsWithQualifierFormat(ec, "XTProduct", qualifierFormat,
				arguments).mutableClone();
		// and now order them
		EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(XTProduct.CONTAINER_KEY + "." + XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
		EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey(XTProduct.CONTAINER_KEY + "." + XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
		NSMutableArray<EOSortOrdering> sorters = new NSMutableArray<>(sortByPosition);
		sorters.addObject(sortByPublishedDate);
		EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
		return results;
	}

	/**
	 * fetch the published contained containers for a container
	 **/
	public static <T extends XTContainer>NSArray<T> publishedContainersForContainer(EOEditingContext ec, XTContainer parentContainer) {
		// With a null prefix the publishing rules test the container's own attributes.
		String qualifierFormat = sharedFormat();
		NSMutableArray<Object> arguments = sharedArguments(null).mutableClone();
		// only the children of the parent container
		qualifierFormat = qualifierFormat + " and %@ = %@";
		// Matches on the parent's id attribute, so a null parentContainer throws here.
		Object[] objects = {XTContainer.ID_PARENT_CONTAINER_KEY, parentContainer.idXTContainer()};
		arguments.addObjectsFromArray(new NSArray<Object>(objects));
		NSMutableArray<T> results = (NSMutableArray<T>) EOUtilities.objectsWithQualifierFormat(ec, "XTContainer", qualifierFormat,
				arguments).mutableClone();
		// and now order them
		EOSortOrdering sortByPosition =  EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
		EOSortOrdering sortByPublishedDate =  EOSortOrdering.sortOrderingWithKey( XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
		NSMutableArray<EOSortOrdering> sorters = new NSMutableArray<>(sortByPosition);
		sorters.addObject(sortByPublishedDate);
		EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
		return results;
	}

	public static <T extends XTContainer>NSArray<T> publishedContainersForContainerAndPosition(EOEditingContext ec, XTContainer parentContainer, String flagPosition) {
		String qualifierFormat = sharedFormat();
		NSMutableArray<Object> arguments = sharedArguments(null).mutableClone();
		// only the children of the parent container in the given layout position
		qualifierFormat = qualifierFormat + " and %@ = %@ and %@ = %@";
		Object[] objects = {XTContainer.ID_PARENT_CONTAINER_KEY, parentContainer.idXTContainer(), XTContainer.FLAG_LAYOUT_POSITION_KEY, flagPosition};
		arguments.addObjectsFromArray(new NSArray<Object>(objects));
		NSMutableArray<T> results = (NSMutableArray<T>) EOUtilities.objectsWithQualifierFormat(ec, "XTContainer", qualifierFormat,
				arguments).mutableClone();
		// and now order them
		EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey( XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
		EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
		NSMutableArray<EOSortOrdering> sorters = new NSMutableArray<>(sortByPosition);
		sorters.addObject(sortByPublishedDate);
		EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
		return results;
	}

	public static <T extends XTContainer>NSArray<T> publishedContainersForContainerPositionAndClass(EOEditingContext ec, XTContainer parentContainer, String flagPosition, String containerClass) {
		String qualifierFormat = sharedFormat();
		NSMutableArray<Object> arguments =sharedArguments(null).mutableClone();
		// only the children of the parent container, optionally filtered by layout position and class
		qualifierFormat = qualifierFormat + " and %@ = %@" + ((flagPosition != null) ? " and %@ = %@" : "") + ((containerClass != null) ? " and %@ = %@" : "");
		arguments.addObject(XTContainer.ID_PARENT_CONTAINER_KEY);
		arguments.addObject(parentContainer.idXTContainer());
		if (flagPosition != null) {
			arguments.addObject(XTContainer.FLAG_LAYOUT_POSITION_KEY);
			arguments.addObject(flagPosition);
		}
		if (containerClass != null) {
			arguments.addObject(XTContainer.FLAG_CONTAINER_CLASS_KEY);
			arguments.addObject(containerClass);
		}
		NSMutableArray<T> results = (NSMutableArray<T>)EOUtilities.objectsWithQualifierFormat(ec, "XTContainer", qualifierFormat, arguments).mutableClone();
		// and now order them
		EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey( XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
		EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey( XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
		NSMutableArray<EOSortOrdering> sorters = new NSMutableArray<>(sortByPosition);
		sorters.addObject(sortByPublishedDate);
		EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
		return results;
	}

	public static <T extends XTContainer>NSArray<T> publishedContainersForContainerPositionAndClasses(EOEditingContext ec, XTContainer parentContainer, String flagPosition, NSArray<String> containerClass) {
		// not implemented, always returns null
		return null;
	}

	/**
	 * accessory methods to share query components into unified query better maintenable
	 **/
	private static String sharedFormat() {
		// the user-managed and draft flags must be false,
		// the expiration date must not be passed (or be null)
		// and the published date must be reached (or be null)
		String qualifierFormat = "%@ = %@ and %@ = %@ and "
				+ "(%@ >= %@ or %@ = %@) and "
				+ "(%@ <= %@ or %@ = %@)";
		// Holds twelve placeholders that sharedArguments fills with twelve objects in the same
		// order; changing one of the two requires the same change in the other.
		return qualifierFormat;
	}

	/**
	 * A null prefix tests keys on the fetched entity itself; a relationship key such as
	 * XTProduct.CONTAINER_KEY is joined with "." in front of each key, so the rules are tested on
	 * the related container.
	 */
	private static NSArray<Object> sharedArguments(String bindingsPrefix) {
		NSMutableArray<Object> publicArguments = new NSMutableArray<>();
		String localBindingsPrefix = "";
		if (bindingsPrefix != null) {
			localBindingsPrefix = bindingsPrefix + ".";
		}
		// One timestamp, taken at each call, serves both date tests.
		NSTimestamp currentDate =  new NSTimestamp();
		// The null marker of key-value coding is used for the "= null" alternatives, so a missing
		// expiration or published date still passes.
		Object[] objects = {localBindingsPrefix + XTContainer.FLAG_USER_MANAGED_KEY, AppSupport.FLAG_FALSE, localBindingsPrefix + XTContainer.FLAG_DRAFT_KEY, AppSupport.FLAG_FALSE, localBindingsPrefix + XTContainer.THE_EXPIRATION_DATE_KEY, currentDate, localBindingsPrefix + XTContainer.THE_EXPIRATION_DATE_KEY, WOComponent.NullValue, localBindingsPrefix + XTContainer.THE_PUBLISHED_DATE_KEY, currentDate, localBindingsPrefix + XTContainer.THE_PUBLISHED_DATE_KEY, WOComponent.NullValue};
		publicArguments = new NSMutableArray<>(objects);
		return publicArguments;
	}

	/** fetches the published and visible addresses owned by containers **/
	public static NSArray<XTAddressInterface> publishedPublicAddressesForRegionName(EOEditingContext ec, String idCountry, String regionNickname) {
		// A null nickname or the WONoSelectionString value means no region filter.
		if (regionNickname != null && !regionNickname.equals("WONoSelectionString")) {
			// The nickname is expected to match exactly one region; the required fetch throws
			// otherwise.
			XPRegion region = XPRegion.fetchRequiredXPRegion(ec, XPRegion.NICKNAME_KEY, regionNickname);
			NSMutableArray<String> stateCodes = new NSMutableArray<>();
			// A region with no states gives an empty list, which applies no state filter at all.
			for (XPState state : region.states()) {
				stateCodes.addObject(state.stateCode());
			}
			return publishedPublicAddresses(ec, idCountry, stateCodes);
		}
		return publishedPublicAddresses(ec, idCountry, new NSArray<String>());
	}

	public static NSArray<XTAddressInterface> publishedPublicAddresses(EOEditingContext ec, String idCountry) {
		return publishedPublicAddresses(ec, idCountry, new NSArray<String>());
	}

	public static NSArray<XTAddressInterface> publishedPublicAddresses(EOEditingContext ec, String idCountry, String stateCode) {
		// A null stateCode gives a null list, handled like an empty one.
		return publishedPublicAddresses(ec, idCountry, stateCode != null? new NSArray<>(stateCode) : null);
	}

	public static NSArray<XTAddressInterface> publishedPublicAddresses(EOEditingContext ec, String idCountry, NSArray<String> stateCodes) {
		String qualifierFormat = sharedFormat();
		NSMutableArray<Object> arguments = sharedArguments(null).mutableClone();
		// The state filter is applied only together with a country; without a country any state
		// codes are ignored.
		if (idCountry != null) {
			qualifierFormat = qualifierFormat + " and %@ = %@";
			arguments.addObject(XTContainer.ADDRESS_KEY + "." + XTAddress.ID_COUNTRY_KEY);
			arguments.addObject(idCountry);
			if (stateCodes != null && !stateCodes.isEmpty()) {
				// The state tests are ORed inside parentheses: two codes A and B give " and (%@ =
				// %@ or %@ = %@)" with the state key before each code.
				qualifierFormat = qualifierFormat + " and (";

				Integer i = 0;
				for (String stateCode : stateCodes) {
					if (i == 0) {
						qualifierFormat = qualifierFormat + "%@ = %@";
					} else {
						qualifierFormat = qualifierFormat + " or %@ = %@";
					}
					arguments.addObject(XTContainer.ADDRESS_KEY + "." + XTAddress.THE_STATE_KEY);
					arguments.addObject(stateCode);
					i++;
				}
				qualifierFormat = qualifierFormat + ")";
			}
		}
		// remove non-reseller containers
		qualifierFormat = qualifierFormat + " and %@ = %@";
		arguments.addObject(XTContainer.FLAG_CONTAINER_CLASS_KEY);
		// Matched against the constant's name.
		arguments.addObject(XTClass.RESELLER.name());

		NSMutableArray<XTContainer> results = (NSMutableArray<XTContainer>) EOUtilities.objectsWithQualifierFormat(ec, "XTContainer", qualifierFormat,
				arguments).mutableClone();
		// and now order them
		EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareAscending);
		EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey( XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
		NSMutableArray<EOSortOrdering> sorters = new NSMutableArray<>(sortByPosition);
		sorters.addObject(sortByPublishedDate);
		EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
		NSMutableArray<XTAddressInterface> addresses = new NSMutableArray<>();
		// Containers without an address are dropped; the addresses keep the container sort order.
		for (XTContainer container : results) {
			if (container.address() != null) {
				addresses.addObject(container.address());
			}
		}
		return addresses;
	}

	/** list the ids of the containers related to any of the given categories **/
	public static NSArray<Integer> ContainersIDForRelatedContainers(NSArray<XTContainer> categories) {
		// Builds SQL on the join table, with one OR clause per given container id; ids 3 and 5
		// give "where idXTContainer = 3 or idXTContainer = 5 order by idXTOtherContainer;".
		EOEditingContext editingContext = ERXEC.newEditingContext();
		String query = "select distinct(idXTOtherContainer) as id  from JTXTContainerXTContainer where ";
		Integer i = 0;
		for (XTContainer container : categories) {
			query = query + (i > 0 ? " or " : "") + "idXTContainer = " + container.idXTContainer();
			i++;
		}
		query = query + " order by idXTOtherContainer;";
		NSMutableArray<Integer> integers = new NSMutableArray<>();
		// Run against the XTCms model, with each row read under the key "id".
		NSArray<NSDictionary<String, Object>> results = EOUtilities.rawRowsForSQL(editingContext, "XTCms", query, new NSArray<>("id"));
		for (NSDictionary<String, Object> dictionary : results) {
			Object o = dictionary.objectForKey("id");
			Integer value = null;
			// The id may arrive as Long, Integer or BigDecimal; a Long is narrowed with intValue,
			// a BigDecimal with intValueExact, which throws ArithmeticException on a fraction or
			// an out-of-range value, and any other type is dropped.
			if (o instanceof Long) {
				value = ((Long) o).intValue();
			}
			if (o instanceof Integer) {
				value = (Integer) o;
			}
			if (o instanceof BigDecimal ) {
				value = Integer.valueOf(((BigDecimal) o).intValueExact());
			}
			if (value != null) {
				integers.addObject(value);
			}
		}
		return integers;
	}

	/** list the ids of the containers that relate to any of the given containers **/
	public static NSArray<Integer> ContainersIDForOtherRelatedContainers(NSArray<XTContainer> containers) {
		// Reverse of ContainersIDForRelatedContainers: the SQL matches the other side of the join
		// table and returns the ids of the containers that link to the given ones.
		EOEditingContext editingContext = ERXEC.newEditingContext();
		String query = "select distinct(idXTContainer) as id  from JTXTContainerXTContainer where ";
		Integer i = 0;
		for (XTContainer container : containers) {
			query = query + (i > 0 ? " or " : "") + "idXTOtherContainer = " + container.idXTContainer();
			i++;
		}
		query = query + " order by idXTContainer;";
		NSMutableArray<Integer> integers = new NSMutableArray<>();
		NSArray<NSDictionary<String, Object>> results = EOUtilities.rawRowsForSQL(editingContext, "XTCms", query, new NSArray<>("id"));
		for (NSDictionary<String, Object> dictionary : results) {
			Object o = dictionary.objectForKey("id");
			Integer value = null;
			// Same conversion of Long, Integer and BigDecimal ids as in
			// ContainersIDForRelatedContainers.
			if (o instanceof Long) {
				value = ((Long) o).intValue();
			}
			if (o instanceof Integer) {
				value = (Integer) o;
			}
			if (o instanceof BigDecimal) {
				value = Integer.valueOf(((BigDecimal) o).intValueExact());
			}
			if (value != null) {
				integers.addObject(value);
			}
		}
		return integers;
	}


	// read file
	/** Opens an existing file for reading. The file can be in any format (it could be binary or text) **/

	public static FileInputStream openFileForReading(File theFile) {

		// Returns null when the file cannot be opened, for example when it is missing.
		try {
			FileInputStream inStream = new FileInputStream(theFile);
			return (inStream);
		} catch (FileNotFoundException ex) {
			return (null);
		}
	}

	/**
	 * Returns null both at end of stream and on a read error, so callers cannot tell the two
	 * apart.
	 */
	public static String readALineFromStream(BufferedReader in) {
		String record;
		try {
			record = in.readLine();
			return (record);
		} catch (IOException e) {
			return (null);
		}
	}

	/**
	 * Returns null when the encoding is not supported.
	 */
	public static BufferedReader openReaderWithEncoding(FileInputStream inStream, String theEncoding) {
		BufferedReader dataInStream;
		try {
			dataInStream = new BufferedReader(new InputStreamReader(inStream, theEncoding));
			return (dataInStream);
		} catch (UnsupportedEncodingException ex) {
			return (null);
		}
	}

	public static void CreateUsers(File theFile, String[] attributeKeys) {
		// Uses the separator XTProductsImport.unicodeTABString.
		CreateUsers(theFile, XTProductsImport.unicodeTABString, attributeKeys);
	}

	/**
	 * Each line of the file becomes one user; column c is stored under attributeKeys[c].
	 */
	public static void CreateUsers(File theFile, String separator, String[] attributeKeys) {
		// open the file for reading, one line of text at a time
		if (theFile != null && attributeKeys != null && attributeKeys.length > 0 && theFile.exists()) {
			// One context serves the whole import; each line is saved or reverted before the next
			// is read.
			EOEditingContext ec = ERXEC.newEditingContext();
			FileInputStream inStream = XTEOUtilities.openFileForReading(theFile);
			BufferedReader dataInStream = XTEOUtilities.openReaderWithEncoding(inStream, "UTF-8");
			String aLine = readALineFromStream(dataInStream);
			// An empty file throws after the reader and context have been closed.
			if (aLine == null) {
			    closeImport(dataInStream, ec);
			    throw new NoSuchElementException("cannot read line from file: " + theFile.getAbsolutePath());
			}
			Integer i = 0;
			while (aLine != null) {
				i++;
				// split treats the separator as a regular expression and drops trailing empty
				// fields, so empty columns at the end of a line count as missing.
				String [] tokens = aLine.split(separator != null ? separator : XTProductsImport.unicodeTABString);
				XTUser user = XTUser.newUser(ec);
				// subscribed unless the newsletter column says otherwise
				user.setFlagSubscribeNewsletter(true);
				// take the data from the correct column.
				// Since there might be less columns than
				// attributeKeys.length, missing columns are skipped
				try {
					int c = 0;
					for (String key : attributeKeys) {
						try {
							// A line with fewer fields than keys throws here; the catch skips that
							// key while c still advances, so later keys stay on their own columns.
							String stringVal = tokens[c];
							// For a dotted key whose first part equals MAIN_ADDRESS_KEY, the part
							// after the first dot is set on the user's main address.
							String[] keys = key.split("\\.");
							// keys on the main address are set on the user's main address
							if (keys[0].equals(XTUser.MAIN_ADDRESS_KEY)) {
								user.mainAddress().takeValueForKey(stringVal, keys[1]);
							} else if (key.equals(XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY)) {
								// Boolean.valueOf gives true only for "true" in any letter case;
								// every other text gives false.
								Boolean val = Boolean.valueOf(stringVal);
								user.takeValueForKey(val, key);
							} else if (key.equals(XTUser.FLAG_HIDDEN_KEY)) {
								Boolean val = Boolean.valueOf(stringVal);
								user.takeValueForKey(val, key);
							} else {
								user.takeValueForKey(stringVal, key);
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							
						}
						c++;
						
					}
					
					// validate the user
					NSArray<String> errors = XTUser.ValidateUserInsertion(user, ec, true);
					// A null or empty error list means the user is accepted.
					if (errors == null || errors.isEmpty()) {
						// Accepted users are always confirmed.
						user.setFlagConfirmed(true);
						if (user.theUsername() == null) {
							// The username defaults to the email when no column set it.
							user.setTheUsername(user.theEmail());
						}
						// Saved line by line, so users from earlier lines stay saved if a later
						// line fails.
						ec.saveChanges();
					} else {
						System.out.println("line insertion: " + i + " failed");
						System.out.println(aLine);
						System.out.println(errors);
						// Reverting discards this line's new user, so the next line starts from a
						// clean context.
						ec.revert();
					}
				} catch (Exception e) {
					// Any exception, including a failed save, reverts this line and the import
					// goes on.
					e.printStackTrace();
					System.out.println("line: " + i + " failed");
					ec.revert();
				}
				// read another line from the file
				aLine = readALineFromStream(dataInStream);
			}
			closeImport(dataInStream, ec);
		}

	}

	/**
	 * The context is disposed even if closing the reader fails.
	 */
	private static void closeImport(BufferedReader in, EOEditingContext ec) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ec.dispose();
	}

}
