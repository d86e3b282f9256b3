package com.tcs.xbrl.light;

import java.net.URI;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Walks a StAX reader element by element and keeps the base URI in scope on baseURIs.
 * getNextElement pushes the base of each start tag it reaches (its xml:base resolved against the
 * current base, or the current base) and pops on each end tag it reaches. readEndElement leaves
 * the stack as it is. Callers that read an end tag some other way, as getElementText does, pop by
 * hand. So the stack may keep extra entries (they hold the base of an element already closed,
 * which differs from the right one only where xml:base is used below the root), but it never runs
 * short: InstanceReader pops for a typed member's first child, which getElementText reached
 * without a push, and a pop in readEndElement as well would empty the stack.
 */
public class DocumentParser {
	public Stack<String> baseURIs = new Stack<String>();

	public static class ElementDescription {
		public QName qname;
		public boolean start;

		public ElementDescription(QName qname, boolean start) {
			this.qname = qname;
			this.start = start;
		}

		public boolean isStart() {
			return start;
		}

		public QName getQname() {
			return qname;
		}
	}

	/**
	 * Advances to the next start or end tag, skipping text, comments and the like.
	 */
	public ElementDescription getNextElement(XMLStreamReader parser)
			throws XMLStreamException {
		while (true) {
			int event = parser.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				String base = parser.getAttributeValue(
						"http://www.w3.org/XML/1998/namespace", "base");
				baseURIs.push(base == null ? baseURIs.peek()
						: getAbsoluteURI(base).toString());
				return new ElementDescription(parser.getName(), true);
			}
			if (event == XMLStreamConstants.END_ELEMENT) {
				baseURIs.pop();
				return new ElementDescription(parser.getName(), false);
			}
		}
	}

	/**
	 * Skips to the end tag of the element the reader is in: the element itself when the reader is
	 * on its start tag, the parent when it is on an end tag.
	 */
	public void readEndElement(XMLStreamReader parser)
			throws XMLStreamException {
		int depth = 0;
		while (true) {
			int event = parser.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				depth++;
			} else if (event == XMLStreamConstants.END_ELEMENT && depth-- == 0) {
				return;
			}
		}
	}

	public URI getAbsoluteURI(String uri) {
		return URI.create(baseURIs.peek()).resolve(uri.trim());
	}
}
