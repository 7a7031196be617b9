/*
 * Rewrites an audience object's stored properties so that its integer maximum-treatments count
 * moves to a new key, wrapped in an IBVariableValueDO inside a MAPO. The changes are made on the
 * map returned by getProperties. All of the conversion is in convertWhole, while the per-field
 * methods return null.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableValueDO;

import java.util.List;
import java.util.Map;

/**
 * Migrate an AudienceDO object.
 */
public class MAMigrateAudienceDO implements MAMigration {

    private static final String MAXIMUM_TREATMENTS = "_maximumTreatments";
    private static final String MAXIMUM_TREATMENTS_VALUE = "_maximumTreatmentsValue";
    
    @Override
    public List getMigrationFieldList()
    {
        return null;
    }

    @Override
    public Object convertField(String propertyName, Object propertyValue)
    {
        return null;
    }

    @Override
    public boolean hasConvertWhole()
    {
        return true; 
    }

    /**
     * copy the _maximumTreatments value to the _maximumTreatmentsValue as an IBVariableValueDO
     */
    @Override
    public MAPO convertWhole(MAPO mapo)
    {
        Map props = mapo.getProperties();

        // The cast needs an Integer or null under the old key; a value of any other type throws
        // ClassCastException.
        Integer maximumTreatments = (Integer)props.get( MAXIMUM_TREATMENTS );

        if ( maximumTreatments == null )
        {
            //do nothing if there's no old value.
            return mapo;
        }

        // The old key is dropped before the new value is built; e.g. 5 becomes a MAPO of
        // IBVariableValueDO(5) stored under _maximumTreatmentsValue.
        props.remove( MAXIMUM_TREATMENTS );

        // A value of -1 is stored as an explicit null, so the new key is present but holds no
        // value.
        if ( maximumTreatments.intValue() == -1 )
        {
            //don't add IBValue for -1
            props.put( MAXIMUM_TREATMENTS_VALUE, null );
        }
        else
        {
            //add an IBVariableValueDO with the previous MAXIMUM_TREATMENTS value.
            IBVariableValueDO maximumTreatmentsValue = new IBVariableValueDO( maximumTreatments );
            try
            {
                MAPO maximumTreatmentsValueMapo = new MAPO( maximumTreatmentsValue );
                props.put( MAXIMUM_TREATMENTS_VALUE, maximumTreatmentsValueMapo );
            }
            catch ( ApplicationException ignore )
            {
                ignore.printStackTrace();
            }
        }
        return mapo;
    }

}
