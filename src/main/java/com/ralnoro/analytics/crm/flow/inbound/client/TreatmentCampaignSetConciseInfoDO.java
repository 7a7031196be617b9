/*
 * Short form of a treatment campaign set, adding who modified it, deployment marks and a surrogate
 * key to the inherited concise fields.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

public class TreatmentCampaignSetConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _whoModified;
	private boolean _markedForDeployment;
	private int _markedForDeploymentVersion;
	/**
	 * A boxed Long, so it is null until set, unlike the primitive flag and version, which read
	 * false and 0.
	 */
	private Long _surrogateKeyNbr;

	/**
	 * Returns what the inherited getFolderDO gives, so the same folder can also be read under the
	 * property name folder.
	 */
	public FolderDO getFolder()
	{
		return getFolderDO();
	}

	public String getWhoModified()
	{
		return _whoModified;
	}

	public void setWhoModified(String whoModified)
	{
		_whoModified = whoModified;
	}

	public boolean getMarkedForDeployment()
	{
		return _markedForDeployment;
	}

	public void setMarkedForDeployment(boolean markedForDeployment)
	{
		_markedForDeployment = markedForDeployment;
	}

	public int getMarkedForDeploymentVersion()
	{
		return _markedForDeploymentVersion;
	}

	public void setMarkedForDeploymentVersion(int markedForDeploymentVersion)
	{
		_markedForDeploymentVersion = markedForDeploymentVersion;
	}

	public Long getSurrogateKeyNbr()
	{
		return _surrogateKeyNbr;
	}

	public void setSurrogateKeyNbr(Long surrogateKeyNbr)
	{
		_surrogateKeyNbr = surrogateKeyNbr;
	}
}
