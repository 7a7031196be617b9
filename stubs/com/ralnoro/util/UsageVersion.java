// Stand-in for the platform's usage version utility: an in-memory replacement, not the real product.
package com.ralnoro.util;

/**
 * A (major, minor) version of an object's layout, as stored in a metadata object's UsageVersion.
 */
public class UsageVersion
{
	private final int _major;
	private final int _minor;

	public UsageVersion( int major, int minor )
	{
		_major = major;
		_minor = minor;
	}

	/** major * 1000000 + minor * 1000, e.g. 1.0 gives 1000000. */
	public double encode()
	{
		return _major * 1000000.0 + _minor * 1000.0;
	}
}
