package com.tcs.xbrl.dimension;

import java.io.Serializable;

/**
 * An item's link to a hypercube through an all arc.
 */
public class HasHyperCubeDetails implements Serializable {

	private final HyperCube hyperCube;

	public HasHyperCubeDetails(HyperCube hyperCube) {
		this.hyperCube = hyperCube;
	}

	public HyperCube getHyperCube() {
		return hyperCube;
	}
}
