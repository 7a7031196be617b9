// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

public interface FilterInterface
{
	void setType(String type);
	String getType();
	String getOMRType();
	void setOMRFlags(int flags);
	int getOMRFlags();
	void setOMRTemplate(String template);
	String getOMRTemplate();
	void setExplicitSearchString(String protocol, String search);
	String getXMLSelectString();
	void setDAVScope(int scope);
	void addProtocol(String protocol);
}
