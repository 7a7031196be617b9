/*
 * Registers with WrapperRegistry a constructor reference for each pair of metadata type and public
 * type, so objects of that pair come back wrapped in the matching IO class. The five flow types
 * all map to MAFlowIO, and the twenty-one definition types all map to MALWDefinitionIO. Six more
 * Group public types each get their own IO class, and TransformationStep maps to MANodeIO, for 33
 * registrations in all.
 */
package com.ralnoro.analytics.crm.persistence;

import com.ralnoro.analytics.crm.persistence.metadata.CalculatedItemIO;
import com.ralnoro.analytics.crm.persistence.metadata.MABusinessContextIO;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIO;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIO;
import com.ralnoro.analytics.crm.persistence.metadata.MANodeIO;
import com.ralnoro.analytics.crm.persistence.metadata.MAReportIO;
import com.ralnoro.analytics.crm.persistence.metadata.NodeDefinitionIO;
import com.ralnoro.analytics.crm.persistence.metadata.ReportExportIO;
import com.ralnoro.analytics.crm.persistence.metadata.TreatmentCampaignSetIO;
import com.ralnoro.services.information.metadata.WrapperRegistry;

/**
 * Tells the metadata platform which IO class wraps which metadata object, so that its searches,
 * folder listings and factoryProcess hand back the persistence layer's own classes.
 * The host calls it once, before the first job.
 */
public final class IOClassRegistration
{
	/**
	 * Public types of TransformationActivity objects, all wrapped by MAFlowIO; adding a flow type
	 * to this array is enough to register it.
	 */
	private static final String[] FLOW_TYPES = { "CICampaign", "CICampaign_Selection", "CICampaign_Decision",
			"CICampaign_DecisionTreatment", "CIDiagram" };

	/**
	 * Public types of Group objects that share MALWDefinitionIO; a type that needs its own IO
	 * class goes in the explicit calls below instead, since registering the same pair twice
	 * depends on how WrapperRegistry treats a repeat.
	 */
	private static final String[] DEFINITION_TYPES = { "CISharedDefinition", "CICampaignDefinition",
			"CICampaignDefinition_Selection", "CICampaignDefinition_Decision", "CICampaignDefinition_DecisionTreatment",
			"CICommunicationDefinition", "CICampaignGroupDefinition", "CIDecisionEvent", "CIExportDefinition",
			"CICustomDetailsGroup", "CICustomDetailsTag", "CIDecisionGlobalVariable", "CIMasterSeedDefinition",
			"CIMetadataGenerationDefinition", "CIDecisionProcess", "CIReplyDefinition", "CIResponseDefinition",
			"CISeedList", "CITreatment", "CICampaignGroup", "CIIdentifier" };

	/**
	 * Private so the class is never instantiated; it has only the static register method.
	 */
	private IOClassRegistration()
	{
	}

	public static void register()
	{
		for (String publicType : FLOW_TYPES)
		{
			WrapperRegistry.register("TransformationActivity", publicType, MAFlowIO::new);
		}
		// Registered once with a null public type rather than once per public type.
		WrapperRegistry.register("TransformationStep", null, MANodeIO::new);
		for (String publicType : DEFINITION_TYPES)
		{
			WrapperRegistry.register("Group", publicType, MALWDefinitionIO::new);
		}
		// Each of these Group public types gets its own IO class rather than MALWDefinitionIO.
		WrapperRegistry.register("Group", "CIBusinessContext", MABusinessContextIO::new);
		WrapperRegistry.register("Group", "CIDocument", MAReportIO::new);
		WrapperRegistry.register("Group", "CICalculatedItem", CalculatedItemIO::new);
		WrapperRegistry.register("Group", "CIReportExport", ReportExportIO::new);
		WrapperRegistry.register("Group", "CINodeDefinition", NodeDefinitionIO::new);
		WrapperRegistry.register("Group", "CITreatmentCampaignSet", TreatmentCampaignSetIO::new);
	}
}
