// Stand-in for the platform's user services: an in-memory replacement, not the real product.
package com.ralnoro.services.user;

/**
 * One login of a user: principal (user id), credential (password) and authentication domain.
 */
public class UserIdentity implements UserIdentityInterface
{
	private String _principal;
	private String _credential;
	private String _domain;
	private boolean _primary;

	public UserIdentity(String principal, String credential, String domain, boolean primary)
	{
		_principal = principal;
		_credential = credential;
		_domain = domain;
		_primary = primary;
	}

	public boolean isPrimary()
	{
		return _primary;
	}

	public String getDomain()
	{
		return _domain;
	}

	public Object getPrincipal()
	{
		return _principal;
	}

	public Object getCredential()
	{
		return _credential;
	}
}
