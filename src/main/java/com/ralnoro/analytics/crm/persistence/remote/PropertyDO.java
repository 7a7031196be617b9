/*
 * Holds a property's name, value, type and XML string, all set once in the constructor. There are
 * no setters, so the fields keep their constructor values for the life of the object.
 */
package com.ralnoro.analytics.crm.persistence.remote;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 *
 * PropertyDO is a "Data Object Model" class
 * For exchanging information between UI and Server
 *
 */

public class PropertyDO extends BaseDO {

    private static final long serialVersionUID = 1L;
    private String _name;
    private String _value;
    private String _type;
    private String _xmlString;
    public static final String STOREDTEXT = "StoredText";

    public PropertyDO(String name, String value, String type, String xmlString) {
      _name = name;
      _value = value;
      _type = type;
      _xmlString = xmlString;
    }
    
    public String getName() {
      return _name;
    }

    public String getValue() {
      return _value;
    }

    public String getType() {
      return _type;
    }

    public String getXmlString() {
      return _xmlString;
    }

    @Override
    public String toString() {
      // Returns the value rather than the name, so string concatenation shows the value, and this
      // returns null when the value is null.
      return _value;
    }
}
