// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

public class MdException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MdException(String msg)
	{
		super(msg);
	}
}
