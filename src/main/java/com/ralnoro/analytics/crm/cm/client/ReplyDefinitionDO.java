/*
 * Holds a reply definition as a DefinitionDO: its subject and its response items. Both are stored
 * by reference and are null until set.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.custdata.client.SubjectDO;

import java.util.List;

public class ReplyDefinitionDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private SubjectDO _subject;
	/**
	 * Null until set, so callers must check before iterating.
	 */
	private List<ResponseListItemDO> _responseList;

	public SubjectDO getSubject()
	{
		return _subject;
	}

	public void setSubject(SubjectDO subject)
	{
		_subject = subject;
	}

	public List<ResponseListItemDO> getResponseList()
	{
		return _responseList;
	}

	public void setResponseList(List<ResponseListItemDO> responseList)
	{
		_responseList = responseList;
	}
}
