// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.metadata.remote.impl.MdStore;
import com.ralnoro.scheduler.api.servers.Scheduler;
import com.ralnoro.scheduler.model.DisplayInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.information.OMIServerRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow of deployed jobs for a scheduling server, recorded as a JFJob (see Records). Changes are
 * kept here until commitChanges writes them; refresh reads the recorded flow again.
 */
public class DeployedFlow
{
	private final MdObjectStore _store;
	private final String _repId;
	private JFJob _flow;
	private String _name;
	private String _description;
	private Tree _folder;
	private ServerComponent _schedulingServer;
	private boolean _submitted;
	private final List<DeployedJob> _jobs = new ArrayList<DeployedJob>();
	private DisplayInfo _trigger;
	private final List<Object[]> _events = new ArrayList<Object[]>();

	/** A new flow, recorded in the repository by its first commit. */
	public DeployedFlow(String name, MdObjectStore store, String repId, ServerComponent schedulingServer)
	{
		_store = store;
		_repId = repId;
		_name = name;
		_schedulingServer = schedulingServer;
	}

	/** A recorded flow. */
	public DeployedFlow(JFJob flow, MdObjectStore store)
	{
		_store = store;
		_repId = null;
		_flow = flow;
		refresh();
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public void setFolder(Tree folder)
	{
		_folder = folder;
	}

	public void setTriggerEvent(TriggerEvent trigger)
	{
		_trigger = trigger == null ? null : trigger.getEvent();
	}

	public boolean addJobToFlow(DeployedJob job)
	{
		if (indexOf(job) >= 0)
			return false;
		_jobs.add(job);
		return true;
	}

	public boolean addFileEvent(DeployedJob job, FileEvent event)
	{
		return addEvent(job, event.getInfo(), null, null, null);
	}

	public boolean addTimeEvent(DeployedJob job, TimeEvent event)
	{
		return addEvent(job, event.getInfo(), null, null, null);
	}

	/** The child job runs after the parent job. */
	public boolean addJobSimpleDependency(DeployedJob child, DeployedJob parent, String dependencyType, String condition)
	{
		return indexOf(parent) >= 0 && addEvent(child, null, parent, dependencyType, condition);
	}

	private boolean addEvent(DeployedJob job, DisplayInfo info, DeployedJob parent, String dependencyType, String condition)
	{
		if (indexOf(job) < 0)
			return false;
		_events.add(new Object[] { job, info, parent, dependencyType, condition });
		return true;
	}

	private int indexOf(DeployedJob job)
	{
		for (int i = 0; i < _jobs.size(); i++)
			if (_jobs.get(i).getJob() == job.getJob())
				return i;
		return -1;
	}

	/** Writes the flow after checking it has a name, a trigger and jobs that all still exist. */
	public boolean commitChanges()
	{
		boolean valid = _name != null && _name.length() > 0 && !_jobs.isEmpty()
			&& (_trigger != null || (_flow != null && Records.trigger(_flow) != null));
		for (DeployedJob job : _jobs)
			valid &= !MdObject.of(job.getJob()).isDeleted();
		return valid && commitChangesWithNoValidation();
	}

	public boolean commitChangesWithNoValidation()
	{
		if (_flow == null)
		{
			OMIServerRepository repository = ((MdStore) _store).getRepository(_repId);
			if (repository == null)
				return false;
			_flow = (JFJob) repository.createMetadata(_name, "JFJob");
		}
		MdObject flow = MdObject.of(_flow);
		if (flow.isDeleted())
			return false;
		flow.setAttribute("Name", _name);
		flow.setAttribute("Desc", _description);
		flow.setAttribute("FlowSubmitted", String.valueOf(_submitted));
		Records.set(flow, "Trees", _folder);
		Records.set(flow, "SchedulingServer", _schedulingServer);
		List<Object> jobs = flow.getAssociation("Jobs");
		jobs.clear();
		for (DeployedJob job : _jobs)
			jobs.add(job.getJob());
		if (_trigger != null)
		{
			Records.deleteEvents(flow, "TriggerEvents");
			flow.getAssociation("TriggerEvents").add(Records.event(flow, _trigger).getRoot());
			_trigger = null;
		}
		for (Object[] e : _events)
		{
			MdObject event = e[1] != null ? Records.event(flow, (DisplayInfo) e[1]) : Records.newEvent(flow, "Dependency");
			event.getAssociation("Jobs").add(((DeployedJob) e[0]).getJob());
			if (e[2] != null)
			{
				event.getAssociation("Predecessors").add(((DeployedJob) e[2]).getJob());
				event.setAttribute("DependencyType", (String) e[3]);
				event.setAttribute("Condition", (String) e[4]);
			}
			flow.getAssociation("Events").add(event.getRoot());
		}
		_events.clear();
		return true;
	}

	/** The id of the recorded flow; null before the first commit. */
	public String getId()
	{
		return _flow == null ? null : MdObject.of(_flow).getId();
	}

	public String getName()
	{
		return _name;
	}

	/** Reads the recorded flow again, dropping uncommitted changes. */
	public void refresh()
	{
		_trigger = null;
		_events.clear();
		if (_flow == null)
			return;
		MdObject flow = MdObject.of(_flow);
		_name = flow.getName();
		_description = flow.getAttribute("Desc");
		_submitted = "true".equals(flow.getAttribute("FlowSubmitted"));
		_folder = (Tree) Records.first(flow, "Trees");
		_schedulingServer = (ServerComponent) Records.first(flow, "SchedulingServer");
		_jobs.clear();
		for (Object job : flow.getAssociation("Jobs"))
			_jobs.add(new DeployedJob((Job) job));
	}

	/** The jobs of the flow (DeployedJob). */
	public List getJobs()
	{
		return new ArrayList<DeployedJob>(_jobs);
	}

	/** Takes the job out of the flow, in this object and in the recorded flow. */
	boolean removeJob(DeployedJob job)
	{
		int index = indexOf(job);
		if (index < 0)
			return false;
		_jobs.remove(index);
		if (_flow != null)
			MdObject.of(_flow).getAssociation("Jobs").remove(job.getJob());
		return true;
	}

	public boolean isFlowSubmitted()
	{
		return _submitted;
	}

	public boolean setFlowSubmitted(boolean submitted)
	{
		_submitted = submitted;
		return true;
	}

	/** A client of the flow's scheduling server, or null. */
	public Scheduler getSchedulingServer()
	{
		return MetaUtilities.getSchedulingServer(_schedulingServer);
	}

	/**
	 * Deletes the recorded flow and its events (not its jobs). A submitted flow is first withdrawn
	 * from its scheduling server, which needs the user and password.
	 */
	public boolean delete(String user, String password) throws SchedulerException
	{
		if (_flow == null || MdObject.of(_flow).isDeleted())
			throw new UnsupportedOperationException("Flow " + _name + " is not recorded");
		if (_submitted)
		{
			Scheduler scheduler = getSchedulingServer();
			if (scheduler == null)
				throw new SchedulerException("Flow " + _name + " has no scheduling server");
			scheduler.makeConnection(user, password);
			scheduler.closeConnection();
		}
		MdObject flow = MdObject.of(_flow);
		Records.deleteEvents(flow, "TriggerEvents");
		Records.deleteEvents(flow, "Events");
		flow.delete();
		return true;
	}
}
