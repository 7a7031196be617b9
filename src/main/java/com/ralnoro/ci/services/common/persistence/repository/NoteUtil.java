package com.ralnoro.ci.services.common.persistence.repository;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NoteUtil
{
	/**
	 * Decodes the stored text of a ":PropertyStorage" note into its name-value pairs. The text is in
	 * the properties format that java.util.Properties.store writes (name=value lines, # comments,
	 * backslash escapes), so every value comes back as a String.
	 */
	public static Map<String, Serializable> fromStorageString(String storedText) throws IOException
	{
		Properties properties = new Properties();
		properties.load(new StringReader(storedText));
		Map<String, Serializable> values = new HashMap<String, Serializable>();
		for (String name : properties.stringPropertyNames())
		{
			values.put(name, properties.getProperty(name));
		}
		return values;
	}
}
