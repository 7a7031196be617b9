package com.ralnoro.analytics.crm.cm.client;

import java.util.List;

/**
 * A communication channel definition. It keeps its own id, name and description when saved,
 * and its concise form is itself.
 */
public class ChannelDefinitionDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private String _tooltip;

	public String getTooltip()
	{
		return _tooltip;
	}

	public void setTooltip(String tooltip)
	{
		_tooltip = tooltip;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("tooltip");
		return names;
	}
}
