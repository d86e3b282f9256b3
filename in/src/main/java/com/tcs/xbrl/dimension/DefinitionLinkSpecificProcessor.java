/*
 * Turns the dimension arcs held in the inherited linkToFromMaps (role, then arcrole, then source,
 * then targets) into item-to-hypercube and item-to-default-member tables. initTaxonomySet works in
 * two passes: first it gathers default members across every role, then, for each all arc of each
 * role, it reads the hypercube through readHyperCube and gives it to the primary item and every
 * domain-member descendant of that item. readHyperCube also fills tableAxisFreezedMap as a side
 * effect. All the maps start empty and are filled only by initTaxonomySet, so the getters must be
 * used after it has run.
 */
package com.tcs.xbrl.dimension;

import com.tcs.xbrl.LinkSpecificProcessorHelper;
import com.tcs.xbrl.ToDetails;
import com.tcs.xbrl.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reads the dimensional relationships of the definition links: which items have which hypercubes in
 * which role, the axes and members of each hypercube, and the axes' default members. Names are the
 * concepts' local names.
 */
public class DefinitionLinkSpecificProcessor extends LinkSpecificProcessorHelper {

	/**
	 * Arcroles are this prefix plus a local part, such as "all" or "domain-member".
	 */
	private static final String DIMENSION_ARCROLE = "http://xbrl.org/int/dim/arcrole/";

	/** Item name -> role -> the item's hypercubes in that role. */
	public HashMap<String, HashMap<String, HyperCubeSet>> XsitemHyperCubeMap = new HashMap<String, HashMap<String, HyperCubeSet>>();
	/** Role -> item name -> axis name -> default member name, from dimension-default arcs. */
	public HashMap<String, HashMap<String, HashMap<String, String>>> itemAxisDefaultMember = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	/** As itemAxisDefaultMember, where an axis without a default takes its domain's first member. */
	public HashMap<String, HashMap<String, HashMap<String, String>>> itemAxisDefaultMemberForCar = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	private final HashMap<String, ArrayList<String>> hyperCubesForRoles = new HashMap<String, ArrayList<String>>();
	/**
	 * Keyed by the item's unique id, unlike XsitemHyperCubeMap, which is keyed by local name.
	 */
	private final HashMap<String, HashSet<HyperCube>> itemHyperCubeMap = new HashMap<String, HashSet<HyperCube>>();
	private final HashMap<String, HashSet<String>> tableAxisFreezedMap = new HashMap<String, HashSet<String>>();

	@Override
	public void initTaxonomySet() throws ValidationException {
		// Axis local name to default member local name, merged over all roles, so a later role's
		// default for the same axis name replaces an earlier one.
		HashMap<String, String> defaults = new HashMap<String, String>();
		for (HashMap<String, HashMap<String, ArrayList<ToDetails>>> arcRoleMap : linkToFromMaps.values()) {
			HashMap<String, ArrayList<ToDetails>> defaultArcs = arcRoleMap.get(DIMENSION_ARCROLE + "dimension-default");
			if (defaultArcs != null) {
				for (String axis : defaultArcs.keySet()) {
					// Only the first target of an axis's default arcs is used.
					defaults.put(name(axis), name(defaultArcs.get(axis).get(0).getToElementUniqueName()));
				}
			}
		}
		// Runs only after defaults is complete, because each axis below looks up its default
		// there.
		for (String role : linkToFromMaps.keySet()) {
			HashMap<String, ArrayList<ToDetails>> allArcs = linkToFromMaps.get(role).get(DIMENSION_ARCROLE + "all");
			if (allArcs == null) {
				continue;
			}
			for (String primary : allArcs.keySet()) {
				for (ToDetails to : allArcs.get(primary)) {
					// A new HyperCube object is built for every all arc, even for a hypercube
					// already seen; HyperCube keeps identity equality, so the sets in
					// itemHyperCubeMap can hold several objects with one name.
					HyperCube hyperCube = readHyperCube(role, to.getToElementUniqueName());
					ArrayList<String> roleHyperCubes = hyperCubesForRoles.computeIfAbsent(role,
							r -> new ArrayList<String>());
					// Keeps each hypercube name once per role, in the order first met.
					if (!roleHyperCubes.contains(hyperCube.getName())) {
						roleHyperCubes.add(hyperCube.getName());
					}
					ArrayList<String> items = new ArrayList<String>();
					items.add(primary);
					// Items that hang under the primary item through domain-member arcs in this
					// role get the same hypercube.
					addMembers(role, primary, items);
					for (String item : items) {
						String itemName = name(item);
						XsitemHyperCubeMap.computeIfAbsent(itemName, i -> new HashMap<String, HyperCubeSet>())
								.computeIfAbsent(role, r -> new HyperCubeSet()).getAllHyperCubes()
								.add(new HasHyperCubeDetails(hyperCube));
						itemHyperCubeMap.computeIfAbsent(item, i -> new HashSet<HyperCube>()).add(hyperCube);
						for (String axis : hyperCube.getAxes().keySet()) {
							// Both maps are keyed by axis local name, so the default found here
							// matches whichever role declared it.
							String defaultMember = defaults.get(axis);
							ArrayList<String> members = hyperCube.getAxes().get(axis);
							if (defaultMember != null) {
								put(itemAxisDefaultMember, role, itemName, axis, defaultMember);
							}
							// For example, an axis with members [A, B] and no default gets A in
							// the ForCar map only; with default D it gets D in both maps; with
							// neither it gets no entry.
							if (defaultMember != null || !members.isEmpty()) {
								put(itemAxisDefaultMemberForCar, role, itemName, axis,
										defaultMember != null ? defaultMember : members.get(0));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Creates the role and item levels on first use; a later put for the same axis replaces the
	 * earlier member.
	 */
	private static void put(HashMap<String, HashMap<String, HashMap<String, String>>> map, String role,
			String item, String axis, String member) {
		map.computeIfAbsent(role, r -> new HashMap<String, HashMap<String, String>>())
				.computeIfAbsent(item, i -> new HashMap<String, String>()).put(axis, member);
	}

	/**
	 * Each axis gets the domain-member descendants of its domain, not the domain element itself,
	 * so a domain with no members leaves an empty list.
	 */
	private HyperCube readHyperCube(String role, String hyperCubeID) {
		HyperCube hyperCube = new HyperCube(name(hyperCubeID));
		for (ToDetails axis : getChildren(role, DIMENSION_ARCROLE + "hypercube-dimension", hyperCubeID)) {
			ArrayList<String> memberIDs = new ArrayList<String>();
			for (ToDetails domain : getChildren(role, DIMENSION_ARCROLE + "dimension-domain",
					axis.getToElementUniqueName())) {
				addMembers(role, domain.getToElementUniqueName(), memberIDs);
			}
			ArrayList<String> members = new ArrayList<String>();
			for (String member : memberIDs) {
				members.add(name(member));
			}
			String axisName = name(axis.getToElementUniqueName());
			hyperCube.getAxes().put(axisName, members);
			// For example, a domain with the single member X marks the axis in its role's set,
			// whatever hypercube it belongs to.
			if (members.size() == 1) {
				tableAxisFreezedMap.computeIfAbsent(role, r -> new HashSet<String>()).add(axisName);
			}
		}
		return hyperCube;
	}

	/** Adds the domain-member descendants of parent in role, depth first in arc order. */
	private void addMembers(String role, String parent, ArrayList<String> members) {
		// The domain-member arcs of a role must form no cycle, since the recursion keeps no record
		// of what it has visited.
		for (ToDetails member : getChildren(role, DIMENSION_ARCROLE + "domain-member", parent)) {
			members.add(member.getToElementUniqueName());
			addMembers(role, member.getToElementUniqueName(), members);
		}
	}

	private String name(String uniqueID) {
		// Converts a unique id to the name attribute of the schema element that linkBaseModel
		// returns for it.
		return linkBaseModel.getXSDElementForUniqueID(uniqueID).getAttribute("name");
	}

	/** Role -> names of the hypercubes used in it. */
	public HashMap<String, ArrayList<String>> getHyperCubesForRoles() {
		return hyperCubesForRoles;
	}

	/** Item unique id -> its hypercubes in any role. */
	public HashMap<String, HashSet<HyperCube>> getItemHyperCubeMap() {
		return itemHyperCubeMap;
	}

	/** Role -> names of the axes whose domain has a single member. */
	public HashMap<String, HashSet<String>> getTableAxisFreezedMap() {
		return tableAxisFreezedMap;
	}
}
