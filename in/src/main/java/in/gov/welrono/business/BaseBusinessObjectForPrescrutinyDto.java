/*
 * Carries the filtered copy of a BaseBusinessObject that Prescrutiny builds, serializes and
 * Base64-encodes for a web service. It repeats the data fields of BaseBusinessObject and adds
 * submission fields: a hash of the instance file, a duplicate flag, form ID and version, and
 * strPresNumber, while the form section, form id and company details are set through setters
 * inherited from BaseDDto. Unlike in BaseBusinessObject, applicableMap is an instance field here,
 * so it travels in the serialized form. lastErrorInfo and the two role-name maps are transient and
 * are dropped from it.
 */
package in.gov.welrono.business;

import com.dca21.backoffice.business.eformmessages.dto.BaseDDto;
import com.tcs.lel.core.ObjectHolder;
import com.tcs.xbrl.dimension.ContextModel;
import org.apache.xerces.impl.xs.XSElementDecl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseBusinessObjectForPrescrutinyDto extends BaseDDto implements Serializable  {
	/**
	 * Fixed so that deserialization does not fail on a computed-UID mismatch when the class is
	 * rebuilt; changing it makes strings serialized with the old value unreadable.
	 */
	private static final long serialVersionUID=-2573821807066650885L;
	private Map<String, ArrayList<XBRLItemModel>> items = new HashMap<String, ArrayList<XBRLItemModel>>();
	private Map<ContextModel, HashMap<String, XBRLItemModel>> contextItems = new HashMap<ContextModel, HashMap<String, XBRLItemModel>>();
	/**
	 * Starts empty, but Prescrutiny replaces it with the source object's map, which is null if the
	 * source never had contexts set.
	 */
	private Map<String, ContextModel> contexts = new HashMap<String, ContextModel>();
	private Map<String, ArrayList<XBRLTupleModel>> tuples = new HashMap<String, ArrayList<XBRLTupleModel>>();
	/**
	 * Transient: Prescrutiny copies the source's error holder in, but it is not part of the
	 * serialized string.
	 */
	private transient ObjectHolder lastErrorInfo = new ObjectHolder();
	private BaseBusinessObject.ContentOfReport contentOfReport;
	private transient HashMap<String, ArrayList<XSElementDecl>> roleNameItemMap = new HashMap<String, ArrayList<XSElementDecl>>();
	private transient HashMap<String, ArrayList<XSElementDecl>> roleNameTupleMap = new HashMap<String, ArrayList<XSElementDecl>>();
	/**
	 * Instance copy of the static BaseBusinessObject map, so that the applicability data is
	 * written out with this object.
	 */
	private HashMap<String, ArrayList<String>>  applicableMap = new HashMap<String, ArrayList<String> >();
	/**
	 * Holds the hash string Prescrutiny computes over the instance file; its accessor is named
	 * getHashCode, so it does not override Object.hashCode.
	 */
	private String hashCode;
	/**
	 * Prescrutiny sets this to NO on each object it builds.
	 */
	private String strDupFlag;
	/**
	 * Set by Prescrutiny alongside the inherited form id, both to the same fixed value.
	 */
	private String strFormID;
	private String strFormVersion;
	private String strPresNumber;
	private String strTypeOfTaxonomy;
	private HashMap<String, ArrayList<XBRLItemModel>> variousDDtos = new HashMap<String, ArrayList<XBRLItemModel>>();
	
	public HashMap<String, ArrayList<XBRLItemModel>> getVariousDDtos() {
		return variousDDtos;
	}

	public void setVariousDDtos(HashMap<String, ArrayList<XBRLItemModel>> variousDDtos) {
		this.variousDDtos = variousDDtos;
	}

	public HashMap<String, ArrayList<String>> getApplicableMap() {
		return applicableMap;
	}

	public void setApplicableMap(HashMap<String, ArrayList<String>> applicableMap) {
		this.applicableMap = applicableMap;
	}

	public String getHashCode() {
		return hashCode;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	/**
	 * Exposes the fixed serialization UID; static, so no instance is needed.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getStrDupFlag() {
		return strDupFlag;
	}

	public void setStrDupFlag(String strDupFlag) {
		this.strDupFlag = strDupFlag;
	}

	public String getStrFormID() {
		return strFormID;
	}

	public void setStrFormID(String strFormID) {
		this.strFormID = strFormID;
	}

	public String getStrFormVersion() {
		return strFormVersion;
	}

	public void setStrFormVersion(String strFormVersion) {
		this.strFormVersion = strFormVersion;
	}

	public String getStrPresNumber() {
		return strPresNumber;
	}

	public void setStrPresNumber(String strPresNumber) {
		this.strPresNumber = strPresNumber;
	}



	

	/**
	 * Typed with the enum nested in BaseBusinessObject, so both classes share one set of report
	 * kinds.
	 */
	public BaseBusinessObject.ContentOfReport getContentOfReport() {
		return contentOfReport;
	}

	public void setContentOfReport(BaseBusinessObject.ContentOfReport contentOfReport) {
		this.contentOfReport = contentOfReport;
	}

	public HashMap<String, ArrayList<XSElementDecl>> getRoleNameItemMap() {
		return roleNameItemMap;
	}

	public void setRoleNameItemMap(HashMap<String, ArrayList<XSElementDecl>> roleNameItemMap) {
		this.roleNameItemMap = roleNameItemMap;
	}

	public HashMap<String, ArrayList<XSElementDecl>> getRoleNameTupleMap() {
		return roleNameTupleMap;
	}

	public void setRoleNameTupleMap(HashMap<String, ArrayList<XSElementDecl>> roleNameTupleMap) {
		this.roleNameTupleMap = roleNameTupleMap;
	}

	/**
	 * Same as BaseBusinessObject.display: prints the message and always returns false.
	 */
	public static boolean display(String msg) {
		System.out.println("i am here :" + msg);
		return false;
	}

	

	public Map<String, ArrayList<XBRLTupleModel>> getTuples() {
		return tuples;
	}

	public void setTuples(Map<String, ArrayList<XBRLTupleModel>> tuples) {
		this.tuples = tuples;
	}

	public ObjectHolder getLastErrorInfo() {
		return lastErrorInfo;
	}

	public void setLastErrorInfo(ObjectHolder lastErrorInfo) {
		this.lastErrorInfo = lastErrorInfo;
	}

	public Map<String, ArrayList<XBRLItemModel>> getItems() {
		return items;
	}

	public void setItems(Map<String, ArrayList<XBRLItemModel>> items) {
		this.items = items;
	}

	public Map<String, ContextModel> getContexts() {
		return contexts;
	}

	public void setContexts(Map<String, ContextModel> contexts) {
		this.contexts = contexts;
	}

	public Map<ContextModel, HashMap<String, XBRLItemModel>> getContextItems() {
		return contextItems;
	}

	public void setContextItems(Map<ContextModel, HashMap<String, XBRLItemModel>> contextItems) {
		this.contextItems = contextItems;
	}

}
