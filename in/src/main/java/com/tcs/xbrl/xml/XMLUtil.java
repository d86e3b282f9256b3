package com.tcs.xbrl.xml;

import com.tcs.xbrl.ValidationException;

import java.net.URI;
import java.net.URISyntaxException;

public class XMLUtil {

	/**
	 * Resolves systemId against the folder baseDir, given without its trailing slash. An absolute
	 * systemId is returned as it is.
	 */
	public static URI getAbsoluteURI(String systemId, String baseDir) throws ValidationException {
		try {
			URI uri = new URI(systemId);
			if (uri.isAbsolute()) {
				return uri;
			}
			return new URI(baseDir + "/").resolve(uri);
		} catch (URISyntaxException e) {
			throw new ValidationException("Invalid URI " + systemId, e);
		}
	}
}
