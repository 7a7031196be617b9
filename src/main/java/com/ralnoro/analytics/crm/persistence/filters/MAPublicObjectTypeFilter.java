package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

/**
 * A simple filter to match the identifier of an object type and the Objects
 * Public Type. You can pass in a metadata type as the Filter's OMR type (i.e.
 * Group, DecisionDefinition) and then the specific identifier of the CI Object
 * you are trying to match.
 * 
 * @see MAAnyObjectTypeFilter
 *
 */
public class MAPublicObjectTypeFilter extends Filter implements FilterInterface {
	
	private static final long serialVersionUID = 1L;
	
	private static final int BUFFER_INIT = 256;
	private String _name = null;
	private String _metadataType = null;
	private String _publicObjectType = null;
	/**
	 * Built on the first getXMLSelectString call and cached. Later changes to the operator or
	 * fields take effect only if setXMLSelectString is called again.
	 */
	private String _xmlSelectString = null;
	private String _bcId = null;
	
	private String _publicTypeOperator = "=";
	
	private int _style = 0;
   
	public MAPublicObjectTypeFilter(String name, String metadataType, String publicObjectType) {
		_name = name;
		_metadataType = metadataType;
		_publicObjectType = publicObjectType;
		_style = 1;
	}
	
	/**
	 * Filter by public object type, keeping the business context id.
	 * 
	 * @param publicObjectType
	 * @param businessContextId
	 */
	public MAPublicObjectTypeFilter(String publicObjectType, String businessContextId) {
		_publicObjectType = publicObjectType;
		_bcId = businessContextId;
		_style = 1;
	}

	@Override
	public int getOMRFlags()
    {
		return 640;
    }    
    public String getOMRType() 
    {
        return  _metadataType;
    }
    
    /**
     * By default this query will look for objects equal to the pass in
     * public object type.  To change this, just pass in "!=" and to find 
     * OBJECTS all that do not equal a public type.
     * 
     * @param op
     */
    public void setPublicTypeOperator(String op) {
    	// The operator is inserted as given, so it must be set before the first getXMLSelectString
    	// call caches the result.
    	_publicTypeOperator = op;
    }
    
    public void setXMLSelectString() {
       String baseSelect = component2Select(_component);
       StringBuffer buffer = new StringBuffer(BUFFER_INIT);
       
       // Only the name and public type enter the search. baseSelect only decides whether an
       // element is written.
       if(null != _name || null != _publicObjectType || baseSelect.length() > 0) {
          buffer.append("<XMLSelect Search=\"");
          if(null != _name) {
             buffer.append("@Name='");
             buffer.append(XMLUtil.normalize(_name));
             buffer.append('\'');
             if(null != _publicObjectType) {
          	   // Name N, type T and operator != give @Name='N' and @PublicType!='T'.
          	   buffer.append(" and ");
             }
          }
          if(null != _publicObjectType) {
          	buffer.append("@PublicType");
        	buffer.append(_publicTypeOperator);
        	buffer.append('\'');
        	buffer.append(XMLUtil.normalize(_publicObjectType));
        	buffer.append('\'');
          }
          buffer.append(" \"/>\n");
       }
       _xmlSelectString = buffer.toString();
    }
    public String getXMLSelectString() {
    	if(null == _xmlSelectString) {
    		setXMLSelectString();
    	}
    	return _xmlSelectString;
    }
}
