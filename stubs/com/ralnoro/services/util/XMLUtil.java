// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.util;

import com.ralnoro.services.ServiceException;

import java.io.StringReader;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLUtil
{
	/** Escapes the XML special characters; null stays null. */
	public static String normalize(String s)
	{
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray())
		{
			switch (c)
			{
				case '&': b.append("&amp;"); break;
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&apos;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}

	public static Document convertStringToDocument(String xml) throws RemoteException, ServiceException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new ServiceException(e, "Cannot parse XML");
		}
	}
}
