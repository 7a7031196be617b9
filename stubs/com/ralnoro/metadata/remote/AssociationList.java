// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.util.List;
import java.util.ListIterator;

public interface AssociationList extends List<CustomAssociation>
{
	boolean add(Root o);
	ListIterator listIterator();
}
