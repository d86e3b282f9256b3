// Stand-in for the filing portal's pre-scrutiny request DTO, which can't be had here: the serialized document.
package com.dca21.mydca.business.eforms.dto;

public class XBRLToolPresDDto {

	private String strSerialisedObject;

	public String getStrSerialisedObject() {
		return strSerialisedObject;
	}

	public void setStrSerialisedObject(String strSerialisedObject) {
		this.strSerialisedObject = strSerialisedObject;
	}
}
