package com.tcs.xbrl.dimension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A hypercube of a definition role: its name and, per axis name, the names of its domain's members.
 */
public class HyperCube implements Serializable {

	private final String name;
	private final LinkedHashMap<String, ArrayList<String>> axes = new LinkedHashMap<String, ArrayList<String>>();

	public HyperCube(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public LinkedHashMap<String, ArrayList<String>> getAxes() {
		return axes;
	}

	@Override
	public String toString() {
		return name + axes;
	}
}
