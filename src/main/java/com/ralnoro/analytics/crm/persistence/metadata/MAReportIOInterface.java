/*
 * Adds user and group permission assignment to the smart-object contract; MAReportIO implements
 * it.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

import java.rmi.RemoteException;
import java.util.List;

public interface MAReportIOInterface extends MASmartObjectIOInterface {

  /**
   * Takes the list of user and group entries to grant. MAReportIO's version needs its repository
   * object loaded, saves the permissions, then updates the object.
   */
  public void assignUserGroupPermissions(List userPermissionsList) throws RemoteException, ApplicationException;

}
