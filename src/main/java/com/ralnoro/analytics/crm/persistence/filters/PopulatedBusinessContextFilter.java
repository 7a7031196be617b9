/*
 * Builds a metadata-server search that selects Root-type objects whose Notes text store holds the
 * key _businessContextId paired with one given context id.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class PopulatedBusinessContextFilter extends Filter implements FilterInterface {

  private static final long serialVersionUID = 8718558963401054952L;

  
  private static final String XML_SELECT_CONTEXT_ID = "<XMLSelect search=\"*[Notes/TextStore[@StoredText?':MAKey:_businessContextId:MAValue:%']]\"/>";

  private String _contextId;

  public PopulatedBusinessContextFilter(String contextId) {

    _contextId = XMLUtil.normalize(contextId);
  }

  public String getOMRType() {
    return "Root";
  }

  public String getXMLSelectString() {
    // Each % in the template becomes the id normalized at construction, so id BC7 gives a search
    // matching text containing MAValue:BC7.
    return XML_SELECT_CONTEXT_ID.replaceAll("%", _contextId);
  }
 
  @Override
  public int getOMRFlags() {
    return 144;
  }
  }
