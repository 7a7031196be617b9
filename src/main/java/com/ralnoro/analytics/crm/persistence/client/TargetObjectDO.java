package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.ArrayList;
import java.util.List;

/**
 * The object a change applies to: objects of the DO class, narrowed by identifiers that are matched
 * in order, each one a step from the object matched by the one before down into its properties.
 * The identifier list is modified while it is matched, so it must be mutable.
 */
public class TargetObjectDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	// fully qualified name of the DO class
	private String _className;

	private List<TargetObjectIdentifierDO> _targetObjectIdentifiers = new ArrayList<TargetObjectIdentifierDO>();

	public String getClassName()
	{
		return _className;
	}

	public void setClassName(String className)
	{
		_className = className;
	}

	public List<TargetObjectIdentifierDO> getTargetObjectIdentifiers()
	{
		return _targetObjectIdentifiers;
	}

	public void setTargetObjectIdentifiers(List<TargetObjectIdentifierDO> targetObjectIdentifiers)
	{
		_targetObjectIdentifiers = targetObjectIdentifiers;
	}
}
