package it.belmedor.xtro;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.appserver.ERXApplication;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.extensions.XTContent;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XtroProperties;
import java.util.GregorianCalendar;
import java.util.Locale;

public class XTContainer extends _XTContainer {

	/**
	 * The global switch is read once, when the instance is created, so later property changes do
	 * not affect existing instances.
	 */
	private String _allowHomePublishing = XtroProperties.stringForKeyWithDefault("XTRO.ALLOW.HOME_PUBLISHING", AppSupport.FLAG_NO);

	@Override
	public void setTheDirectActionName(String aValue) {
		// Template caches are flushed before the name is stored, even when the name does not
		// change.
		flushTemplateCaches();
		super.setTheDirectActionName(aValue);
	}

	public void setTheDirectAction(String aValue) {
		setTheDirectActionName(aValue);
	}

	/**
	 * Enum valueOf is exact-case and throws for a null or unknown name, while the isXxx() checks
	 * compare ignoring case.
	 */
	public XTClass theClass() {
		return XTClass.valueOf(flagContainerClass());
	}

	/**
	 * Setta la propriet&agrave; draft
	 * 
	 * @param aValue
	 */
	public void setIsDraft(boolean aValue) {
		// This goes through setFlagDraft, so publishing triggers the home-flag reset, the image
		// notification and the hash update.
		if (aValue)
			setFlagDraft(AppSupport.FLAG_TRUE);
		else
			setFlagDraft(AppSupport.FLAG_FALSE);
	}

	/*
	 * On publication clears the home publishing flag and notifies when the
	 * container is an image with an attached file; always updates the query hash.
	 */
	@Override
	public void setFlagDraft(Integer value) {
		// The draft state is read before the value is stored, so that a change from draft to
		// published can be detected. Setting an already published container to published again
		// clears nothing and posts nothing.
		boolean wasDraft = isDraft();
		super.setFlagDraft(value);
		if (wasDraft && value != null && value.intValue() == AppSupport.FLAG_FALSE) {
			setFlagHomePublished(false);
			LocalizedMultimediaContent mainLanguageMultimediaContent = mainLanguageMultimediaContent();
			boolean validImage = isImage() && mainLanguageMultimediaContent != null && mainLanguageMultimediaContent.hasTheFileAttached();
			if (validImage) {
				// The posted object is the container itself. Only a draft-to-published change of
				// an image whose main-language content has a file attached triggers it.
				NSNotificationCenter.defaultCenter().postNotification(ContainerWithImagePublicationNotificationManager, this);
			}
		}
		// The hash is recomputed on every call, even when the value is unchanged. The draft
		// argument comes from the incoming value rather than flagDraft(), so a null value counts
		// as not equal to 1.
		setTheQueryHash(XTQ.hashQuery(value != null && value.intValue() == 1, flagDeleted(), flagTemplate(), userManaged(), flagTestPublished()));
	}

	/**
	 * @return il flag draft, 0 se non impostato
	 */
	@Override
	public Integer flagDraft() {
		// A stored null reads as 0, so this getter never returns null.
		if (super.flagDraft() == null)
			return 0;
		return super.flagDraft();
	}

	/**
	 * @return true se cancellato
	 */
	@Override
	public Boolean flagDeleted() {
		return super.flagDeleted() != null && super.flagDeleted();
	}

	@Override
	public Boolean flagTemplate() {
		return super.flagTemplate() != null && super.flagTemplate();
	}

	/**
	 * @return true se in attesa di test flag
	 */
	@Override
	public Boolean flagTestPublished() {
		return super.flagTestPublished() != null && super.flagTestPublished();
	}

	/**
	 * setter di isPublished
	 */
	public void setIsPublished(boolean aValue) {
		// This is the inverse of setIsDraft and passes through the same publication side effects.
		if (aValue)
			setFlagDraft(AppSupport.FLAG_FALSE);
		else
			setFlagDraft(AppSupport.FLAG_TRUE);
	}

	/**
	 * setter di isStaticInternalURL
	 */
	public void setIsStaticInternalURL(boolean aValue) {
		if (aValue)
			setFlagStaticInternalURL(AppSupport.FLAG_TRUE);
		else
			setFlagStaticInternalURL(AppSupport.FLAG_FALSE);
	}

	/**
	 * setter di isHomePublished
	 */
	public void setIsHomePublished(boolean aValue) {
		setFlagHomePublished(aValue);
	}

	/**
	 * setter di showContentIntro
	 */
	public void setShowContentIntro(boolean aValue) {
		if (aValue)
			setFlagContentIntro(AppSupport.FLAG_TRUE);
		else
			setFlagContentIntro(AppSupport.FLAG_FALSE);
	}

    /**
     * setter di comment
     */
    public void setComment(boolean aValue) {
        setFlagComment(aValue);
    }

    /**
     * setter di rss
     */
    public void setRss(boolean aValue) {
        setFlagRss(aValue);
    }
    /**
     * setter di shared
     */
    public void setShared(boolean aValue) {
        setFlagShared(aValue);
    }

    /**
     * setter di showAuthor
     */
	public void setShowAuthor(boolean aValue) {
		if (aValue)
			setFlagShowAuthor(AppSupport.FLAG_TRUE);
		else
			setFlagShowAuthor(AppSupport.FLAG_FALSE);
	}

	/**
	 * setter di showToUsers
	 */
	public void setShowToUsers(boolean aValue) {
		// Showing the container to users also clears user management. Hiding it leaves the
		// user-managed flag as it was.
		if (aValue) {
			setFlagHiddenToUsers(AppSupport.FLAG_FALSE);
			setUserManaged(false);
		} else
			setFlagHiddenToUsers(AppSupport.FLAG_TRUE);
	}

	/**
	 * setter di showThumbnails
	 */
	public void setShowThumbnails(boolean aValue) {
		if (aValue)
			setFlagThumbnail(AppSupport.FLAG_TRUE);
		else
			setFlagThumbnail(AppSupport.FLAG_FALSE);
	}

	/**
	 * setter di showImages
	 */
	public void setShowImages(boolean aValue) {
		if (aValue)
			setFlagShowImages(AppSupport.FLAG_TRUE);
		else
			setFlagShowImages(AppSupport.FLAG_FALSE);
	}
	
    /**
     * setter di showDates
     */
    public void setShowDates(boolean aValue) {
        if (aValue)
            setFlagShowDates(AppSupport.FLAG_TRUE);
        else
            setFlagShowDates(AppSupport.FLAG_FALSE);
    }

    /**
	 * Shows the title or not
	 * 
	 * @return
	 */
	@Deprecated
	public boolean showTitle() {
		return (flagShowTitle() != null && flagShowTitle().booleanValue()) ? true : false;
	}

	/**
	 * Shows or not the title
	 * 
	 * @postcondition: does not save changes
	 * @param aValue
	 */
	@Deprecated
	public void setShowTitle(boolean aValue) {
		setFlagShowTitle(aValue);
	}

	/**
	 * Shows or not the introduction This setter doesn't save changes! does not
	 * change modification date
	 * 
	 * @param aValue
	 *            value of the property
	 */
	@Deprecated
	public void setShowIntro(boolean aValue) {
		setFlagShowIntro(aValue);
	}

	/**
	 * Sets the thumbnail flag
	 * 
	 * @param aValue
	 *            2-state property, true to publish them
	 */
	public void setThumbnail(boolean aValue) {
		if (aValue)
			setFlagThumbnail(AppSupport.FLAG_TRUE);
		else
			setFlagThumbnail(AppSupport.FLAG_FALSE);
	}
	
	/**
	 * Months are zero-based in GregorianCalendar, so 11 is December. The limit is one year before
	 * the sentinel, so the sentinel still counts as beyond the limit after it is moved to
	 * 23:59:59.
	 */
	public final static NSTimestamp xtroDistantFuture = new NSTimestamp(new GregorianCalendar(4000, 11, 31).getTime());
	public final static NSTimestamp xtroDistantFutureLimit = new NSTimestamp(new GregorianCalendar(3999, 11, 31).getTime());

	/**
	 * Sets the expiration date at the end of its day; null means the distant future
	 */
	public void setTheExpirationDateBE(NSTimestamp value) {
	    // A null value is stored as the distant future. Every date then moves to 23:59:59 of its
	    // own day in the JVM default time zone: an input of 10:15:30 becomes 23:59:59 on the same
	    // day. Milliseconds are kept from the input.
	    if (value == null)
	        value = xtroDistantFuture;
		if (value != null) {
			GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance(Locale.ITALIAN);
			cal.setTime(value);
			cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
			cal.set(GregorianCalendar.MINUTE, 59);
			cal.set(GregorianCalendar.SECOND, 59);
			super.setTheExpirationDate(new NSTimestamp(cal.getTime()));
		} else
			super.setTheExpirationDate(value);
	}

	/**
	 * Reading has a side effect: a null stored date is replaced with the distant future through
	 * the plain setter, with no end-of-day adjustment. Any date after the limit is returned as
	 * null, so "never expires" reads as no date.
	 */
	public NSTimestamp theExpirationDateBE() {
	    NSTimestamp v = super.theExpirationDate();
        if (v == null) {
            v = xtroDistantFuture;
            setTheExpirationDate(xtroDistantFuture);
        }
        if (v != null && v.after(xtroDistantFutureLimit))
            return null;
		return v;
	}


	/**
     * Sets the published date (now if null), dropping the seconds and, unless
     * the time is kept, hours and minutes
     */
    @Override
    public void setThePublishedDate(NSTimestamp value) {
        // A null value means now. Seconds are always zeroed. When time is not kept, 14:37:52
        // becomes 00:00:00; when it is kept, 14:37:00. Milliseconds are kept from the input.
        if (value == null)
            value = new NSTimestamp();
        if (value != null) {
            GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance(Locale.ITALIAN);
            cal.setTime(value);
            if (!AppSupport.keepTimeInPublishedDate()) {
                cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
                cal.set(GregorianCalendar.MINUTE, 00);
            }
            cal.set(GregorianCalendar.SECOND, 0);
            super.setThePublishedDate(new NSTimestamp(cal.getTime()));
        } else
            super.setThePublishedDate(value);
    }

	public void setUserManaged(boolean aValue) {
		if (aValue)
			setFlagUserManaged(AppSupport.FLAG_TRUE);
		else
			setFlagUserManaged(AppSupport.FLAG_FALSE);
	}

	/**
	 * Shows or not the table of content of article and likes
	 * 
	 * @return if the article ActionContent-TOC has to be shown
	 */
	public boolean showContentIntro() {
		// A null flag means shown. showAuthor, showToUsers, showImages and showDates share this
		// default.
		return flagContentIntro() == null || flagContentIntro().intValue() == AppSupport.FLAG_TRUE;
	}

    public boolean comment() {
        return flagComment() != null && flagComment();
    }

    /**
     * This returns the element at index 1 of thePath(). Any exception, including a path shorter
     * than two elements, yields null.
     */
    public XTContainer theTopContainer() {
        try {
            return thePath().objectAtIndex(1);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean rss() {
        return flagRss() != null && flagRss();
    }

	public boolean shared() {
        return flagShared() != null && flagShared();
	}

	/**
	 * Shows or not the signature of the owner
	 * 
	 * @return if the signature has to be shown
	 */
	public boolean showAuthor() {
		return flagShowAuthor() == null || flagShowAuthor().intValue() == AppSupport.FLAG_TRUE;
	}

	/**
	 * Shows this node to users if has been set a manual group of users
	 * 
	 * @return <b> false </b> if the node is not visible to users without
	 *         specified privileges
	 */
	public boolean showToUsers() {
		return flagHiddenToUsers() == null || flagHiddenToUsers().intValue() == AppSupport.FLAG_FALSE;
	}

	/**
	 * Shows images in the content
	 * 
	 * @return if images has to be shown
	 */
	public boolean showImages() {
		return flagShowImages() == null || flagShowImages().intValue() == AppSupport.FLAG_TRUE;
	}

    /**
     * Shows thumbnails in the content
     * 
     * @return if thumbnails has to be shown
     */
    public boolean showThumbnails() {
        // This reads the same flag as thumbnail(), but a null flag gives false here and true
        // there.
        return flagThumbnail() != null && flagThumbnail().intValue() == AppSupport.FLAG_TRUE;
    }

	/**
	 * Shows creation and modification dates
	 * 
	 * @return if the dates have to be shown
	 */
	public boolean showDates() {
		return flagShowDates() == null || flagShowDates().intValue() == AppSupport.FLAG_TRUE;
	}

	/**
	 * Shows the introduction
	 * 
	 * @return true if the introduction is to be shown
	 */
	public boolean showIntro() {
		// A null flag means not shown, as for comment, rss and shared.
		return flagShowIntro() != null && flagShowIntro().booleanValue();
	}

	/**
	 * Indicates if the thumbnail is set; true when the flag is not set
	 * 
	 * @return boolean thumbnail
	 */
	public boolean thumbnail() {
		// A null flag counts as set, unlike showThumbnails().
		return (flagThumbnail() == null || flagThumbnail().intValue() == AppSupport.FLAG_TRUE);
    }

    /**
     * Indicates if this this object has to be managed by Xtro object managment
     * as userManaged. Never leave this property null
     * 
     * @return boolean userManaged
     */
    public boolean userManaged() {
        // A null flag counts as user-managed.
        return (flagUserManaged() == null || flagUserManaged().intValue() == AppSupport.FLAG_TRUE);
    }
    
 public boolean inheritUserManaged() {
     // This is true if this container or any ancestor is user-managed. It recurses once per
     // nesting level.
     return userManaged() || (container() != null && container().inheritUserManaged());
 }

 /**
	 * Indicates if this object has users group privileges set
	 * 
	 * @return boolean adminUserManaged
	 */
	public boolean adminUserManaged() {
		return (theUsersGroupPrivileges() != null && !theUsersGroupPrivileges().isEmpty());
	}

	/**
	 * Indicates if this object has not to be published on the web site
	 * 
	 * @return <b>false</b> if the object is published
	 */
	public boolean isDraft() {
		// If flagDraft holds a value that is neither FLAG_TRUE nor FLAG_FALSE, both isDraft() and
		// isPublished() return false.
		return flagDraft() == null || flagDraft().intValue() == AppSupport.FLAG_TRUE;
	}


	/**
	 * Indicates if this object may be published on the web site
	 * 
	 * @return <b>true</b> if the object is published
	 */

	public boolean isPublished() {
		return flagDraft() != null && flagDraft().intValue() == AppSupport.FLAG_FALSE;
	}

	/**
	 * Verifica se pubblicato e se non ha la data di scadenza oppure se non scaduto
	 * 
	 * @return boolean value
	 */
	public boolean flagPublished() {
		// This uses the raw stored expiration date. A null date or the distant-future sentinel
		// counts as not expired, and expiry is strict, so the date must be after now.
		return this.isPublished() && (this.theExpirationDate() == null || this.theExpirationDate().after(new NSTimestamp()));
	}

    public boolean isExpired() {
        // At the exact instant of expiration, both isExpired() and flagPublished() are false.
        return theExpirationDate() != null && theExpirationDate().before(new NSTimestamp());
    }

	/**
	 * ritorna checked se l'elemento è pubblicato
	 */
	public String publishedChecked() {
		if (isPublished()) {
			return "checked";
		}
		return null;
	}

    public boolean isLocked() {
        return flagLock() != null && flagLock();
    }

    /**
     * Setta il bit flag di locking sul container per il controllo degli accessi concorrenziali 
     * (NON salva)
     * 
     * @param value
     */
    public void setIsLocked(boolean value) {
        setFlagLock(value);
    }

	/**
	 * Indicates if the node URL is mapped to a specific URL
	 * 
	 * @return <b>true</b> if the node has a static internal URL
	 */
	public boolean isStaticInternalURL() {
		return flagStaticInternalURL() != null && flagStaticInternalURL().intValue() == AppSupport.FLAG_TRUE;
	}

	/**
	 * Indicates if this is published on Home
	 * 
	 * @return <b>true</b> if is published on home page of the site
	 */
	public boolean isHomePublished() {
		return flagHomePublished() != null && flagHomePublished().booleanValue();
	}

	/**
	 * Determine if the object is a section
	 */
	public boolean isSection() {
		// A null class returns false for every isXxx() check of this kind.
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.SECTION.name());
	}

	public boolean isProduct() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.PRODUCT.name());
	}
	

	public boolean isFile() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.FILE.name());
	}
	
	

	/**
	 * Determine if the object is an event
	 * 
	 */
	public boolean isEvent() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.EVENT.name());
	}

	/**
	 * Determine if the object is a promotion
	 * 
	 */
	public boolean isPromotion() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.PROMOTION.name());
	}

	/**
	 * Determine if the object is multimediaContent
	 * 
	 */
	public boolean isMultimediaContent() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.MULTIMEDIA_CONTENT.name());
	}

	/**
	 * Determine if the object is an ordinary content
	 * 
	 */
	public boolean isContent() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.CONTENT.name());
	}

	/**
	 * Determine if the object is a news item
	 * 
	 */
	public boolean isNews() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.NEWS.name());
	}

	/**
	 * Determine whether the object is a site
	 */
	public boolean isSite() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.SITE.name());
	}

	/**
	 * Determine whether the object is a block
	 */
	public boolean isBlock() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.BLOCK.name());
	}

	/**
	 * Determine whether the object is a brand
	 */
	public boolean isBrand() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.BRAND.name());
	}

	/**
	 * Determine whether the object is a brandWrapper
	 * 
	 * @return
	 */
	public boolean isBrandWrapper() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.BRAND_WRAPPER.name());
	}

	/**
	 * Determine whether the object is a category Wrapper
	 * 
	 */
	public boolean isCategoryWrapper() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.CATEGORY_WRAPPER.name());
	}

	/**
	 * Determine whether the object is a category
	 * 
	 */
	public boolean isCategory() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.CATEGORY.name());
	}

	/**
	 * Determine whether the object is a photo gallery
	 * 
	 */
	public boolean isPhotoGallery() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.PHOTO_GALLERY.name());
	}

	/**
	 * Determine whether the object is a newsletter
	 */
	public boolean isNewsletter() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.NEWSLETTER.name());
	}

	/**
	 * Determine whether the object is a file repository
	 * 
	 */
	public boolean isFileRepository() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.FILE_REPOSITORY.name());
	}
	
	/**
	 * Determine whether the object is a reseller
	 * 
	 */
	public boolean isReseller() {
		return flagContainerClass() != null && flagContainerClass().equalsIgnoreCase(XTClass.RESELLER.name());
	}

	/**
	 * Indicates if the keywords can be set
	 * 
	 * @return
	 */
	public boolean allowKeywords() {
		if (flagContainerClass() != null) {
			try {
				// Keywords default to not allowed. A lookup failure is written to stderr and
				// treated as not allowed.
				return XtroProperties.stringForKeyWithDefault("XT.DEFAULT." + flagContainerClass() + ".allowKeywords", AppSupport.FLAG_NO).equals(AppSupport.FLAG_YES);
			} catch (Exception e) {
				System.err.println("Exception " + e);
				return false;
			}
		}
		return false;
	}

	/**
	 * Indicates if the external link can be set
	 * 
	 * @return
	 */
	public boolean allowExternalLink() {
		if (flagContainerClass() != null) {
			try {
				// The key puts the class last, unlike the other "XT.DEFAULT.<class>.*" keys, and
				// defaults to allowed.
				return XtroProperties.stringForKeyWithDefault("XT.DEFAULT.ALLOW_EXT_LINK." + flagContainerClass(), AppSupport.FLAG_YES).equals(AppSupport.FLAG_YES);
			} catch (Exception e) {
				System.err.println("Exception " + e);
				return false;
			}
		}
		return false;
	}
	
	public boolean isExternalLink() {
		// A static internal URL takes precedence over any external URL set on the titles.
		return !this.isStaticInternalURL() && this.hasTheExternalURL();
	}
	
	/**
	 * Indica la presenza di una external url
	 * 
	 * @return
	 */
	public boolean hasTheExternalURL() {
		// The main-language title is checked first, then every localized title. Any non-null URL
		// counts, including an empty one.
		String ext = this.mainLanguageTitle() != null ? this.mainLanguageTitle().theExternalURL() : null;
		if (ext != null) {
			return true;
		}
		if (this.localizedTitles() != null) {
			for (LocalizedTitle titles : this.localizedTitles()) {
				if (titles.theExternalURL() != null) {
					return true;
				}
			}
		}
		return false;
	}	

	/**
	 * Indicates if the titles can be set
	 * 
	 * @return
	 */
	public boolean allowTitles() {
		if (flagContainerClass() != null) {
			return XtroProperties.stringForKeyWithDefault("XT.DEFAULT." + flagContainerClass() + ".allowTitles", AppSupport.FLAG_YES).equals(AppSupport.FLAG_YES);
		}
		// With no class, titles and subtitles are allowed, but positioning, descriptions, style
		// sheet and expiration date are not.
		return true;
	}

	/**
	 * Indicates if the positioning can be setted
	 * 
	 * @return
	 */
	public boolean allowPositioning() {
		if (flagContainerClass() != null) {			
			return XtroProperties.stringForKeyWithDefault("XT.DEFAULT." + flagContainerClass() + ".allowPositioning", AppSupport.FLAG_YES).equals(AppSupport.FLAG_YES);
		}
		return false;
	}

	/**
	 * Indicates if the home publishing property can be setted
	 * 
	 * @return
	 */
	public boolean allowHomePublishing() {
		if (flagContainerClass() != null) {
			// When the global switch is not yes, the result is always false, whatever the
			// per-class property says. The per-class value is compared ignoring case.
			if (_allowHomePublishing.equals(AppSupport.FLAG_YES)) {

				String value = XtroProperties.stringForKey("XT.DEFAULT." + flagContainerClass() + ".allowHomePublishing");
				if (value != null) {
					return value.equalsIgnoreCase(AppSupport.FLAG_YES);
				}
				// The per-class fallback applies only when no property is set. Classes not listed
				// here, such as news or block, get false.
				if (isCategory()) {
					return false;
				} else if (isContent()) {
					return true;
				} else if (isMultimediaContent()) {
					return false;
				} else if (isProduct()) {
					return true;
				} else if (isSection()) {
					return true;
				} else if (isSite()) {
					return false;
				} else if (isFile()) {
					return false;
				} else if (isPhotoGallery()) {
					return false;
				} else if (isReseller()) {
					return false;
				} else if (isEvent()) {
					return false;
				}
			}
		}
		return false;
		
	}
	
	/**
	 * The result is cached per instance on the first call with a non-null class. A later change of
	 * class does not refresh it, and while the class is null nothing is cached.
	 */
	public Boolean allowHTMLHeads = null;

	/**
	 * Indicates if the HTML head can be set
	 * 
	 * @return
	 */
	public boolean allowHTMLHeads() {
		if (allowHTMLHeads == null) {
			if (flagContainerClass() != null) {
				String val = XtroProperties.stringForKey("XT.DEFAULT." + flagContainerClass() + ".allowHTMLHeads");
				if (val != null) {
					allowHTMLHeads = val.equals(AppSupport.FLAG_YES);	
				}
				if (allowHTMLHeads == null) {
					// With no explicit property, only sites allow HTML heads.
					allowHTMLHeads = isSite();
				}
			}
		}
		return allowHTMLHeads != null && allowHTMLHeads;
	}	

	/**
	 * Indica se i sottotitoli sono gestibili col pannello di modifica
	 * 
	 * @return
	 */
	public boolean allowSubtitles() {
		if (flagContainerClass() != null) {
			return XtroProperties.stringForKeyWithDefault("XT.DEFAULT." + flagContainerClass() + ".allowSubtitles", AppSupport.FLAG_YES).equals(AppSupport.FLAG_YES);
		}
		return true;
	}
	
	/**
	 * This is cached per instance after the first query, so the database is hit at most once per
	 * object while its class is set.
	 */
	private Boolean allowRelatedCategories;

	/**
	 * Indica se il container può avere delle categorie correlate
	 * 
	 * @return
	 */
	public boolean allowRelatedCategories() {

		if (flagContainerClass() != null) {

			if (allowRelatedCategories == null) {

				// The query counts categories whose parent is a site and whose allowed classes
				// contain this container's class. A count above zero allows related categories.
				String sql =
					"SELECT COUNT(*) AS c FROM xt_container " +
					"INNER JOIN xt_container as parent_container ON " + ID_PARENT_CONTAINER_SQL_KEY+ "=parent_container.id_xt_container " +
					"WHERE " +
					"parent_container.flag_container_class = '" + XTClass.SITE.name() + "' " +
					"AND xt_container.flag_container_class = '" + XTClass.CATEGORY.name() + "' " +
					"AND " + THE_ALLOWED_CLASSES_FOR_RELATIONSHIP_SQL_KEY + " LIKE "+XPSQL.containsString(flagContainerClass());
		
				Object o = XPSQL.ExtractFromRow("XTCms", sql, "c");

				// A non-numeric result, such as null, is cached as false.
				if (o instanceof Number) {
					allowRelatedCategories = ((Number) o).intValue() > 0;
				} else {
					allowRelatedCategories = false;
				}

			}
			
		}

		return allowRelatedCategories != null && allowRelatedCategories;

	}

	/**
	 * Indica se si possono utilizzare le descrizioni
	 * 
	 * @return
	 */
	public boolean allowContentDescriptions() {
		if (flagContainerClass() != null) {
			return XtroProperties.stringForKeyWithDefault("XT.DEFAULT." + flagContainerClass() + ".allowContentDescriptions", AppSupport.FLAG_YES).equals(AppSupport.FLAG_YES);
		}
		return false;
	}

	/**
	 * Indicates if the style sheet can be set
	 * 
	 * @return
	 */
	public boolean allowStyleSheet() {
		if (flagContainerClass() != null) {
			return XtroProperties.stringForKeyWithDefault("XT.DEFAULT." + flagContainerClass() + ".allowStyleSheet", AppSupport.FLAG_NO).equals(AppSupport.FLAG_YES);
		}
		return false;
	}

	/**
	 * Indicates if the expiration date can be set
	 * 
	 * @return
	 */
	public boolean allowExpirationDate() {
		if (flagContainerClass() != null) {

			// An explicit per-class property wins, compared ignoring case. Otherwise the class
			// decides, and unlisted classes get false.
			String value = XtroProperties.stringForKey("XT.DEFAULT." + flagContainerClass() + ".allowExpirationDate");
			if (value != null) {
				return value.equalsIgnoreCase(AppSupport.FLAG_YES);
			}
			if (isCategory()) {
				return false;
			} else if (isContent()) {
				return true;
			} else if (isMultimediaContent()) {
				return false;
			} else if (isProduct()) {
				return false;
			} else if (isSection()) {
				return true;
			} else if (isSite()) {
				return false;
			} else if (isFile()) {
				return true;
			} else if (isPhotoGallery()) {
				return false;
			} else if (isReseller()) {
				return false;
			} else if (isEvent()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Indicates if the introduction of the article can be showen
	 * 
	 * @return
	 */
	public boolean allowContentIntroductions() {
		if (flagContainerClass() != null) {
			return XtroProperties.stringForKeyWithDefault("XT.DEFAULT." + flagContainerClass() + ".allowContentIntroductions", AppSupport.FLAG_NO).equals(AppSupport.FLAG_YES);
		}
		return false;
	}

	/**
	 * ritorna il nome della pagina per il fe senza il suffisso abbiamo:
	 * Newsletter Category Content MultimediaContent Product Section Site
	 * Reseller PhotoGallery File Event Promotion
	 * 
	 * @return
	 */
	private String theClassURLPart() {
		if (flagContainerClass() != null) {
		    // A parent newsletter overrides this container's own class. An unknown or null class
		    // falls back to "Content".
		    if (container() != null && container().isNewsletter()) {
	            return "Newsletter";
	        }
		    if (isCategory()) {
				return "Category";
			} else if (isContent()) {
				return "Content";
			} else if (isMultimediaContent()) {
				return "MultimediaContent";
			} else if (isProduct()) {
				return "Product";
			} else if (isSection()) {
				return "Section";
			} else if (isSite()) {
				return "Site";
			} else if (isReseller()) {
				return "Reseller";
			} else if (isPhotoGallery()) {
				return "PhotoGallery";
			} else if (isFile()) {
				return "File";
			} else if (isEvent()) {
				return "Event";
			} else if (isPromotion()) {
				return "Promotion";
			}
		}
		return "Content";
	}

	/**
	 * rstituisce la directAction tenendo conto del direcAction forzato
	 * 
	 * @return
	 */
	public String theDirectAction() {
		// A forced direct action name takes precedence over the one derived from the class.
		if (super.theDirectActionName() != null) {
			return super.theDirectActionName();
		}
		return theStandardDirectAction();
	}

	// Validation

	@Override
	public void validateForSave() throws NSValidation.ValidationException {
		super.validateForSave();
	}


	/**
	 * rstituisce la directAction standard (custom) standard tenendo conto del tipo di classe
	 * 
	 */
	public String theStandardDirectAction() {
		if (flagContainerClass() != null) {
			// This throws when the stored class name is not an exact XTClass constant name. A null
			// class falls back to "viewContainer".
			return XTClass.valueOf(flagContainerClass()).theDefaultDirectAction();
		}
		return "viewContainer";
	}

	private boolean deletionLogged = false;
	
	public static boolean skidDeletionTasks = false;
	
	/**
	 * Cancellazione: Cancella tutti i files per questo objects e pulisce i cache relativi
	 */
	@Override
	public void willDelete() throws NSValidation.ValidationException {
		
        // While this static switch is set, deletion cleanup is skipped for every container in the
        // JVM. The superclass willDelete still runs.
        if (!skidDeletionTasks) {

            // The flag allows at most one log entry per instance, but the cleanup below runs on
            // every call.
            if (XTLogger.getLogOperation() && AppSupport.EnableXTLogger() && this.editingContext() != null && !this.deletionLogged) {
                ((XtroApplication) ERXApplication.application()).support().xtLogger().logOperation(this.editingContext().userInfo(),
                        "Delete" ,"Deleting XTContainer with class: " + flagContainerClass(), this.getClass(), this.idXTContainer());
                this.deletionLogged = true;
            }
            // Files and caches are cleared before the notification, so listeners see the container
            // already cleaned up. The notification carries only the id.
            deleteAllFiles();
            
            XTContent.CleanContentCacheForContainer(this.idXTContainer());
            XTQ.clearCaches();
            AppSupport.FlushContainerAccessCache(this.idXTContainer(), null);
            
            NSNotificationCenter.defaultCenter().postNotification(ContainerDeleteNotificationManager, this.idXTContainer());
            
        }
        
		super.willDelete();
	}
	
	public boolean updateFromChild = false;

	public static String ContainerUpdateNotificationManager = "ContainerUpdateNotificationManager";

    public static String ContainerWithImagePublicationNotificationManager = "ContainerWithImagePublicationNotificationManager";
	
	public static String ContainerInsertNotificationManager = "ContainerInsertNotificationManager";
	
    public static String ContainerDeleteNotificationManager = "ContainerDeleteNotificationManager";

    public static String ContainerDidUpdateNotificationManager = "ContainerDidUpdateNotificationManager";
    
    public static String ContainerDidDeleteNotificationManager = "ContainerDidDeleteNotificationManager";

    public static String ContainerDidInsertNotificationManager = "ContainerDidInsertNotificationManager";

    @Override
    public void setTheModificationDate(NSTimestamp value) {
        super.setTheModificationDate(value);
    }

}
