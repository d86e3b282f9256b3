// Stand-in for the filing portal's pre-scrutiny web-service port, which can't be had here.
package com.dca21.mydca.userinterface.eforms.prefill;

import com.dca21.mydca.business.eforms.dto.PresErrDDto;
import com.dca21.mydca.business.eforms.dto.XBRLToolPresDDto;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(name = "PrescrutinyService", targetNamespace = PrescrutinyServiceService.NAMESPACE)
public interface PrescrutinyService {

	@WebResult(name = "serviceXBRLToolReturn")
	PresErrDDto serviceXBRLTool(@WebParam(name = "objXBRLToolPresDDto") XBRLToolPresDDto objXBRLToolPresDDto);
}
