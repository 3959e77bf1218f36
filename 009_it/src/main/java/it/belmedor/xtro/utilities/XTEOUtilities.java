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
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.interfaces.XTAddressInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Class to encapsulate common utilities for
 * EO-related routines.
 */
public final class XTEOUtilities {
    /**
     * Private (singleton) constructor to avoid multiple allocations.
     */
    private XTEOUtilities(){};
    
    /**
     * This method returns the unique shared instance of the singleton
     * @return The shared instance of the class
     */
    public static synchronized XTEOUtilities getInstance() {
        if ( sharedInstance == null ) {
            sharedInstance = new XTEOUtilities();
        }
        return sharedInstance;
    }
    private static XTEOUtilities sharedInstance = null;
    private static final Logger log = Logger.getLogger(XTEOUtilities.class);

    /**
     * This method adds "in a safe way" a new entry to the values of property "key"
     * @param value
     * @param key
     */
    public synchronized void addValueToProperty (String value, String key) {
        EOEditingContext currentEditingContext = ERXEC
                .newEditingContext();
        XTProperty p = XTProperty.propertyForKey(currentEditingContext, key,
                new NSArray(value));
        if ((p != null) && (p.theValuesArray() != null) && (!p.theValuesArray().contains(value))) {
            NSMutableArray<String> values = p.theValuesArray().mutableClone();
            values.add(value);
            p.setTheValuesArray(values);
            currentEditingContext.saveChanges();
        }
        currentEditingContext.dispose();
        currentEditingContext = null;
        p = null;
    }


    /**
     * This method verifies if the container-name is univoque
     *
     * @return true if no other container with such name exists
     * @param id does not count this container
     */
    public synchronized boolean containerNameUnivocity(String name, Integer id) {
        if (name != null) {
            String format = null;
            NSArray<Object> args = null;
            if (id != null) {
                format = "%@ = %@ and %@ != %@";
                Object[] o  = new Object[] {
                        XTContainer.THE_NAME_KEY,
                        name,
                        XTContainer.ID_XT_CONTAINER_KEY,
                        id
                };
                args = new NSArray<Object>(o);
            } else {
                format = "%@ = %@";
                Object[] o  = new Object[] {
                        XTContainer.THE_NAME_KEY,
                        name
                };
                args = new NSArray<Object>(o);
            }
            EOEditingContext currentEditingContext = ERXEC.newEditingContext();
            try {
                EOUtilities.objectWithQualifierFormat(
                        currentEditingContext,
                        "XTContainer",
                        format,
                        args);
            } catch (com.webobjects.eoaccess.EOUtilities.MoreThanOneException mtooe) {
                return false;
            } catch (EOObjectNotAvailableException oae) {
            	//no such a container, good as we desiderated
                return true;
            } finally {
                currentEditingContext.dispose();
                currentEditingContext = null;
            }
        }
        return false;
    }
    
    
    /**
     * This method verifies if the username is univoque
     *
     * @return true if no other user with such username exists
     * @param idXTUser does not count this user
     */
    public synchronized boolean usernameUnivocity(String username, Integer idXTUser){
    	if (username != null) {
    		EOQualifier qualifier = null;
    		if (idXTUser != null) {
    			qualifier = ERXQ.and(
    					ERXQ.is(XTUser.THE_USERNAME_KEY, username),
    					ERXQ.notEquals(XTUser.ID_XT_USER_KEY, idXTUser));
    		} else {
    			qualifier = ERXQ.and(
    					ERXQ.is(XTUser.THE_USERNAME_KEY, username));
    		}
    		EOEditingContext currentEditingContext = ERXEC.newEditingContext();
    		try {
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
    	return false;
    }


    
    /**
     * This method return the published container for a given folder.
     * The parent container must be passed as argument.
     * @param parentContainer
     * @return the published child containers, sorted by position and published date
     */
    public static <T extends XTContainer> NSArray<T> publishedContainersForContainer(EOEditingContext ec, XTContainer parentContainer) {
        String qualifierFormat = XTEOUtilities.sharedFormat();
        NSMutableArray<Object> arguments = XTEOUtilities.sharedArguments(null).mutableClone();

        qualifierFormat += " and %@ = %@";
        Object[] objects = new Object[] {
            XTContainer.ID_PARENT_CONTAINER_KEY, parentContainer.idXTContainer()};
        arguments.addObjectsFromArray(new NSArray<Object>(objects));
        NSMutableArray<T> results =
                EOUtilities.objectsWithQualifierFormat(ec, "XTContainer", qualifierFormat, arguments).mutableClone();
        // sort them as you need to display them afterwards
        EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(
                XTContainer.THE_POSITION_KEY,
                EOSortOrdering.CompareAscending);

        EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
        NSMutableArray<EOSortOrdering> sorters = new NSMutableArray(sortByPosition);
        sorters.addObject(sortByPublishedDate);
        EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
        return results;
    }

    public static <T extends XTContainer> NSArray<T> publishedContainersForContainerAndPosition(EOEditingContext ec, XTContainer parentContainer, String flagPosition) {
        String qualifierFormat = XTEOUtilities.sharedFormat();
        // I usually get the array of qualifier pieces for dates and visibility...
        NSMutableArray<Object> arguments = XTEOUtilities.sharedArguments(null).mutableClone();

        qualifierFormat += " and %@ = %@ and %@ = %@";
        Object[] objects = new Object[] {
                XTContainer.ID_PARENT_CONTAINER_KEY, parentContainer.idXTContainer(),
                XTContainer.FLAG_LAYOUT_POSITION_KEY, flagPosition};
        arguments.addObjectsFromArray(new NSArray<Object>(objects));
        NSMutableArray<T> results =
                EOUtilities.objectsWithQualifierFormat(ec, "XTContainer", qualifierFormat, arguments).mutableClone();
        // sort them as you need to display them afterwards
        EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(
                XTContainer.THE_POSITION_KEY,
                EOSortOrdering.CompareAscending);

        EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
        NSMutableArray<EOSortOrdering> sorters = new NSMutableArray(sortByPosition);
        sorters.addObject(sortByPublishedDate);
        EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
        return results;
    }
    
    public static <T extends XTContainer> NSArray<T> publishedContainersForContainerPositionAndClass(
    		EOEditingContext ec,
    		XTContainer parentContainer,
    		String flagPosition,
    		String containerClass) {
        String qualifierFormat = XTEOUtilities.sharedFormat();
        NSMutableArray<Object> arguments = XTEOUtilities.sharedArguments(null).mutableClone();

        qualifierFormat += " and %@ = %@" + (flagPosition != null ? " and %@ = %@" : "") + ( containerClass != null ? " and %@ = %@" : "");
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
        NSMutableArray<T> results =
                EOUtilities.objectsWithQualifierFormat(ec, "XTContainer", qualifierFormat, arguments).mutableClone();
        // sort them as you need to display them afterwards
        EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(
                XTContainer.THE_POSITION_KEY,
                EOSortOrdering.CompareAscending);

        EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
        NSMutableArray<EOSortOrdering> sorters = new NSMutableArray(sortByPosition);
        sorters.addObject(sortByPublishedDate);
        EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
        return results;
    	
    }
    
    
    /**
     * Not implemented: always returns null.
     */
    public static <T extends XTContainer> NSArray<T> publishedContainersForContainerPositionAndClasses(
    		EOEditingContext ec,
    		XTContainer parentContainer,
    		String flagPosition,
    		NSArray<String> containerClass) {
    	return null;
    }


    private static String sharedFormat() {
        return "%@ = %@ and %@ = %@ and (%@ >= %@ or %@ = %@) and (%@ <= %@ or %@ = %@)";
    }

    private static NSArray<Object> sharedArguments(String bindingsPrefix) {
        NSMutableArray<Object> publicArguments = new NSMutableArray<Object>();
        String localBindingsPrefix = "";
        if (bindingsPrefix != null) {
            localBindingsPrefix = bindingsPrefix + ".";
        }
        NSTimestamp currentDate = new NSTimestamp();
        Object[] objects = new Object[] {
                localBindingsPrefix + XTContainer.FLAG_USER_MANAGED_KEY, XTApplication.FLAG_FALSE,
                localBindingsPrefix + XTContainer.FLAG_DRAFT_KEY, XTApplication.FLAG_FALSE,
                // check expiration date
                localBindingsPrefix + XTContainer.THE_EXPIRATION_DATE_KEY, currentDate,
                localBindingsPrefix + XTContainer.THE_EXPIRATION_DATE_KEY, WOComponent.NullValue,
                localBindingsPrefix + XTContainer.THE_PUBLISHED_DATE_KEY, currentDate,
                localBindingsPrefix + XTContainer.THE_PUBLISHED_DATE_KEY, WOComponent.NullValue
        };
        publicArguments = new NSMutableArray<Object>(objects);
        return publicArguments;
    }


    public static NSArray<XTAddressInterface> publishedPublicAddressesForRegionName(
            EOEditingContext ec, String idCountry, String regionNickname) {
        XPRegion region = XPRegion.fetchRequiredXPRegion(ec, "nickname", regionNickname);
        NSMutableArray<String> stateCodes = new NSMutableArray<String>();
        for (XPState state : region.states())
            stateCodes.addObject(state.stateCode());
        return XTEOUtilities.publishedPublicAddresses(ec, idCountry, stateCodes);
    }


    public static NSArray<XTAddressInterface> publishedPublicAddresses(EOEditingContext ec, String idCountry) {
        return XTEOUtilities.publishedPublicAddresses(ec, idCountry, new NSArray<String>());
    }

    public static NSArray<XTAddressInterface> publishedPublicAddresses(EOEditingContext ec, String idCountry, String stateCode) {
        return XTEOUtilities.publishedPublicAddresses(ec, idCountry, stateCode != null ? new NSArray<String>(stateCode) : null);
    }

    public static NSArray<XTAddressInterface> publishedPublicAddresses(EOEditingContext ec, String idCountry, NSArray<String> stateCodes) {
        String qualifierFormat = XTEOUtilities.sharedFormat();
        // I usually get the array of qualifier pieces for dates and visibility...
        NSMutableArray<Object> arguments = XTEOUtilities.sharedArguments(null).mutableClone();
        // if a country is given, filter by country and, optionally, by any of the given states
        if (idCountry != null) {
            qualifierFormat += " and %@ = %@";
            arguments.addObject(XTContainer.ADDRESS_KEY + "." + XTAddress.ID_COUNTRY_KEY);
            arguments.addObject(idCountry);
            if ( stateCodes != null && !stateCodes.isEmpty() ) {
                qualifierFormat += " and (";
                int i = 0;
                for (String stateCode : stateCodes) {
                    if (i == 0)
                        qualifierFormat += "%@ = %@";
                    else
                        qualifierFormat += " or %@ = %@";
                    arguments.addObject(XTContainer.ADDRESS_KEY + "." + XTAddress.THE_STATE_KEY);
                    arguments.addObject(stateCode);
                    i++;
                }
                qualifierFormat += ")";
            }
        }
        qualifierFormat += " and %@ = %@";
        arguments.addObject(XTContainer.FLAG_CONTAINER_CLASS_KEY);
        arguments.addObject(XTContainer.CLASS_RESELLER);

        NSMutableArray<XTContainer> results =
                EOUtilities.objectsWithQualifierFormat(ec, "XTContainer", qualifierFormat, arguments).mutableClone();
        // sort them as you need to display them afterwards
        EOSortOrdering sortByPosition = EOSortOrdering.sortOrderingWithKey(
                XTContainer.THE_POSITION_KEY,
                EOSortOrdering.CompareAscending);

        EOSortOrdering sortByPublishedDate = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareDescending);
        NSMutableArray<EOSortOrdering> sorters = new NSMutableArray<EOSortOrdering>(sortByPosition);
        sorters.addObject(sortByPublishedDate);
        EOSortOrdering.sortArrayUsingKeyOrderArray(results, sorters);
        NSMutableArray<XTAddressInterface> addresses = new NSMutableArray<XTAddressInterface>();
        for (XTContainer container : results) {
            if (container.address() != null)
                addresses.addObject(container.address());
        }
        return addresses;
    }

    // special methods for operative CMS
    public static NSArray<Integer> ContainersIDForRelatedContainers(NSArray<XTContainer> categories) {
        if (categories.isEmpty())
            return new NSArray<Integer>();
        EOEditingContext editingContext = ERXEC.newEditingContext();
        String query = "select distinct(id_xt_users_group) as idXTContainer  from _xt_container_xt_container where ";
        int i = 0;
        for (XTContainer container : categories) {
            query += (i > 0 ? " or " : "") + "id_xt_container = " + container.idXTContainer();
            i++;
        }
        query += " order by id_xt_users_group;";
        NSMutableArray<Integer> integers = new NSMutableArray<Integer>();
        NSArray<NSDictionary<String,Object>> results =
                EOUtilities.rawRowsForSQL(editingContext, "XTCms", query, new NSArray<String>("idXTContainer"));
        for (NSDictionary<String,Object> dictionary : results) {
            Object o = dictionary.objectForKey("idXTContainer");
            Integer value = null;
            if (o instanceof Long) {
                value = ((Long) o).intValue();
            }
            if (o instanceof Integer) {
                value = (Integer) o;
            }
            if (o instanceof BigDecimal) {
                value = ((BigDecimal) o).intValueExact();
            }
            if (value != null)
                integers.addObject(value);
        }
        return integers;
    }

    public static NSArray<Integer> ContainersIDForOtherRelatedContainers(NSArray<XTContainer> containers) {
        if (containers.isEmpty())
            return new NSArray<Integer>();
        EOEditingContext editingContext = ERXEC.newEditingContext();
        String query = "select distinct(id_xt_container) as idXTContainer  from _xt_container_xt_container where ";
        int i = 0;
        for (XTContainer container : containers) {
            query += (i > 0 ? " or " : "") + "id_xt_users_group = " + container.idXTContainer();
            i++;
        }
        query += " order by id_xt_container;";
        NSMutableArray<Integer> integers = new NSMutableArray<Integer>();
        NSArray<NSDictionary<String,Object>> results =
        		EOUtilities.rawRowsForSQL(editingContext, "XTCms", query, new NSArray<String>("idXTContainer"));
        for (NSDictionary<String,Object> dictionary : results) {
            Object o = dictionary.objectForKey("idXTContainer");
            Integer value = null;
            if (o instanceof Long) {
                value = ((Long) o).intValue();
            }
            if (o instanceof Integer) {
                value = (Integer) o;
            }
            if (o instanceof BigDecimal) {
                value = ((BigDecimal) o).intValueExact();
            }
            if (value != null)
                integers.addObject(value);
        }
        return integers;
    }
    
    
    
    // returns null if the file cannot be opened
    public static FileInputStream openFileForReading(File theFile){
    	FileInputStream inStream;
    	try {
    		inStream = new FileInputStream(theFile);
    		return inStream;
		} catch (FileNotFoundException ex) {
			return null;
		}
    }
    
    public static String readALineFromStream(BufferedReader in){
    	try {
			String record = in.readLine();
			return record;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    }
    
    public static BufferedReader openReaderWithEncoding(FileInputStream inStream, String theEncoding){
		BufferedReader dataInStream;
		try {
			//read input data using specific encoding such as UTF-8
			dataInStream = new BufferedReader(
			      new InputStreamReader(inStream, theEncoding));
			return dataInStream;
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
    }
    
    
    
    public static Character unicodeTABChar ='\u0009';
    
    public static String unicodeTABString = unicodeTABChar.toString();
    
    
	public static void CreateUsers(File theFile, String separator, String [] attributeKeys) {
		if (theFile == null || attributeKeys == null || attributeKeys.length <= 0 || theFile.exists() == false)
			return;
		EOEditingContext ec = ERXEC.newEditingContext();
		FileInputStream inStream = XTEOUtilities.openFileForReading(theFile);
		if (inStream == null)
			throw new NoSuchElementException("cannot open file: " + theFile.getAbsolutePath());
		try {
		//read input data using specific encoding: UTF-8
		BufferedReader dataInStream = XTEOUtilities.openReaderWithEncoding(inStream, "UTF-8");
		String aLine = XTEOUtilities.readALineFromStream(dataInStream);
		if(aLine == null){
			throw new NoSuchElementException("cannot read line from file: " + theFile.getAbsolutePath());
		}
		int i = 0;
		while (aLine != null){
			i ++;
			String[] tokens = aLine.split(Pattern.quote(separator));
			XTUser user = XTUser.GetNewUser();
			user.setFlagSubscribeNewsletter(true);
			try {
				int c = 0;
				for (String key : attributeKeys) {
					try {
						String stringVal = tokens[c];
						String[] destinationKeys = key.split("\\.");
						if (key.equals(XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY)) {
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
				NSArray<String> errors = XTSession.ValidateUserInsertion(user, ec, true);
				if (errors != null && !errors.isEmpty()) {
					System.out.println("line insertion: " + i + " failed");
					System.out.println(aLine);
					System.out.println(errors);
				} else {
					user.setFlagConfirmed(1);
					if (user.theUsername() == null) {
						user.setTheUsername(user.theEmail());
					}
					ec.insertObject(user);
					ec.saveChanges();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ec.revert();
				System.out.println("line: " + i + " failed");
			}	
			//read from file subsequent lines untill file is finished
			aLine = XTEOUtilities.readALineFromStream(dataInStream);
		}
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
			}
		}
	}
    
}
