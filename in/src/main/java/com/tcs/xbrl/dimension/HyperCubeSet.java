package com.tcs.xbrl.dimension;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The hypercubes an item has in one role.
 */
public class HyperCubeSet implements Serializable {

	private final ArrayList<HasHyperCubeDetails> allHyperCubes = new ArrayList<HasHyperCubeDetails>();

	public ArrayList<HasHyperCubeDetails> getAllHyperCubes() {
		return allHyperCubes;
	}
}
