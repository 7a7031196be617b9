package com.ralnoro.analytics.crm.persistence.metadata;

/**
 * Treatment campaign set communications level definition
 * 
 */
public interface TreatmentCampaignSetIOInterface extends MASmartObjectIOInterface {

}
