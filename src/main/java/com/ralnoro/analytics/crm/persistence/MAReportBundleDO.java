/*
 * Bundles one report with its resource references and its user and group assignments, keeping all
 * three as given behind plain getters and setters.
 */
package com.ralnoro.analytics.crm.persistence;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.report.client.MAReportDO;

import java.util.List;

/**
 * A holder object for reports, references to resources, and user and group assignments.
 */
public class MAReportBundleDO extends BaseDO {
  
  private static final long serialVersionUID = 1L;
  MAReportDO _reportDO;
  List<MAReportResource> _resources;
  List<UserAndGroupDO> _userAndGroupDOs;

  /**
   * Stores the passed lists by reference without copying them, so later changes to those lists
   * show through the getters; null arguments are kept as they are.
   */
  public MAReportBundleDO (MAReportDO reportDO, List<MAReportResource>resources, 
      List<UserAndGroupDO> userAndGroupDOs) {
    _reportDO = reportDO;
    _resources = resources;
    _userAndGroupDOs = userAndGroupDOs;
  }

  public MAReportDO getReportDO() {
    return _reportDO;
  }

  public void setReportDO(MAReportDO _reportDO) {
    this._reportDO = _reportDO;
  }

  public List<MAReportResource> getResources() {
    return _resources;
  }

  public void setResources(List<MAReportResource> _resources) {
    this._resources = _resources;
  }

  public List<UserAndGroupDO> getUserAndGroupDOs() {
    return _userAndGroupDOs;
  }

  public void setUserAndGroupDOs(List<UserAndGroupDO> _userAndGroupDOs) {
    this._userAndGroupDOs = _userAndGroupDOs;
  }
}
