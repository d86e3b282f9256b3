/*
 * Plain serializable holder for the chosen taxonomy's settings, filled through setters and read
 * through getters. It checks nothing, and each map is stored as the reference passed in.
 */
package in.gov.welrono.business;

import java.io.Serializable;
import java.net.URL;
import java.util.Map;

/**
 * The taxonomy chosen from texo.xml: its entry point, URI and namespace maps, and the SHA-512 of
 * each of its files by location.
 */
public class TaxonomyDto implements Serializable {

	/**
	 * Has a setter but no getter here, so it is only carried along with the object, serialization
	 * included.
	 */
	private String industryType;
	private URL entryPoint;
	private Map<String, String> uriMap;
	private Map<String, String> namespaceUriMap;
	private Map<String, String> keyForTaxonomyStringMap;

	public void setIndustryType(String industryType) {
		this.industryType = industryType;
	}

	public URL getEntryPoint() {
		return entryPoint;
	}

	public void setEntryPoint(URL entryPoint) {
		this.entryPoint = entryPoint;
	}

	public Map<String, String> getUriMap() {
		return uriMap;
	}

	public void setUriMap(Map<String, String> uriMap) {
		this.uriMap = uriMap;
	}

	public Map<String, String> getNamespaceUriMap() {
		return namespaceUriMap;
	}

	public void setNamespaceUriMap(Map<String, String> namespaceUriMap) {
		this.namespaceUriMap = namespaceUriMap;
	}

	public Map<String, String> getKeyForTaxonomyStringMap() {
		return keyForTaxonomyStringMap;
	}

	public void setKeyForTaxonomyStringMap(Map<String, String> keyForTaxonomyStringMap) {
		this.keyForTaxonomyStringMap = keyForTaxonomyStringMap;
	}
}
