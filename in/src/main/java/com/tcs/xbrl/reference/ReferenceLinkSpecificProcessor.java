/*
 * Checks reference links when a taxonomy set is loaded: every arc must run from a schema element
 * to a linkbase reference element. The constructor registers link:referenceLink as the containing
 * link element. initTaxonomySet walks the linkToFromMaps field it inherits (role to arc role to
 * from ID to targets), resolves each unique ID through linkBaseModel and reports each mismatch
 * there. The instance-time hooks do nothing.
 */
package com.tcs.xbrl.reference;

import com.tcs.xbrl.LinkSpecificProcessor;
import com.tcs.xbrl.LinkSpecificProcessorHelper;
import com.tcs.xbrl.ToDetails;
import com.tcs.xbrl.ValidationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReferenceLinkSpecificProcessor extends LinkSpecificProcessorHelper implements LinkSpecificProcessor,Serializable {

	
	public ReferenceLinkSpecificProcessor()
	{
		
		setContainingLinkElement(new QName("http://www.xbrl.org/2003/linkbase","referenceLink"));

	}

	@Override
	public void initTaxonomySet() throws ValidationException {
		for(String role:linkToFromMaps.keySet())
		{
			
			HashMap<String,HashMap<String,ArrayList<ToDetails>>> arcRoleFromToMap=linkToFromMaps.get(role);
			for(String arcRole:arcRoleFromToMap.keySet())
			{
				HashMap<String,ArrayList<ToDetails>> fromToMap=arcRoleFromToMap.get(arcRole);
				for(String from:fromToMap.keySet())
				{
					Element xsdElement=linkBaseModel.getXSDElementForUniqueID(from);
					// The null test comes first so that an unknown ID is reported rather than
					// dereferenced; a bad from side still goes on to check its targets.
					if(xsdElement==null||!xsdElement.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")||!xsdElement.getLocalName().equals("element"))
					{
						linkBaseModel.reportError("The from side of the reference link must be a schema element");
					}
					for(ToDetails td:fromToMap.get(from))
					{
						String to=td.getToElementUniqueName();
						Element xsdToElement=linkBaseModel.getXSDElementForUniqueID(to);
						// Each target is checked on its own, so one arc with several bad targets
						// reports one error per target.
						if(xsdToElement==null||!xsdToElement.getNamespaceURI().equals("http://www.xbrl.org/2003/linkbase")||!xsdToElement.getLocalName().equals("reference"))
						{
							linkBaseModel.reportError("The to side of the reference link must be a reference element");
						}
						
					}
				}
			}
			
		}

		
	}

	@Override
	public void startProcessing(Document instanceDocument) throws ValidationException {
		
		
	}

	@Override
	public void afterInitTaxonomySet() throws ValidationException {
		
		
	}


	@Override
	public void clearInstanceMap() {
	
		
	}

	

}
