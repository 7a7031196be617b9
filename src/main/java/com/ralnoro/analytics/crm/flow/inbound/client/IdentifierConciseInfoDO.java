/*
 * Short form of an identifier with an int type code; IdentifierDO keeps the same kind of code in a
 * field called type.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

public class IdentifierConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private int _identifierType;

	public int getIdentifierType()
	{
		return _identifierType;
	}

	public void setIdentifierType(int identifierType)
	{
		_identifierType = identifierType;
	}
}
