package com.ralnoro.ci.services.common.deployment;

import java.util.Date;
import java.util.List;

/**
 * An entry of the deployment tree: a decision campaign, a treatment campaign set or a treatment
 * campaign, with the entries under it as children.
 */
public class DeployableObjectVO
{
	public String id;
	/** "decisionCampaign", "treatmentCampaignSet" or "treatmentCampaign". */
	public String type;
	public String name;
	public String folder;
	public String version;
	public Date dateModified;
	public String whoModified;
	public String dsPhysicalName;
	public Long surrogateKey;
	public String eventName;
	public boolean markedForDeployment;
	public String deployedVersion;
	/** -1 unknown, 0 not deployed, 1 partially deployed, 2 deployed, 3 not marked for deployment. */
	public int deploymentStatus;
	/** -1 unknown, 0 inactive, 1 active. */
	public int activationStatus;
	public List<DeployableObjectVO> children;
}
