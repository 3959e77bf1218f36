/*
 * Back-end tool that applies an uploaded image either to one banner or to several chosen by id.
 * Banners are the multimedia contents whose parent container has the direct action name
 * "viewServizi". Changes are saved in the component's editing context. Where the other back-end
 * screens pass null to clearPageCache, this one passes each touched container's site URL.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTPageCache;
import it.belmedor.xtro.utilities.XTQ;
import it.xpro.edit.ext.ImageProcessor;

public class ADToolsServiziBanner extends BEBaseComponent 
{

	/** ************************************************************************************ */

	private NSArray<XTContainer> banners;
	
	/** ************************************************************************************ */
	
	public String filepath;
	public String filename;
	

	/** ************************************************************************************ */
	
	public String ids;

	/** ************************************************************************************ */

	public ADToolsServiziBanner(WOContext context) {
		super(context);
	}

	/** ************************************************************************************ */
	
	public NSArray<XTContainer> banners() {
		// Fetched once and then cached for the component's lifetime.
		if (this.banners == null) {
			EOQualifier qualifier = ERXQ.and(new EOQualifier[] {XTQ.MultimediaContentsQualifier(),
																XTContainer.CONTAINER.dot(XTContainer.THE_DIRECT_ACTION_NAME).is("viewServizi") });
			this.banners = XTContainer.fetchXTContainers(this.editingContext(), qualifier, null);
		}
		return this.banners;
	}

	/** ************************************************************************************ */
	
	public WOActionResults processFileAction() {
		if (this.filepath != null) {
			// Processes the file into the current container with language "ita" and saves before
			// the page cache for its site is cleared.
			ImageProcessor processor = new ImageProcessor(this.currentContainer);
			processor.process(this.filepath, this.filename, "ita");
			this.editingContext().saveChanges();
			this.filename = null;
			this.filepath = null;
			XTPageCache.clearPageCache(this.currentContainer().theSiteURL(), null);
		}
		return null;
	}

	/** ************************************************************************************ */
	
	public WOActionResults processSelectedContainersAction() {
		if ((this.filepath != null) && (this.ids != null)) {
			// ids is a comma-separated list of container ids: "12,15" fetches containers 12 and
			// 15. Parts must be bare digits, since "12, 15" makes parseInt throw on " 15".
			String[] idParts = this.ids.split(",");
			for (String part: idParts) {
				XTContainer c = XTContainer.fetchXTContainer(this.editingContext(), Integer.valueOf(Integer.parseInt(part)));
				ImageProcessor processor = new ImageProcessor(c);
				// Each container gets the same uploaded file, with false as an extra argument that
				// processFileAction does not pass; each is then saved and its site cache cleared
				// one at a time.
				processor.process(this.filepath, this.filename, "ita", false);
				this.editingContext().saveChanges();
				XTPageCache.clearPageCache(c.theSiteURL(), null);
			}
			// The upload fields are cleared only after the whole list is done, because every
			// container reads the same file.
			this.filename = null;
			this.filepath = null;
		}
		return null;
	}

}
