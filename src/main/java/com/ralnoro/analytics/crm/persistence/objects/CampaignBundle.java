package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;

import java.util.List;

/**
* Bundle CampaignDO, FlowDO, and node data.
*/
public class CampaignBundle extends BaseDO {

    private static final long serialVersionUID = 1L;

    CampaignDefinitionDO _cddo;
    CampaignDO _crddo;
    String _flowId;
    FlowDO _flowDO;
    List _nodes;

    /**
     * Arguments are stored as given, with no copying or null checks. The parameter order
     * (campaign, flow id, definition, flow, nodes) differs from the field order.
     */
    public CampaignBundle(CampaignDO crddo, String flowId, CampaignDefinitionDO cddo,
            FlowDO flowDO, List nodes)
    {

        _crddo = crddo;
        _cddo = cddo;
        _flowId = flowId;
        _flowDO = flowDO;
        _nodes = nodes;
    }

    public CampaignDO getCampRefDataDO() {
        return _crddo;
    }

    public CampaignDefinitionDO getCampaignDefinitionDO() {
        return _cddo;
    }

    public String getFlowId() {
        return _flowId;
    }

    public FlowDO getFlowDO() {
        return _flowDO;
    }

    public List getNodes() {
        return _nodes;
    }

    /**
     * Migrate the positions of the flow nodes in this bundle.
     *
     * @param force passed on to the position migration.
     * @param migrateXPosition whether the x positions are migrated.
     * @return the result of the position migration.
     */
    public boolean migrateNodePositions(boolean force, boolean migrateXPosition) {
        return MigrationHelper.migratePositions(this, force, migrateXPosition);
    }

}
