package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.prompts.PromptValuesInterface;

import java.util.List;
import java.util.Map;

/**
 * A treatment with its prompt values. promptValuesXMLMap holds the values of the dynamic prompts as
 * XML by prompt id, for treatments saved inside a flow.
 */
public class TreatmentDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private String _code;
	private PromptValuesInterface _promptValues;
	private Map<String, String> _promptValuesXMLMap;

	public String getCode()
	{
		return _code;
	}

	public void setCode(String code)
	{
		_code = code;
	}

	public PromptValuesInterface getPromptValues()
	{
		return _promptValues;
	}

	public void setPromptValues(PromptValuesInterface promptValues)
	{
		_promptValues = promptValues;
	}

	public Map<String, String> getPromptValuesXMLMap()
	{
		return _promptValuesXMLMap;
	}

	public void setPromptValuesXMLMap(Map<String, String> promptValuesXMLMap)
	{
		_promptValuesXMLMap = promptValuesXMLMap;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("code");
		return names;
	}
}
