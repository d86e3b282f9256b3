/*
 * A JAX-WS SOAP handler that writes each message, and each fault, to standard output with a
 * direction line. Both handler methods return true, so the chain goes on processing. An exception
 * while writing is printed, and the message still passes.
 */
package com.tcs.xbrl.light;

import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * Prints every SOAP message, outbound and inbound, to standard output.
 */
public class MessagePrinter implements SOAPHandler<SOAPMessageContext> {

	public boolean handleMessage(SOAPMessageContext context) {
		print(context);
		return true;
	}

	public boolean handleFault(SOAPMessageContext context) {
		print(context);
		return true;
	}

	private void print(SOAPMessageContext context) {
		// The runtime sets this property to true on messages going out.
		boolean outbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		System.out.println(outbound ? "Outbound SOAP message:" : "Inbound SOAP message:");
		try {
			context.getMessage().writeTo(System.out);
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Set<QName> getHeaders() {
		// Claims no headers, so it marks none of them as understood.
		return Collections.emptySet();
	}

	public void close(MessageContext context) {
	}
}
