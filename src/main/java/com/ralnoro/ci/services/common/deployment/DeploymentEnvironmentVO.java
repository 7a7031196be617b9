package com.ralnoro.ci.services.common.deployment;

/**
 * A real-time decision engine that decision campaigns can be deployed to.
 */
public class DeploymentEnvironmentVO
{
	public String id;
	public String name;
}
