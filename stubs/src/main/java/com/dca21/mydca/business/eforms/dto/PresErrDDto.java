// Stand-in for the filing portal's pre-scrutiny answer DTO, which can't be had here: the error text and its flag.
package com.dca21.mydca.business.eforms.dto;

public class PresErrDDto {

	private String error;
	private int isPrescrErr;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getIsPrescrErr() {
		return isPrescrErr;
	}

	public void setIsPrescrErr(int isPrescrErr) {
		this.isPrescrErr = isPrescrErr;
	}
}
