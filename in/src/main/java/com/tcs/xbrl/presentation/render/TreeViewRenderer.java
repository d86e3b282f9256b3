/*
 * Builds a Swing tree of every presentation role and a three-column table of the facts under the
 * role picked in it, and puts both in the frame's content pane. render needs the three processor
 * and model setters and setFrame called first; show then displays the frame. The role-check sets
 * are static, so every instance and OfflineRenderer share them, and each populateRoleChecks call
 * replaces what the last one put there.
 */
package com.tcs.xbrl.presentation.render;

import com.tcs.xbrl.LinkBaseModel;
import com.tcs.xbrl.dimension.DefinitionLinkSpecificProcessor;
import com.tcs.xbrl.dimension.HyperCube;
import com.tcs.xbrl.presentation.PresentationLinkSpecificProcessor;
import com.tcs.xbrl.presentation.PresentationTreeNode;

import in.gov.welrono.gui.LoadWindow;
import in.gov.welrono.gui.MainFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows the loaded instance in a frame: the presentation tree of every role and a table of the
 * facts of the role selected in it. Also keeps the role checks the error lists rest on.
 */
public class TreeViewRenderer {

	private static final String[] COLUMNS = { "Element", "Context", "Value" };
	private static final HashSet<String> rolesNotToInclude = new HashSet<String>();
	private static final HashSet<String> rolesToBypassParentChild = new HashSet<String>();
	private static final HashSet<String> elementsToBypassParentChild = new HashSet<String>();

	public String selectedTaxonomy;
	public HashMap<String, HashMap<HyperCube, HashSet<String>>> presRoleTohyperToitems;
	public HashMap<String, HashMap<String, HashSet<HyperCube>>> presRoleToitemToHypercube;
	public HashMap<String, ArrayList<String>> presRolesHypercubes;
	private PresentationLinkSpecificProcessor presentationProcessor;
	private LinkBaseModel linkBaseModel;
	private DefinitionLinkSpecificProcessor definitionProcessor;
	private MainFrame frame;
	/**
	 * Shared by the table model and showRole; each showRole refills it.
	 */
	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	private AbstractTableModel valueTableModel;
	private JTable valueTable;

	public void setPresentationLinkSpecificProcessor(PresentationLinkSpecificProcessor presentationProcessor) {
		this.presentationProcessor = presentationProcessor;
	}

	public void setLinkBaseModel(LinkBaseModel linkBaseModel) {
		this.linkBaseModel = linkBaseModel;
	}

	public void setDefinitionLinkProcessor(DefinitionLinkSpecificProcessor definitionProcessor) {
		this.definitionProcessor = definitionProcessor;
	}

	public MainFrame getFrame() {
		return frame;
	}

	public void setFrame(MainFrame frame) {
		this.frame = frame;
	}

	/**
	 * Roles in which the document reports no fact; roles with hypercubes and the items of their
	 * hypercubes, whose parent-child calculation checks are bypassed.
	 */
	public static void populateRoleChecks(LinkBaseModel model, PresentationLinkSpecificProcessor presentation,
			DefinitionLinkSpecificProcessor definition) {
		// Clearing first makes the sets reflect only the latest model, not a union with models
		// checked before.
		rolesNotToInclude.clear();
		rolesToBypassParentChild.clear();
		elementsToBypassParentChild.clear();
		for (String role : presentation.getPtRoleNodes().keySet()) {
			// A role is left out when no concept anywhere in its trees has a fact in the instance.
			if (!hasFact(model, presentation.getPtRoleNodes().get(role).values())) {
				rolesNotToInclude.add(role);
			}
		}
		rolesToBypassParentChild.addAll(definition.getHyperCubesForRoles().keySet());
		elementsToBypassParentChild.addAll(definition.XsitemHyperCubeMap.keySet());
	}

	private static boolean hasFact(LinkBaseModel model, Collection<PresentationTreeNode> nodes) {
		for (PresentationTreeNode node : nodes) {
			// Depth-first; stops at the first concept that has a fact.
			if (!model.getFactsForUniqueID(node.getUniqueID()).isEmpty() || hasFact(model, node.getChildren())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the frame with the tree and the value table of the first role, and sets the frame's
	 * correctTaxonomySelected to whether a schemaRef of the instance names a loaded entry point.
	 */
	public void render() {
		// Refreshes the static checks first, so they match this model.
		populateRoleChecks(linkBaseModel, presentationProcessor, definitionProcessor);
		Element root = linkBaseModel.getInstanceDoc().getDocumentElement();
		NodeList schemaRefs = root.getElementsByTagNameNS("http://www.xbrl.org/2003/linkbase", "schemaRef");
		// Reset before the loop, so it ends true when any one schemaRef matches, whatever the
		// others give.
		frame.correctTaxonomySelected = false;
		for (int i = 0; i < schemaRefs.getLength(); i++) {
			String href = ((Element) schemaRefs.item(i)).getAttributeNS(LinkBaseModel.XLINK_NS, "href");
			// The href is turned into a unique id with the instance document's URI before being
			// looked up among the entry points.
			if (linkBaseModel.getEntryPoints().contains(
					linkBaseModel.getUniqueID(href, linkBaseModel.getInstanceDoc().getDocumentURI()))) {
				frame.correctTaxonomySelected = true;
			}
		}
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Roles");
		// Roles sorted by URI; the first of these is the one shown at start.
		for (String role : new TreeSet<String>(presentationProcessor.getPtRoleNodes().keySet())) {
			DefaultMutableTreeNode roleNode = new DefaultMutableTreeNode(role);
			for (PresentationTreeNode node : presentationProcessor.getPtRoleNodes().get(role).values()) {
				roleNode.add(treeNode(node));
			}
			top.add(roleNode);
		}
		JTree tree = new JTree(top);
		// Index 1 of a path is its role node: picking a concept two levels under a role, path
		// count 4, gives min(1, 3) = 1; picking the root, count 1, gives index 0, "Roles", which
		// matches no role and empties the table.
		tree.addTreeSelectionListener(e -> showRole(e.getPath().getPathComponent(
				Math.min(1, e.getPath().getPathCount() - 1)).toString()));
		// The model and table are made once and kept across renders, so later renders only refill
		// rows.
		if (valueTableModel == null) {
			valueTableModel = new AbstractTableModel() {
				public int getRowCount() {
					return rows.size();
				}

				public int getColumnCount() {
					return COLUMNS.length;
				}

				public String getColumnName(int column) {
					return COLUMNS[column];
				}

				public Object getValueAt(int row, int column) {
					return rows.get(row)[column];
				}
			};
			valueTable = new JTable(valueTableModel);
		}
		// Runs before the split pane is built, so the table already holds the first role's rows
		// when shown.
		if (top.getChildCount() > 0) {
			showRole(top.getFirstChild().toString());
		}
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(valueTable));
		split.setDividerLocation(300);
		// Replaces whatever an earlier render placed in the frame.
		frame.getContentPane().removeAll();
		frame.getContentPane().add(split);
	}

	private String label(PresentationTreeNode node) {
		// Asks for the arc's preferred label in Hindi or English by LoadWindow.CNIlanguage;
		// getLabel itself falls back to the standard label and to other languages.
		String label = presentationProcessor.getLabelProcessor().getLabel(node.getUniqueID(), node.getPreferredLabel(),
				"Hindi".equalsIgnoreCase(LoadWindow.CNIlanguage) ? "hi" : "en");
		// With no label at all, the name attribute of the concept's schema element is shown.
		return label != null ? label : linkBaseModel.getXSDElementForUniqueID(node.getUniqueID()).getAttribute("name");
	}

	private DefaultMutableTreeNode treeNode(PresentationTreeNode node) {
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(label(node));
		for (PresentationTreeNode child : node.getChildren()) {
			treeNode.add(treeNode(child));
		}
		return treeNode;
	}

	private void showRole(String role) {
		rows.clear();
		// An unknown role, such as the "Roles" root, leaves the table empty.
		if (presentationProcessor.getPtRoleNodes().containsKey(role)) {
			for (PresentationTreeNode node : presentationProcessor.getPtRoleNodes().get(role).values()) {
				addRows(node, "");
			}
		}
		valueTableModel.fireTableDataChanged();
	}

	private void addRows(PresentationTreeNode node, String indent) {
		ArrayList<Element> facts = linkBaseModel.getFactsForUniqueID(node.getUniqueID());
		// A concept with no fact still gets one row, with empty context and value, so the tree's
		// shape shows in the table.
		if (facts.isEmpty()) {
			rows.add(new String[] { indent + label(node), "", "" });
		}
		for (Element fact : facts) {
			String contextRef = fact.getAttribute("contextRef");
			// The context column reads "contextRef (period)" only for a known context; the value
			// column stays empty for a fact with child elements.
			rows.add(new String[] { indent + label(node),
					linkBaseModel.getContexts().containsKey(contextRef) ? contextRef + " ("
							+ linkBaseModel.getContexts().get(contextRef).getPeriod() + ")" : "",
					LinkBaseModel.children(fact).isEmpty() ? fact.getTextContent().trim() : "" });
		}
		for (PresentationTreeNode child : node.getChildren()) {
			// Each level adds four spaces of indent.
			addRows(child, indent + "    ");
		}
	}

	public void show() {
		// Lays out the content pane that render replaced.
		frame.validate();
		frame.setVisible(true);
	}

	/** Empties the value table. */
	public void reset() {
		// The table is not told of the change here; cleanUp also fires it.
		rows.clear();
	}

	/** Empties the value table and the frame. */
	public void cleanUp() {
		reset();
		if (valueTableModel != null) {
			valueTableModel.fireTableDataChanged();
		}
		frame.getContentPane().removeAll();
	}

	public AbstractTableModel getValueTableModel() {
		return valueTableModel;
	}

	public JTable getValueTable() {
		return valueTable;
	}

	/**
	 * These getters hand out the live static sets, so a caller's change is seen by every instance.
	 */
	public HashSet<String> getRolesNotToInclude() {
		return rolesNotToInclude;
	}

	public HashSet<String> getRolesToBypassParentChild() {
		return rolesToBypassParentChild;
	}

	public HashSet<String> getElementsToBypassParentChild() {
		return elementsToBypassParentChild;
	}
}
