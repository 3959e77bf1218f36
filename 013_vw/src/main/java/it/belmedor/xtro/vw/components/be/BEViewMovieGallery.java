/*
 * Movie gallery editor built on the event detail editor. After the inherited setup it creates an
 * article content child and a multimedia icon child when the container lacks them, so the form
 * always has both to bind to.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTClass;
import it.xpro.edit.ext.ContainerData;

public class BEViewMovieGallery extends BEViewEventiDettaglio {

	public BEViewMovieGallery(WOContext context) {
		super(context);
	}

	private NSArray<XTContainer> movies;

	@Override
	public void initPage() {
		super.initPage();
		if (dataArticle == null) {
			XTContainer article = container().createContainer(XTClass.CONTENT, user(), true);
			dataArticle = new ContainerData(article, languageCode());
		}
		if (icon == null) {
			icon = container().createContainer(XTClass.MULTIMEDIA_CONTENT, user(), true);
		}
	}

}
