package com.tcs.xbrl;

import org.w3c.dom.Document;

/**
 * Works on the arcs of one kind that LinkBaseModel hands over while it loads a taxonomy, and on
 * each instance document afterwards.
 */
public interface LinkSpecificProcessor {

	/** Runs once every document of the taxonomy set is loaded. */
	void initTaxonomySet() throws ValidationException;

	/** Runs after initTaxonomySet of every processor. */
	void afterInitTaxonomySet() throws ValidationException;

	void startProcessing(Document instanceDocument) throws ValidationException;

	void clearInstanceMap();
}
