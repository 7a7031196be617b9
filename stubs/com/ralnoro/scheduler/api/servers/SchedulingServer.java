// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.servers;

import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.information.OMIServerRepository;

/**
 * A scheduling server as recorded in metadata: a ServerComponent with PublicType "SchedulingServer"
 * carrying the user and password it accepts and whether it evaluates file events. Batch servers are
 * ServerComponents with PublicType "BatchServer". Nothing is run on other machines.
 */
public class SchedulingServer implements Scheduler
{
	public static final String CLASS_ID = "Scheduler";
	public static final String BATCH_SERVER = "BatchServer";
	public static final String SCHEDULING_SERVER = "SchedulingServer";

	private final MdObject _server;
	private boolean _connected;

	public SchedulingServer(ServerComponent server)
	{
		_server = MdObject.of(server);
	}

	/** Records a batch server in the repository. */
	public static ServerComponent addBatchServer(OMIServerRepository repository, String name)
	{
		ServerComponent server = (ServerComponent) repository.createMetadata(name, "ServerComponent");
		MdObject.of(server).setAttribute("PublicType", BATCH_SERVER);
		return server;
	}

	/** Records a scheduling server that accepts the user and password. */
	public static ServerComponent addSchedulingServer(OMIServerRepository repository, String name, String user, String password,
		boolean fileDependenciesEnabled)
	{
		ServerComponent server = (ServerComponent) repository.createMetadata(name, "ServerComponent");
		MdObject o = MdObject.of(server);
		o.setAttribute("PublicType", SCHEDULING_SERVER);
		o.setAttribute("SchedulerUser", user);
		o.setAttribute("SchedulerPassword", password);
		o.setAttribute("FileDependenciesEnabled", String.valueOf(fileDependenciesEnabled));
		return server;
	}

	@Override
	public String getClassId()
	{
		return CLASS_ID;
	}

	@Override
	public boolean isConnected()
	{
		return _connected;
	}

	@Override
	public void makeConnection(String user, String password) throws SchedulerException
	{
		String acceptedUser = _server.getAttribute("SchedulerUser");
		String acceptedPassword = _server.getAttribute("SchedulerPassword");
		_connected = acceptedUser != null && acceptedUser.equals(user) && acceptedPassword != null && acceptedPassword.equals(password);
		if (!_connected)
			throw new SchedulerException("Invalid user or password for scheduling server " + _server.getName());
	}

	@Override
	public boolean closeConnection()
	{
		_connected = false;
		return true;
	}

	@Override
	public String getName()
	{
		return _server.getName();
	}

	@Override
	public boolean isFileDependenciesEnabled()
	{
		return "true".equals(_server.getAttribute("FileDependenciesEnabled"));
	}
}
