// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.model;

/**
 * A file event: the file, the kind of check (e.g. exists, size), the comparison operator and the value.
 */
public class FileEventInfo extends DisplayInfo
{
	private static final long serialVersionUID = 1L;

	private final String _fileName;
	private final String _eventType;
	private final String _operator;
	private final String _value;

	public FileEventInfo(String fileName, String eventType, String operator, String value)
	{
		_fileName = fileName;
		_eventType = eventType;
		_operator = operator;
		_value = value;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public String getEventType()
	{
		return _eventType;
	}

	public String getOperator()
	{
		return _operator;
	}

	public String getValue()
	{
		return _value;
	}

	public String toString()
	{
		return "file " + _fileName + " " + _eventType + " " + _operator + " " + _value;
	}
}
