// Stand-in for the platform's session services: an in-memory replacement, not the real product.
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The session of one user, with its named attributes.
 */
public class SessionContext implements SessionContextInterface
{
	private UserContextInterface _userContext;
	private Map<String, Object> _attributes = new HashMap<String, Object>();

	public SessionContext(UserContextInterface userContext)
	{
		_userContext = userContext;
	}

	public Object getAttribute(String name)
	{
		return _attributes.get(name);
	}

	/** A null value removes the attribute. */
	public void setAttribute(String name, Object value)
	{
		if (value == null)
		{
			_attributes.remove(name);
		}
		else
		{
			_attributes.put(name, value);
		}
	}

	public UserContextInterface getUserContext()
	{
		return _userContext;
	}
}
