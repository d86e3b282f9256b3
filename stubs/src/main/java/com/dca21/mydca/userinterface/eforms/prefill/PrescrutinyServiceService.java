// Stand-in for the filing portal's pre-scrutiny web-service client, which can't be had here.
package com.dca21.mydca.userinterface.eforms.prefill;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class PrescrutinyServiceService extends Service {

	static final String NAMESPACE = "http://prefill.eforms.userinterface.mydca.dca21.com";

	public PrescrutinyServiceService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public PrescrutinyService getPrescrutinyService() {
		return getPort(new QName(NAMESPACE, "PrescrutinyService"), PrescrutinyService.class);
	}
}
