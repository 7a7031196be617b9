package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.List;

/**
 * A response definition. It is also its own concise form. The definitions that refer to it are
 * looked up on load and not stored with it.
 */
public class ResponseListItemDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private int _publishState;
	private List<BaseDO> _referencingDefinitions;

	public int getPublishState()
	{
		return _publishState;
	}

	public void setPublishState(int publishState)
	{
		_publishState = publishState;
	}

	public List<BaseDO> getReferencingDefinitions()
	{
		return _referencingDefinitions;
	}

	public void setReferencingDefinitions(List<BaseDO> referencingDefinitions)
	{
		_referencingDefinitions = referencingDefinitions;
	}

	/**
	 * @return the id of the response, which is the id of its definition
	 */
	public String getResponseID()
	{
		return getId();
	}

	@Override
	public List<String> getFieldsToNotPersist()
	{
		List<String> names = super.getFieldsToNotPersist();
		names.add("referencingDefinitions");
		return names;
	}
}
