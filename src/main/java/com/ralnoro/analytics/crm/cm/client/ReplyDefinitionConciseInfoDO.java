/*
 * Carries a reply definition's subject by name alone on top of CIConciseInfoDO, whereas
 * ReplyDefinitionDO holds a whole SubjectDO.
 */
package com.ralnoro.analytics.crm.cm.client;

public class ReplyDefinitionConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _subjectName;

	public String getSubjectName()
	{
		return _subjectName;
	}

	public void setSubjectName(String subjectName)
	{
		_subjectName = subjectName;
	}
}
