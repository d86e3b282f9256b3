/*
 * Holds the data read from one XBRL instance: items grouped by name, items per context, the
 * contexts themselves, tuples, the report kind, role-name lists of schema element declarations,
 * applicability flags and the instance URL. It is a plain bean whose getters hand out the live
 * maps, so a caller that changes a returned map changes this object. The transient fields are left
 * out of Java serialization and come back null after deserialization. applicableMap is static, so
 * every instance shares it and it is never serialized with one.
 */
package in.gov.welrono.business;

import com.tcs.lel.core.ObjectHolder;
import com.tcs.xbrl.dimension.ContextModel;
import org.apache.xerces.impl.xs.XSElementDecl;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseBusinessObject implements Serializable {
	public static enum ContentOfReport {
		BALANCE_SHEET, PROFIT_AND_LOSS
	}

	/**
	 * Each name maps to a list of item models; Prescrutiny looks these lists up by the names in
	 * its item list file and copies the list references, not the items.
	 */
	private Map<String, ArrayList<XBRLItemModel>> items = new HashMap<String, ArrayList<XBRLItemModel>>();
	/**
	 * Per context, a map of item models; Prescrutiny filters these maps by removing entries under
	 * the item element's local name, so the inner keys are expected to be those local names.
	 */
	private Map<ContextModel, HashMap<String, XBRLItemModel>> contextItems = new HashMap<ContextModel, HashMap<String, XBRLItemModel>>();
	/**
	 * Starts null rather than empty, unlike the other maps, until setContexts is called.
	 */
	private Map<String, ContextModel> contexts = null;
	private Map<String, ArrayList<XBRLTupleModel>> tuples = new HashMap<String, ArrayList<XBRLTupleModel>>();
	/**
	 * Transient, so it is not written by serialization and is null on a deserialized copy.
	 */
	private transient ObjectHolder lastErrorInfo = new ObjectHolder();
	private ContentOfReport contentOfReport;
	private transient HashMap<String, ArrayList<XSElementDecl>> roleNameItemMap = new HashMap<String, ArrayList<XSElementDecl>>();
	private transient HashMap<String, ArrayList<XSElementDecl>> roleNameTupleMap = new HashMap<String, ArrayList<XSElementDecl>>();
	private HashMap<String,  String> isApplicable = new HashMap<String,String>();
	/**
	 * Static, so one map serves every instance; Prescrutiny copies it into its DTO so that it does
	 * get serialized there.
	 */
	private static HashMap<String,  ArrayList<String>> applicableMap = new HashMap<String, ArrayList<String> >();
	private URL instanceURL = null;
	
	public BaseBusinessObject() {
		
			
	}

	
	
	public HashMap<String, String> getIsApplicable() {
		return isApplicable;
	}
	
	
	/**
	 * Builds a new one-entry list on each call, so changes to the result do not affect later
	 * calls.
	 */
	public static ArrayList<String> getValidTypesOfIndustry() {
		ArrayList<String>  types = new ArrayList<String>();
		types.add("Commercial and Industrial");
		return types;
	}
	
	public void setIsApplicable(HashMap<String, String> isApplicable) {
		this.isApplicable = isApplicable;
	}
	
	



	/**
	 * Replaces the map for all instances at once, since the field is static.
	 */
	public static void setApplicableMap(HashMap<String, ArrayList<String>> applicableMap) {
		BaseBusinessObject.applicableMap = applicableMap;
	}



	public URL getInstanceURL() {
		return instanceURL;
	}



	public void setInstanceURL(URL instanceURL) {
		this.instanceURL = instanceURL;
	}



	public HashMap<String, ArrayList<XSElementDecl>> getRoleNameItemMap() {
		return roleNameItemMap;
	}
	
	public static HashMap<String, ArrayList<String>> getApplicableMap() {
		return applicableMap;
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
	 * Prints the message to standard output and always returns false.
	 */
	public static boolean display(String msg) {
		System.out.println("i am here :" + msg);
		return false;
	}

	public ContentOfReport getContentOfReport() {
		return contentOfReport;
	}

	public void setContentOfReport(ContentOfReport contentOfReport) {
		this.contentOfReport = contentOfReport;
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
