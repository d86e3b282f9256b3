/*
 * For each role with parent-child arcs, finds the roots and builds a tree from each by following
 * arcs down, giving each node the preferred label of the arc that reached it. initTaxonomySet must
 * run before getPtRoleNodes holds anything.
 */
package com.tcs.xbrl.presentation;

import com.tcs.xbrl.LinkSpecificProcessorHelper;
import com.tcs.xbrl.ToDetails;
import com.tcs.xbrl.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Builds the presentation trees: role -> root unique id -> tree, where a root is a parent that is
 * no concept's child in that role.
 */
public class PresentationLinkSpecificProcessor extends LinkSpecificProcessorHelper {

	public static final String PARENT_CHILD = "http://www.xbrl.org/2003/arcrole/parent-child";
	private LabelLinkSpecificProcessor labelProcessor;
	private final HashMap<String, HashMap<String, PresentationTreeNode>> ptRoleNodes = new HashMap<String, HashMap<String, PresentationTreeNode>>();

	public void setLabelProcessor(LabelLinkSpecificProcessor labelProcessor) {
		this.labelProcessor = labelProcessor;
	}

	public LabelLinkSpecificProcessor getLabelProcessor() {
		return labelProcessor;
	}

	public HashMap<String, HashMap<String, PresentationTreeNode>> getPtRoleNodes() {
		return ptRoleNodes;
	}

	@Override
	public void initTaxonomySet() throws ValidationException {
		for (String role : linkToFromMaps.keySet()) {
			HashMap<String, ArrayList<ToDetails>> fromToMap = linkToFromMaps.get(role).get(PARENT_CHILD);
			// Roles with no parent-child arcs get no entry in ptRoleNodes.
			if (fromToMap == null) {
				continue;
			}
			HashSet<String> children = new HashSet<String>();
			for (ArrayList<ToDetails> toList : fromToMap.values()) {
				for (ToDetails to : toList) {
					children.add(to.getToElementUniqueName());
				}
			}
			LinkedHashMap<String, PresentationTreeNode> roots = new LinkedHashMap<String, PresentationTreeNode>();
			for (String from : fromToMap.keySet()) {
				// A concept that is both a parent and a child is reached through its parent's
				// tree, not as a root; concepts that only form a loop with no outside parent have
				// no root and so appear in no tree.
				if (!children.contains(from)) {
					roots.put(from, buildTree(role, from, null));
				}
			}
			ptRoleNodes.put(role, roots);
		}
	}

	private PresentationTreeNode buildTree(String role, String uniqueID, String preferredLabel) {
		// Roots get a null preferred label; a concept under two parents is built as two separate
		// nodes.
		PresentationTreeNode node = new PresentationTreeNode(uniqueID, preferredLabel);
		for (ToDetails to : getChildren(role, PARENT_CHILD, uniqueID)) {
			node.getChildren().add(buildTree(role, to.getToElementUniqueName(), to.getPreferredLabel()));
		}
		return node;
	}
}
