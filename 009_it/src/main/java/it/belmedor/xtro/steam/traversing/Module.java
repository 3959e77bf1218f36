/*
 * Read-only key-value base for the objects a Traversing exposes, each bound to one container and
 * user. Subclasses decide what a key means; this class gives them qualifier and fetch
 * specification helpers and runs fetches in the container's editing context through a lazily
 * created Fetch. The named accessors pass the KlassMapper words to valueForKey, so a binding like
 * module.content reaches the subclass lookup.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

import er.extensions.eof.ERXSortOrdering;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.steam.fetch.Fetch;
import it.belmedor.xtro.steam.fetch.FetchSpecificationBuilder;
import it.belmedor.xtro.steam.fetch.QualifierBuilder;
import it.belmedor.xtro.utilities.XTS;

public abstract class Module implements NSKeyValueCodingAdditions {

	/**
	 * Shared orderings: ascending position, or descending date.
	 */
	public final static ERXSortOrdering.ERXSortOrderings sortByPosition = XTS.posAscs();
	public final static ERXSortOrdering.ERXSortOrderings sortByDate = XTS.dateDescs();

	public XTContainer container;
	protected XTUser user;

	private Fetch fetch;

	public Module(XTContainer container, XTUser user) {
		this.container = container;
		this.user = user;
	}

	public void takeValueForKey(Object value, String key) {
		// Read only!
	}

	public void takeValueForKeyPath(Object value, String key) {
		// Read only!
	}

	protected EOQualifier qualifierForKlassAndPosition(String klass, String position) {
		try {
			// Any exception from the position check is discarded and the qualifier is still built.
			XTProperty.checkPosition(this.container, klass, position);
		} catch (Exception e) {
		}
		// Matches the user's base rows whose parent id is this container's and whose class and
		// layout position equal the given values.
		return new QualifierBuilder(this.user)
				.andParent(this.container)
				.andKlass(klass).andPosition(position)
				.toQualifier();
	}

	protected EOQualifier qualifierForName(String name) {
		return new QualifierBuilder(this.user)
				.andName(name)
				.toQualifier();
	}

	protected EOQualifier qualifierForBehaviour(String b) {
		return new QualifierBuilder(this.user)
				.andBehave(b)
				.toQualifier();
	}

	protected EOFetchSpecification fetchSpecification(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		return new FetchSpecificationBuilder(qualifier)
				.andSortOrderings(sortOrderings)
				.toFetchSpecification();
	}

	/**
	 * EOF treats a fetch limit of 0 as no limit.
	 */
	protected EOFetchSpecification fetchSpecification(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, int fetchLimit) {
		return new FetchSpecificationBuilder(qualifier)
				.andSortOrderings(sortOrderings)
				.andFetchLimit(fetchLimit)
				.toFetchSpecification();
	}

	public EOEditingContext editingContext() {
		// A null container gives a null context, which the fetch helpers below turn into null
		// results.
		return this.container != null ? this.container.editingContext() : null;
	}

	private Fetch fetch() {
		if (this.fetch == null) {
			// Created once with the context present at first use; later changes to the container
			// do not rebind it.
			this.fetch = new Fetch(this.editingContext());
		}
		return this.fetch;
	}

	protected XTContainer fetchContainerWithQualifier(EOQualifier qualifier) {
		// Checked here because the single-object fetch goes straight to XTContainer without
		// Fetch's null guard.
		if (this.editingContext() == null) {
			return null;
		}
		return XTContainer.fetchXTContainer(this.editingContext(), qualifier);
	}

	protected NSArray<XTContainer> fetchContainersWithFetchSpecification(EOFetchSpecification fetchSpecification) {
		return this.fetch().containersWithFetchSpecification(fetchSpecification);
	}

	public Object address() {
		// Each accessor delegates to the subclass's valueForKey with the matching KlassMapper
		// word.
		return this.valueForKey(KlassMapper.address);
	}

	public Object article() {
		return this.valueForKey(KlassMapper.article);
	}

	public Object content() {
		return this.valueForKey(KlassMapper.content);
	}

	public Object event() {
		return this.valueForKey(KlassMapper.event);
	}

	public Object file() {
		return this.valueForKey(KlassMapper.file);
	}

	public Object gallery() {
		return this.valueForKey(KlassMapper.gallery);
	}

	public Object image() {
		return this.valueForKey(KlassMapper.image);
	}

	public Object embed() {
		return this.valueForKey(KlassMapper.embed);
	}

	public Object category() {
		return this.valueForKey(KlassMapper.category);
	}

	public Object multimedia() {
		return this.valueForKey(KlassMapper.multimedia);
	}

	public Object product() {
		return this.valueForKey(KlassMapper.product);
	}

	public Object section() {
		return this.valueForKey(KlassMapper.section);
	}

	public Object block() {
		return this.valueForKey(KlassMapper.block);
	}

}
