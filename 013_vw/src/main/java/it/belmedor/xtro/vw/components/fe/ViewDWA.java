/*
 * Supplies a dealer section page with a slideshow, side articles, banners split into three
 * columns, and a batched grid of subsections. Each list is computed once per component and then
 * cached in a field. subSections() loads displayGroup, and currentBatchBanners() reads that
 * display group one batch per repetition row. index is the repetition counter, and it drives the
 * per-item CSS helpers.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;
import it.belmedor.xtro.vw.utils.Arrays;

public class ViewDWA extends ViewSection
{

	public ViewDWA(WOContext context)
	{
		super(context);
	}
	
	private NSArray<XTContainer> slideshowElements;

	/**
	 * Prefers the multimedia of the children of the first gallery under ac. If there is none, it
	 * falls back to a one-element array holding the first image, and otherwise to an empty array,
	 * so the result is never null once computed.
	 */
	public NSArray<XTContainer> slideshowElements()
	{
		if (slideshowElements == null)
		{
			XTContainer	acGI;
			acGI = (XTContainer)valueForKeyPath("ac.first.gallery");
			if (acGI != null)
			{
				// Side effect: this replaces the current container, because the "cc" key path
				// below reads the gallery's children through it.
				setCurrentContainer(acGI);
				NSArray<XTContainer> multimedias = (NSArray<XTContainer>)valueForKeyPath("cc.children.multimedia");
				if (multimedias.count() > 0)
				{
					slideshowElements = multimedias;
					return slideshowElements;
				}
			}
			XTContainer acFI = (XTContainer)valueForKeyPath("ac.first.image");
			if (acFI != null)
			{
				slideshowElements = new NSArray(acFI);
			}
			if (slideshowElements == null)
			{
				slideshowElements = new NSArray();
			}
		}
		return slideshowElements;
	}

	private NSArray<XTContainer> sideArticles;

	private NSArray<XTContainer> banners;

	public NSArray<XTContainer> currentBatchBanners()
	{
		// Display group batches start at 1, so repetition index 0 shows batch 1, index 1 shows
		// batch 2, and so on.
		displayGroup.setCurrentBatchIndex(index+1);
		return displayGroup.displayedObjects();
	}

	public void flushCurrentContainerCaches()
	{
		super.flushCurrentContainerCaches();
	}

	public NSArray<XTContainer> sideArticles()
	{
		if (sideArticles == null)
		{
			// Related articles carry the container's behaviour plus "-Related": behaviour "news"
			// matches "news-Related". Without a behaviour the result stays null and is checked
			// again on every call.
			if (container().theBehaviour() != null)
			{
				EOQualifier q = ERXQ.and(XTQ.BaseQualifier(user()),
						XTQ.BehaviourQualifier(container().theBehaviour()+"-Related"));
				sideArticles = XTContainer.fetchXTContainers(editingContext(), q, XTS.posAscs());
			}
		}
		return sideArticles;
	}


	/**
	 * @return the banners
	 */
	public NSArray<XTContainer> banners()
	{
		if (banners==null && vwsite()!=null && ac()!=null)
		{
			// Stays null, and is retried on the next call, while no site or ac is available.
			banners = (NSArray<XTContainer>)(ac().valueForKey("children.section"));	
		}
		return banners;
	}

	private NSArray<XTContainer> leftBanners;
	private NSArray<XTContainer> centerBanners;
	private NSArray<XTContainer> rightBanners;
	
	public NSArray<XTContainer> leftBanners()
	{
		// The three column getters share banners() and pass offsets 0, 1 and 2 with the same
		// stride argument 3, so each takes a different slice.
		if (leftBanners==null) leftBanners = Arrays.stepped(banners(),0,3);
		return leftBanners;
	}
	
	public NSArray<XTContainer> centerBanners()
	{
		if (centerBanners==null) centerBanners = Arrays.stepped(banners(),1,3);
		return centerBanners;
	}
	
	public NSArray<XTContainer> rightBanners()
	{
		if (rightBanners==null) rightBanners = Arrays.stepped(banners(),2,3);
		return rightBanners;
	}



	public String linkClass()
	{
		if (ERXEOControlUtilities.eoEquals(currentContainer(), container()))
				return "selected";
		return null;
	}


	private String liClass;
	public String liClass()
	{
		// The cache is reset on every call, so the class always reflects the item currently being
		// repeated.
		liClass = null;
		if (liClass==null)
		{
			// The first-item test runs before the last-item test, so a one-item list gets
			// "middle". Only a later final item gets "last".
			if (firstRepetitionItem())
			{
				liClass = "middle";
			}
			else if (lastRepetitionItem())
			{
				liClass = "last";
			}
			else liClass = "middle";
		}
		return liClass;
	}
	
	private boolean lastRepetitionItem()
	{
		if (items()!=null)
		{
			// index is zero-based: with 3 items, index 2 gives 2+1 == 3 and counts as last.
			if (index+1 == items().count()) return true;
			else return false;
		}
		else return false;
	}


	private NSArray<XTContainer> items;

	public NSArray<XTContainer> items()
	{
		if (items==null)
		{
			items = (NSArray<XTContainer>)c().valueForKeyPath("children.section");
		}
		return items;
	}

	public String columnClass()
	{
		// Marks every fourth column: index 3 gives 4 % 4 == 0, so "column_t1 column_t1_last";
		// index 0 gives plain "column_t1".
		return "column_t1" + (((index+1) % 4 == 0)?" column_t1_last":"");
	}


	public ERXDisplayGroup displayGroup;
	private NSArray<XTContainer> subSections;

	public NSArray<XTContainer> subSections()
	{
		if (subSections == null)
		{
			// The sections of ac come first, followed by those of c; either list may be null and
			// is then skipped.
			NSArray<XTContainer> r1 = (NSArray<XTContainer>)ac().children().section();
			NSArray<XTContainer> r2 = (NSArray<XTContainer>)c().children().section();
			NSMutableArray<XTContainer> result = new NSMutableArray();
			if (r1 != null)
			{
				result.addObjectsFromArray(r1);
			}
			if (r2 != null)
			{
				result.addObjectsFromArray(r2);
			}
			subSections = result.immutableClone();
			// The display group is loaded from the same merged list, so subSections() must run
			// before currentBatchBanners() reads batches.
			displayGroup.setObjectArray(subSections);
		}
		return subSections;
	}

}
