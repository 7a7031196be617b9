// Stand-in for the platform's XML persistence contract: an in-memory replacement, not the real product.
package com.ralnoro.util.xmlpersist;

/**
 * Marks objects that can be persisted as XML: JavaBeans (public no-argument constructor, a getter and
 * a setter per property) that java.beans.XMLEncoder writes and java.beans.XMLDecoder reads back.
 */
public interface PersistenceInterface
{
}
