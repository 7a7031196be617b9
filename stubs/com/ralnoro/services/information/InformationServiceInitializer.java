// Stand-in for the platform's information service: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Document;

/**
 * Reads the initialization data of an information service: every
 * {@code <RepositoryDef name="" protocol="" host="" port="" domain="" base=""/>} element.
 */
public class InformationServiceInitializer
{
	public static InformationServiceInitObject parse(Document doc) throws RemoteException, ServiceException
	{
		List<RepositoryDef> defs = new ArrayList<RepositoryDef>();
		NodeList nodes = doc.getElementsByTagName("RepositoryDef");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Element e = (Element) nodes.item(i);
			defs.add(new RepositoryDef(e.getAttribute("host"), e.getAttribute("port"), e.getAttribute("domain"),
					e.getAttribute("base"), e.getAttribute("protocol"), e.getAttribute("name")));
		}
		return new InformationServiceInitObject(defs);
	}
}
