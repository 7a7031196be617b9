// Stand-in for the metadata server's security-admin connection: an in-memory replacement, not the real product.
package com.ralnoro.iom.SASIOMDefs;

public final class VariableArray2dOfStringHolder
{
	public String[][] value;
}
