// Stand-in for the filing portal's base message DTO, which can't be had here: the fields the tool fills.
package com.dca21.backoffice.business.eformmessages.dto;

import java.io.Serializable;

public class BaseDDto implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strSection;
	private String strFormId;
	private CompanyDetailsDDto objCompanyDtlsInfo;

	public String getStrSection() {
		return strSection;
	}

	public void setStrSection(String strSection) {
		this.strSection = strSection;
	}

	public String getStrFormId() {
		return strFormId;
	}

	public void setStrFormId(String strFormId) {
		this.strFormId = strFormId;
	}

	public CompanyDetailsDDto getObjCompanyDtlsInfo() {
		return objCompanyDtlsInfo;
	}

	public void setObjCompanyDtlsInfo(CompanyDetailsDDto objCompanyDtlsInfo) {
		this.objCompanyDtlsInfo = objCompanyDtlsInfo;
	}
}
