/*
 * Backs a contact form page. The template binds its inputs to a lazily created ContattiFields and
 * a province picker. submit copies the chosen province into the fields, builds and sends a
 * ContattiEmail, then discards the fields and sets a success flag before showing the same page
 * again.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.vw.utils.contacts.ContattiEmail;
import it.belmedor.xtro.vw.utils.contacts.ContattiFields;
import it.belmedor.xtro.vw.utils.contacts.Provincia;
import it.belmedor.xtro.vw.utils.contacts.TextEmailDelivery;

public class ViewContatti extends VWBaseComponent
{
	private Traversing p;
	private ContattiFields contattiFields;

	
	public ViewContatti(WOContext context)
	{
		super(context);
	}

	public boolean allowXTPageCache()
	{
		return false;
	}
	
	public Traversing p()
	{
		// The traversal starts from the grandparent (container().container()). It stays null, and
		// is retried on the next call, while no container is set.
		if (p == null && container() != null)
		{
			p = TraversingFactory.create(container().container(), user());
		}

		return p;
	}

	public ContattiFields contattiFields()
	{
		if (contattiFields == null)
		{
			contattiFields = new ContattiFields();
		}
		return contattiFields;
	}
	
	public NSArray<Provincia> province = Provincia.province();
	public Provincia currentProvincia, selectedProvincia;
	
	public Boolean showAlertSuccess;
	public String tipoRichiesta;

	public WOActionResults submit()
	{
		showAlertSuccess = null;
		if (selectedProvincia != null)
		{
			// The province is stored as "sigla - nome" text, so a province with sigla X and nome Y
			// is sent as "X - Y".
			contattiFields.provincia = selectedProvincia.sigla + " - " + selectedProvincia.nome;
		}
		ContattiEmail email = new ContattiEmail(contattiFields());
		TextEmailDelivery.send(email);
		// Clearing the fields after sending makes contattiFields() create a fresh, empty set for
		// the redisplayed form.
		contattiFields = null;

		showAlertSuccess = true;

		return context().page();

	}

	
}
