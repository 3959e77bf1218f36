/*
 * Works out the current container's file extension and maps it to an icon path. It tries the
 * container's extension for the language code first, then for the alternative language code. The
 * result is cached per instance until the container caches are flushed.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class File extends BaseComponent {

	private String theExt;

	public File(WOContext context) {
		super(context);
	}

	public String theExt() {
		if (theExt == null) {
			// Only a null result triggers the fallback, and a null from both codes is not cached,
			// so the lookup is repeated on the next call.
			theExt = currentContainer().theExtension(languageCode());
			if (theExt == null) {
				theExt = currentContainer().theExtension(alternativeLanguageCode());
			}
		}
		return theExt;
	}

	@Override
	public void flushCurrentContainerCaches() {
		// Clearing the cache here stops a stale extension from outliving a change of container.
		theExt = null;
		super.flushCurrentContainerCaches();
	}

	public String iconPath() {
		// Matching ignores case, so "PDF" and "pdf" give the same icon; any other extension gives
		// null.
		if ("zip".equalsIgnoreCase(theExt()))
			return "/customer-site.example/ui/zip.png";
		if ("pdf".equalsIgnoreCase(theExt()))
			return "/customer-site.example/ui/pdf.png";
		if ("dwg".equalsIgnoreCase(theExt()))
			return "/customer-site.example/ui/dwg.png";
		return null;
	}
}
