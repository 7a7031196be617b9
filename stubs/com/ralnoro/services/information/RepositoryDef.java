// Stand-in for the platform's information service: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

/**
 * The definition of a repository the information service can connect to. Host and port are only recorded.
 */
public class RepositoryDef
{
	private String _host;
	private String _port;
	private String _domain;
	private String _base;
	private String _protocol;
	private String _name;

	public RepositoryDef(String host, String port, String domain, String base, String protocol, String name)
	{
		_host = host;
		_port = port;
		_domain = domain;
		_base = base;
		_protocol = protocol;
		_name = name;
	}

	public String getHost()
	{
		return _host;
	}

	public String getPort()
	{
		return _port;
	}

	public String getDomain()
	{
		return _domain;
	}

	public String getBase()
	{
		return _base;
	}

	public void setBase(String base)
	{
		_base = base;
	}

	public String getProtocol()
	{
		return _protocol;
	}

	public String getName()
	{
		return _name;
	}
}
