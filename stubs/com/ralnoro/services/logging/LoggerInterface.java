// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.logging;

public interface LoggerInterface
{
	void debug(String msg);
}
