/*
 * Marker interface for calculated-item persistence, adding no methods to MASmartObjectIOInterface.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

public interface CalculatedItemIOInterface extends MASmartObjectIOInterface {

}
