/*
 * Static helpers for renaming and describing data objects and for building accessor method names.
 * The describe methods update a LockableDO, or for a PersistenceDO the first two objects of its
 * persist list, and return the same object they were given. The name helpers turn an attribute
 * name with a leading underscore into a setter or getter name by dropping the first character and
 * upper-casing the next.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.cm.client.ChannelDefinitionDO;

import java.util.List;

public class IOPersistenceUtil
{

    public static BaseDO setDescription(BaseDO DO, String description)
    {
        String DODescription;

        if (DO instanceof LockableDO)
        {
            DODescription = ((LockableDO) DO).getDescription();

            // The description is written only when it is non-null and the current one is null or
            // does not already start with it; e.g. current "Spring offer (v2)" with new "Spring
            // offer" is kept, while current "Old" is replaced.
            if (description != null && ((null == DODescription) || (!DODescription.startsWith(description))))
            {
                ((LockableDO) DO).setDescription(description);
            }
        }
        else if (DO instanceof PersistenceDO)
        {
            // The list needs at least two entries; only indexes 0 and 1 are updated, and an entry
            // that is not a LockableDO is skipped. Objects of any other type are returned
            // unchanged.
            List DOs = ((PersistenceDO) DO).getDoListToPersist();

            BaseDO campaignDO = (BaseDO) DOs.get(0);
            if (campaignDO instanceof LockableDO)
            {
                DODescription = ((LockableDO) campaignDO).getDescription();

                if (description != null && ((null == DODescription) || (!DODescription.startsWith(description))))
                {
                    ((LockableDO) campaignDO).setDescription(description);
                }
            }

            BaseDO flowDO = (BaseDO) DOs.get(1);
            if (flowDO instanceof LockableDO)
            {
                DODescription = ((LockableDO) flowDO).getDescription();

                if (description != null && ((null == DODescription) || (!DODescription.startsWith(description))))
                {
                    ((LockableDO) flowDO).setDescription(description);
                }
            }
        }
        return DO;
    }



    public static BaseDO setNameAndDescription(BaseDO DO, String name, String description)
    {
        String DODescription;

        if (DO instanceof LockableDO)
        {
            // A ChannelDefinitionDO keeps both its name and its description; only other LockableDO
            // types are changed.
            if (!(DO instanceof ChannelDefinitionDO))
            {
                ((LockableDO) DO).setName(name);

                DODescription = ((LockableDO) DO).getDescription();

                if (description != null && ((null == DODescription) || (!DODescription.startsWith(description))))
                {
                    ((LockableDO) DO).setDescription(description);
                }
            }
        }
        else if (DO instanceof PersistenceDO)
        {
            List DOs = ((PersistenceDO) DO).getDoListToPersist();
            
            BaseDO campaignDO = (BaseDO) DOs.get(0);
            // The name is set even when it is null, while the description follows the same prefix
            // rule as in setDescription.
            if (campaignDO instanceof LockableDO)
            {
                ((LockableDO) campaignDO).setName(name);

                DODescription = ((LockableDO) campaignDO).getDescription();

                if (description != null && ((null == DODescription) || (!DODescription.startsWith(description))))
                {
                    ((LockableDO) campaignDO).setDescription(description);
                }
            }

            BaseDO flowDO = (BaseDO) DOs.get(1);
            if (flowDO instanceof LockableDO)
            {
                ((LockableDO) flowDO).setName(name);

                DODescription = ((LockableDO) flowDO).getDescription();

                if (description != null && ((null == DODescription) || (!DODescription.startsWith(description))))
                {
                    ((LockableDO) flowDO).setDescription(description);
                }
            }
        }
        return DO;
    }


    /**
     * For example "_flowId" gives "setFlowId".
     */
    public static final String getSetterMethodNameFromAttributeName( String name )
    {
        return "set" + removeLeadingUnderscoreandUpperCaseFirstChar( name );
    }

    static String getGetterMethodNameFromAttributeName( String name, String type )
    {
        String method = null;

        // Boolean types get an "is" prefix; the third form matches the toString of Boolean.class.
        // For example "_active" with "boolean" gives "isActive", and with "String" gives
        // "getActive".
        if ( type.equals( "boolean" ) || type.equals( "Boolean" ) || type.equals( "class java.lang.Boolean" ))
        {
            method = "is" + removeLeadingUnderscoreandUpperCaseFirstChar( name );
        }
        else
        {
            method = "get" + removeLeadingUnderscoreandUpperCaseFirstChar( name );
        }

        return method;
    }

    static String getPlainGetterMethodNameFromAttributeName(String name)
    {
        return "get" + removeLeadingUnderscoreandUpperCaseFirstChar( name );
    }

    /**
     * Needs at least two characters: the first is dropped whatever it is, the second is
     * upper-cased and the rest is kept, so "_name" and "xname" both give "Name"; a one-character
     * name throws StringIndexOutOfBoundsException.
     */
    private static final String removeLeadingUnderscoreandUpperCaseFirstChar( String name )
    {
        StringBuffer sb  = new StringBuffer( name );

        StringBuffer result = new StringBuffer( "" );

        //remove underscore
        result.append( sb.substring( 2 ) );

        char c = sb.charAt( 1 );

        char cUpper = Character.toUpperCase( c );

        result.insert( 0, cUpper );

        return result.toString();
    }


}
