package com.ralnoro.analytics.crm.util.client;

import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.prefs.BackingStoreException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Prompt utilities: prompt values are stored as XML through java.beans.XMLEncoder.
 */
public class PromptHelper
{
	private PromptHelper()
	{
	}

	/**
	 * @return a copy of the prompt values with values of its own; null for null
	 */
	public static PromptValuesInterface clonePromptValues(PromptValuesInterface promptValues)
	{
		if (promptValues instanceof PromptValues)
		{
			return ((PromptValues) promptValues).clone();
		}
		return promptValues;
	}

	/**
	 * @return whether the prompt only shows text and takes no value
	 */
	public static boolean isDescriptiveText(PromptDefinitionInterface definition)
	{
		return PromptDefinitionInterface.DESCRIPTIVE_TEXT.equals(definition.getPromptType());
	}

	/**
	 * @throws BackingStoreException when the object cannot be written as XML
	 */
	public static String getXMLForObject(PersistenceInterface object) throws BackingStoreException, ParserConfigurationException
	{
		final Exception[] failure = new Exception[1];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out, "UTF-8", true, 0);
		encoder.setExceptionListener(e -> {
			if (null == failure[0])
			{
				failure[0] = e;
			}
		});
		encoder.writeObject(object);
		encoder.close();
		if (null != failure[0])
		{
			throw new BackingStoreException(failure[0]);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * @return the object written by getXMLForObject; null when the XML holds none
	 */
	public static Object getObjectForXML(String xml) throws ParserConfigurationException, IOException, SAXException
	{
		final Exception[] failure = new Exception[1];
		Object object = null;
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null, e -> {
			if (null == failure[0])
			{
				failure[0] = e;
			}
		});
		try
		{
			object = decoder.readObject();
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// no object in the XML
		}
		finally
		{
			decoder.close();
		}
		if (failure[0] instanceof SAXException)
		{
			throw (SAXException) failure[0];
		}
		if (failure[0] instanceof ParserConfigurationException)
		{
			throw (ParserConfigurationException) failure[0];
		}
		if (null != failure[0])
		{
			throw new IOException(failure[0]);
		}
		return object;
	}
}
