/*
 * Sets a localized label on a checklist item according to its type, writing to the map from
 * getProperties; the per-field methods return null.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.flow.client.FlowResources;

import java.util.List;
import java.util.Map;

/**
 * Migrate the checklistitemdo Label attribute
 */
public class MAMigrateCheckListItemDO implements MAMigration {

    private static final String LABELATTRIBUTE = "_label";
    private static final String ITEMTYPELATTRIBUTE = "_itemType";
    private static final String PAGEIDLATTRIBUTE = "_pageId";

    @Override
    public List getMigrationFieldList()
    {
        return null;
    }

    @Override
    public boolean hasConvertWhole()
    {
        return true;
    }

    @Override
    public MAPO convertWhole(MAPO mapo)
    {
        Map props = mapo.getProperties();

        String itemType = (String) props.get( ITEMTYPELATTRIBUTE );

        // Falls back to _pageId when _itemType is absent, so items stored with either key are
        // recognized; e.g. _pageId "campaignExecutionPage" yields the execution label.
        if ( itemType == null )
        {
            itemType = (String) props.get( PAGEIDLATTRIBUTE );
        }

        // Each label matches either a short type code or a page id; any other value, or null under
        // both keys, leaves _label as it was.
        if ( "approv".equals( itemType ) || "campaignApprovalsPage".equals( itemType )  )
        {
            props.put( LABELATTRIBUTE, FlowResources.getResource( "MAMigrateCheckListItem.approval.txt"));
        }
        else if ( "execute".equals( itemType ) || "campaignExecutionPage".equals( itemType )  )
        {
            props.put( LABELATTRIBUTE, FlowResources.getResource( "MAMigrateCheckListItem.execution.txt"));
        }
        else if ( "optimize".equals( itemType ) || "optimizationPage".equals( itemType ) )
        {
            props.put( LABELATTRIBUTE, FlowResources.getResource( "MAMigrateCheckListItem.optimization.txt"));
        }

        return mapo;
    }

    @Override
    public Object convertField(String propertyName, Object propertyValue)
    {
        return null;
    }
}
