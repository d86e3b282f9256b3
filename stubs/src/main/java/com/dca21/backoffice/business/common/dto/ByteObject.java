// Stand-in for the filing portal's patch content holder, which can't be had here.
package com.dca21.backoffice.business.common.dto;

import java.io.Serializable;

public class ByteObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte[] bytecode;

	public ByteObject(byte[] bytecode) {
		this.bytecode = bytecode;
	}

	public byte[] getBytecode() {
		return bytecode;
	}
}
