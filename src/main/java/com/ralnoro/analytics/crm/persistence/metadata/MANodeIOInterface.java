/*
 * Marker type for node IO objects, adding nothing beyond the smart-object contract.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

public interface MANodeIOInterface extends MASmartObjectIOInterface {}
