// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;

public final class VariableArray2dOfAnyHolder
{
	public Any[][] value;
}
