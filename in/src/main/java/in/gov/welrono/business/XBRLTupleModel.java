package in.gov.welrono.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tuple fact of the instance with its member items by name.
 */
public class XBRLTupleModel implements Serializable {

	private final HashMap<String, ArrayList<XBRLItemModel>> subItems = new HashMap<String, ArrayList<XBRLItemModel>>();

	public HashMap<String, ArrayList<XBRLItemModel>> getSubItems() {
		return subItems;
	}
}
