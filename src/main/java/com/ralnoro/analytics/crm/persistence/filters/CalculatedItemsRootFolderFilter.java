/*
 * Finds the CICategory Tree that holds calculated items for one business context and returns it
 * with its subtrees. The folder name is the constant joined by a dash to the context id, which
 * defaults to 101.
 */
package com.ralnoro.analytics.crm.persistence.filters;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.util.XMLUtil;

public class CalculatedItemsRootFolderFilter extends Filter implements FilterInterface {
	private static final long serialVersionUID = 1L;
	private static final int BUFFER_INIT = 256;
	
	public static final String CALCULATEDITEMSFOLDER = "Calculated Items";

	private String _businessContextId = "101";
   
	public CalculatedItemsRootFolderFilter() {
		
	}
	public CalculatedItemsRootFolderFilter(String businessContextId) {
		// Normalized once here, so the select string splices it in unchanged; the same value also
		// becomes the filter's name.
		_businessContextId = XMLUtil.normalize(businessContextId);
		setName(_businessContextId);
	}

	@Override
	public int getOMRFlags()
    {
		return 67109764;
    }    
    public String getOMRType() 
    {
        return  "Tree";
    }
    public String getXMLSelectString()
    {
        StringBuffer buffer = new StringBuffer(BUFFER_INIT);
        
        // A null or empty id yields an empty string, not an XMLSelect; id 7 gives
        // @Name='Calculated Items-7' and @TreeType='CICategory'.
        if((null != _businessContextId) && (_businessContextId.length() > 0))
        {
        	buffer.append("<XMLSelect search=\"");
        	buffer.append("@Name='");
        	buffer.append(CALCULATEDITEMSFOLDER + "-" + _businessContextId  + "' ");
        	buffer.append("and @TreeType='CICategory'");
        	buffer.append("\"/>");
        }
        
        return buffer.toString();
    }
    public String getOMRTemplate() {
        String omrTemplate;

        omrTemplate = "<TEMPLATES>"
        	+ "<Tree>"
               + "<SubTrees/>"
             + "</Tree>"
           + "</TEMPLATES>";

    	return omrTemplate;
    }
}
