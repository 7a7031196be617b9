/*
 * Queries TransformationActivity objects, optionally narrowed to those having a step with a given
 * transform role, and returns their steps and notes through a fixed template. The role defaults to
 * 101; the one-argument constructor also uses the role as the filter's name.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class CINodeFilter extends Filter implements FilterInterface {
	
	private static final long serialVersionUID = 1L;
	
	private static final int BUFFER_INIT = 256;
    
    private String _transformRole = "101";
   
	/* We want to get back the Transformation Definitions so we can extract the
	 * Transformation Role
	 * */
	public CINodeFilter () {
		
	}
	public CINodeFilter (final String transformRole) {
		_transformRole = transformRole;
		setName(_transformRole);
	}

	@Override
	public int getOMRFlags()
    {
		// A fixed value, so flags set through the base Filter's setter are not used by this
		// filter.
		return 67109764;
    }    
    public String getOMRType() 
    {
        return  "TransformationActivity";
    }
    public String getXMLSelectString()
    {
        StringBuffer buffer = new StringBuffer(BUFFER_INIT);
        
        buffer.append("<XMLSelect search=\"TransformationActivity[Steps/TransformationStep");
        // a role of "0" means no filtering by role
        if((null != _transformRole) && (_transformRole.equals("0")==false))
        {
        	buffer.append("[@TransformRole='");
        	buffer.append(XMLUtil.normalize(_transformRole));
        	buffer.append("']");
        }
        buffer.append("]\"/>");
        
        return buffer.toString();
    }
    public String getOMRTemplate() {
    	
    	/** Standard Template */
    	String omrTemplate = "<TEMPLATES><TransformationActivity><Steps/><Notes/></TransformationActivity><TransformationStep><Notes/></TransformationStep></TEMPLATES>";

    	return omrTemplate;
    }
}
