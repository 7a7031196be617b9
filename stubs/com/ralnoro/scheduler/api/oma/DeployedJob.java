// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.user.UserContextInterface;

/**
 * A Job deployed to a batch server with its arguments. Changes are written to the Job by
 * commitChanges; getErrorFlag tells why the last change failed (null: none did).
 */
public class DeployedJob
{
	private final Job _job;
	private ServerComponent _batchServer;
	private String _arguments;
	private Tree _folder;
	private String _errorFlag;

	public DeployedJob(Job job, ServerComponent batchServer, UserContextInterface user, String jobArgs)
	{
		_job = job;
		_batchServer = batchServer;
		_arguments = jobArgs;
		_folder = (Tree) Records.first(MdObject.of(job), "Trees");
	}

	/** A job as recorded in metadata. */
	DeployedJob(Job job)
	{
		this(job, (ServerComponent) Records.first(MdObject.of(job), "BatchServer"), null, MdObject.of(job).getAttribute("JobArguments"));
	}

	Job getJob()
	{
		return _job;
	}

	public void setFolder(Tree folder)
	{
		_folder = folder;
	}

	public boolean commitChanges()
	{
		MdObject job = MdObject.of(_job);
		if (job.isDeleted())
			return fail("Job " + job.getId() + " no longer exists");
		job.setAttribute("JobArguments", _arguments);
		Records.set(job, "BatchServer", _batchServer);
		Records.set(job, "Trees", _folder);
		return true;
	}

	public String getName()
	{
		return MdObject.of(_job).getName();
	}

	public String getId()
	{
		return MdObject.of(_job).getId();
	}

	public String getErrorFlag()
	{
		return _errorFlag;
	}

	/** Takes the job out of the flow's recorded jobs. */
	public boolean remove(DeployedFlow flow)
	{
		if (!flow.removeJob(this))
			return fail("Job " + getId() + " is not in flow " + flow.getId());
		return true;
	}

	public boolean delete()
	{
		MdObject job = MdObject.of(_job);
		if (job.isDeleted())
			return fail("Job " + job.getId() + " no longer exists");
		job.delete();
		return true;
	}

	private boolean fail(String reason)
	{
		_errorFlag = reason;
		return false;
	}
}
