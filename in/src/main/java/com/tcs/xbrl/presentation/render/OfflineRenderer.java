package com.tcs.xbrl.presentation.render;

import com.tcs.xbrl.LinkBaseModel;
import com.tcs.xbrl.dimension.DefinitionLinkSpecificProcessor;
import com.tcs.xbrl.presentation.PresentationLinkSpecificProcessor;

/**
 * Computes TreeViewRenderer's role checks without a frame, from the processors registered in the
 * model.
 */
public class OfflineRenderer {

	private static LinkBaseModel linkBaseModel;

	public static void setLinkBaseModel(LinkBaseModel linkBaseModel) {
		OfflineRenderer.linkBaseModel = linkBaseModel;
	}

	/** The checks are the same for every taxonomy code. */
	public static void populateRoleChecks(String taxonomy) {
		String linkbase = "http://www.xbrl.org/2003/linkbase";
		TreeViewRenderer.populateRoleChecks(linkBaseModel,
				(PresentationLinkSpecificProcessor) linkBaseModel.getLinkElementProcessor(linkbase, "presentationArc"),
				(DefinitionLinkSpecificProcessor) linkBaseModel.getLinkElementProcessor(linkbase, "definitionArc"));
	}
}
