package com.tcs.xbrl.presentation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A concept in a presentation tree, with the preferred label its parent's arc names.
 */
public class PresentationTreeNode implements Serializable {

	private final String uniqueID;
	private final String preferredLabel;
	private final ArrayList<PresentationTreeNode> children = new ArrayList<PresentationTreeNode>();

	public PresentationTreeNode(String uniqueID, String preferredLabel) {
		this.uniqueID = uniqueID;
		this.preferredLabel = preferredLabel;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public String getPreferredLabel() {
		return preferredLabel;
	}

	public ArrayList<PresentationTreeNode> getChildren() {
		return children;
	}
}
