/*
 * Selects AccessControlTemplate objects named Customer Intelligence Template; it takes no
 * parameters, so every instance produces the same search.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;

public class SuperUserTemplateFilter extends Filter implements FilterInterface {

  private static final long serialVersionUID = -1255775661011687029L;

  /**
   * Matches on the exact Name attribute and nothing else.
   */
  private static final String XML_SELECT = "<XMLSELECT search=\"@Name='Customer Intelligence Template'\" />";
  
  public String getOMRType() {
    return "AccessControlTemplate";
  }

  public String getXMLSelectString() {
    return XML_SELECT;
  }
}
