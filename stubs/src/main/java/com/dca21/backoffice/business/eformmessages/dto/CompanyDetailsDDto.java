// Stand-in for the filing portal's company details DTO, which can't be had here.
package com.dca21.backoffice.business.eformmessages.dto;

import java.io.Serializable;

public class CompanyDetailsDDto implements Serializable {

	private static final long serialVersionUID = 1L;
	private String CIN;

	public String getCIN() {
		return CIN;
	}

	public void setCIN(String cIN) {
		CIN = cIN;
	}
}
