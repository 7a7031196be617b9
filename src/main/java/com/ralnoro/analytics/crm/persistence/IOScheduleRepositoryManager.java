/*
 * Writes, submits, inspects and removes scheduler flows in the metadata repository for the session
 * given to the constructor. createScheduleFlow resolves the target folder, picks a batch server
 * and the session's named scheduling server, and opens a short scheduler connection to build the
 * trigger event. It then creates one job per JobDO, attaches file or time events and parent
 * dependencies, and commits the flow. The other public methods look flows up by ID with
 * MetaUtilities.getJFJob in a store made from the configuration folder, then submit, delete or
 * report on them with the session's scheduling credentials. Each public method that opens an
 * MdObjectStore disposes it in a finally block and turns RemoteException and MdException into
 * ApplicationException or UserException.
 */
package com.ralnoro.analytics.crm.persistence;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.CodingException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.InfrastructureException;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.analytics.crm.schedule.client.JobDO;
import com.ralnoro.analytics.crm.schedule.client.ScheduleFlowDO;
import com.ralnoro.analytics.crm.schedule.client.SchedulingInfoDO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.util.client.LauncherSchedulerUnicodeStringUtil;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.scheduler.api.oma.BatchJob;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.scheduler.api.oma.FileEvent;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.api.oma.SubmitFlow;
import com.ralnoro.scheduler.api.oma.TimeEvent;
import com.ralnoro.scheduler.api.oma.TriggerEvent;
import com.ralnoro.scheduler.api.servers.Scheduler;
import com.ralnoro.scheduler.model.DisplayInfo;
import com.ralnoro.scheduler.model.FileEventInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.scheduler.model.SchedulerServerInfo;
import com.ralnoro.scheduler.model.TimeEventInfo;
import com.ralnoro.scheduler.model.TriggerEventInfo;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages all scheduling operations involving the information object repository. This includes
 * creating jobs, adding job dependencies, and creating triggers in the underlying repository
 */
public class IOScheduleRepositoryManager extends MAPersistenceManagerBase {
   /**
    * fixRepositoryId splits on this character; only its first occurrence matters.
    */
   protected final static char DOT = '.'; // appears in various Strings

   /**
    * Passes the session to MAPersistenceManagerBase. Every method below reads from it, through
    * getPersistenceSessionDO(), the server interface, the foundation repository, the scheduling
    * server name and the scheduling user ID and password.
    */
   public IOScheduleRepositoryManager (PersistenceSessionDO sess) throws ApplicationException {
      super(sess);
   }

   /*
    * Method to create a schedule flow document on the information object repository.
    * @param flowData  the flow to create, including its jobs, events and folder.
    * @return the ID of the created flow.
    * @throws ApplicationException
    */
   @SuppressWarnings("unchecked")
   public String createScheduleFlow (ScheduleFlowDO flowData) throws ApplicationException {      
      // The null check sits here only so the debug line cannot dereference a null flow; the real
      // validation of a null argument follows below.
      if (flowData != null && getLog().isDebugEnabled(7)) {
         getLog().debug(7, "Job [" + flowData.getName());
      }

      // 1.  validate inputs
      if (flowData == null) {
         // A null flow and a flow with a null or empty job list are both rejected before any store
         // is created, so nothing needs disposing on these paths.
         StringBuilder stb = new StringBuilder();
         stb.append("Null ScheduleFlowDO passed to IOScheduleRepository#createScheduleFlow()");
         getLog().error(stb);
         throw new ApplicationException(stb);
      } else if (flowData.getJobs() == null || flowData.getJobs().size() == 0) {
         StringBuilder stb = new StringBuilder();
         stb.append("ScheduleFlowDO containing no jobs passed to IOScheduleRepository#createScheduleFlow()");
         getLog().error(stb);
         throw new ApplicationException(stb);
      }

      //
      // 2.  create a schedule from the ScheduleFlowDO data.
      //
      MdObjectStore store = null;
      // Every failure inside this block leaves as an ApplicationException: RemoteException and
      // MdException are wrapped with the flow name, ApplicationException subclasses are rethrown
      // unchanged, and any other exception is wrapped. The store created below is disposed in the
      // finally block however the block ends.
      try {
         //
         // Setup for processing
         //
         ServerInterface server = getPersistenceSessionDO().getServerInterface();
 
         // Get the tree desired by the user
         if (flowData.getFolder() == null) {
            // The folder is required because its full path name is the key for looking up the
            // repository folder that the flow and all its jobs are attached to.
            throw new ApplicationException("Folder not set on ScheduleFlowDO.");
         }
         // Lookup is by full path name; a null result is treated as a missing folder and reported
         // with that path.
         FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(server, flowData.getFolder().getFullPathName());
         if (fi == null) {
            StringBuilder stb = new StringBuilder();
            stb.append("Unable to find OMR Folder Interface, pathname:");
            stb.append(flowData.getFolder().getFullPathName());
            getLog().error(stb);
            throw new ApplicationException(stb);
         }

         // This Tree does three jobs below: it is the source of the object store's factory, and it
         // is the folder set on the deployed flow and on every deployed job.
         Tree folder = (Tree) fi.getRepositoryEntity();

         // Create a local object store
         store = folder.getObjectStore().getFactory().createObjectStore();
         RepositoryInterface rep = fi.getRepository();
         // The cast assumes the folder's repository is an OMIServerRepository; a
         // ClassCastException would be wrapped into an ApplicationException by the generic catch
         // below.
         String repId = ((OMIServerRepository) rep).getDefaultRepositoryId();

         // Stamped onto every JobDO in the loop below, so the caller's JobDO objects are changed
         // by this call.
         MAUser currentUser = getPersistenceSessionDO().getMAUser();

         // Get batch server
         List batchServers =
            MetaUtilities.getBatchServers(2, 10, store, repId);
         // Throws a UserException when the list is empty; otherwise the first server in the list
         // is used for every job in the flow.
         ServerComponent sc = this.assertBatchServer(batchServers);

         //
         // get the launcher scheduler. 
         //
         List scheduledServers = MetaUtilities.getSchedulerServers(100, store, repId);
         // Unlike the batch server, the scheduling server is not simply the first entry: it must
         // match the server name configured on the session exactly, or a UserException is thrown.
         ServerComponent schedulerServer = (ServerComponent) this.assertScheduleServer(scheduledServers,
               getPersistenceSessionDO().getSchedulingServerName());

         // Get the Scheduler and connect to it so we can get more info
         Scheduler scheduler = MetaUtilities.getSchedulingServer(schedulerServer);

         // Declared outside the inner try so that the event built while connected can still be set
         // on the flow after the connection is closed in the finally block.
         TriggerEvent triggerEvent = null;
         try {
            // Throws UserException when no connection can be made; the class ID read on the next
            // line comes from this connected scheduler.
            assertSchedulingServerConnection(scheduler);
            // Shared by the trigger event info built below, and the scheduler's class ID is read
            // again later for any file events of individual jobs.
            SchedulerServerInfo schedulerInfo = new SchedulerServerInfo(scheduler.getClassId());

            //
            // Build the trigger event info from the flow's trigger event
            //
            TriggerEventInfo tei = null;
            // Only file and time events are accepted. A null trigger event fails both instanceof
            // tests and reaches the CodingException with the text "null", which the outer catch
            // passes on as, or wraps into, an ApplicationException.
            DisplayInfo evt = flowData.getTriggerEvent();
            if (evt instanceof FileEventInfo) {
               // The cast picks the matching TriggerEventInfo constructor; both variants take the
               // same SchedulerServerInfo.
               tei = new TriggerEventInfo((FileEventInfo) evt, schedulerInfo);
            } else if (evt instanceof TimeEventInfo) {
               tei = new TriggerEventInfo((TimeEventInfo) evt, schedulerInfo);
            } else {
               throw new CodingException("Unknown trigger event type: " + evt);
            }

            //
            // Create the event
            //
            triggerEvent = new TriggerEvent(tei, scheduler, store, fixRepositoryId(repId));
         } catch (SchedulerException e) {
            // Only SchedulerException is mapped here; other failures pass through to the outer
            // handlers once the finally block has closed the connection.
            getLog().error("Problem connecting to scheduling server.", e);
            throw new ApplicationException(e);
         } finally {
            // Is there any advantage to leaving the connection opened?
            if (scheduler != null && scheduler.isConnected()) {
               // The connection is used only to build the trigger event, so it is closed before the
               // flow and its jobs are written to metadata, also when building the event failed.
               scheduler.closeConnection();
            }
         }

         //
         // If a flow with the same name already exists, make the name unique.
         //
         String uniqueFlowName = MetaUtilities.replaceInvalidCharactersInFlowName(flowData.getName());
         
         //determine if a job exists
         MetaUtilities.getJFJobList(uniqueFlowName, true, store, repId);
         
         //if so, uniquify the name
         if (MetaUtilities.doesFlowExist(uniqueFlowName, store, repId)) {
            // When a flow with the cleaned name already exists, the text of the current Date is
            // appended after a space and the result is cleaned again, giving a name that differs
            // from the existing one unless two calls fall in the same second.
            uniqueFlowName = MetaUtilities.makeValidFlowName(uniqueFlowName + " " + new Date());
         }

         //
         // Create the deployed flow object
         //
         DeployedFlow deployedFlow = new DeployedFlow(uniqueFlowName, store, this
               .fixRepositoryId(repId), schedulerServer);
         // Reports the final, possibly uniquified, name rather than the name the caller passed in.
         if (deployedFlow == null) {
            throw new ApplicationException("Unable to create meta schedule flow " + uniqueFlowName);
         }
         if (getLog().isDebugEnabled(7)) {
            StringBuffer stb = new StringBuffer();
            stb.append("created scheduler flow for flow ");
            stb.append(uniqueFlowName);
            getLog().debug(7, stb.toString());
         }

         //
         // set the user provided information on the flow object (if any)
         //
         deployedFlow.setDescription(Native2Ascii(flowData.getDescription()));
         // Flow and jobs are placed in the same folder that was resolved from the ScheduleFlowDO.
         deployedFlow.setFolder(folder);
         // Uses the event built during the now closed connection; the flow keeps only the object,
         // not the connection.
         deployedFlow.setTriggerEvent(triggerEvent); 
         
         // Maps each processed JobDO to the DeployedJob created for it, so a later job can find
         // its parent. Lookups use JobDO's equals and hashCode, so the parent reference must match
         // an entry already put into this map.
         Map<JobDO, DeployedJob> jobMap = new HashMap<JobDO, DeployedJob>();
         // Jobs are handled strictly in list order, and that order matters: a parent must come
         // before its children. For jobs [A, B with parent A] both succeed; for [B with parent A,
         // A] the lookup for B finds nothing and the call fails with "Parent job not found: A".
         for (JobDO jobData:flowData.getJobs()) {
            jobData.setUser(currentUser);  
            
            //
            // Create the Job and attach it to the folder.
            //
            String jobName = jobData.getName();
            // Applies the same character replacement used for the flow name, so the metadata job
            // name can differ from the JobDO name; error messages below use either name.
            String jobObjName = MetaUtilities.replaceInvalidCharactersInFlowName(jobName);
            // The job's description goes through Native2Ascii before it is stored, as do the flow
            // description and the job arguments.
            Job job = MetaUtilities.createJobObject(jobObjName, store, fixRepositoryId(repId), Native2Ascii(jobData.getDescription()));
            // A null job stops the whole flow, and the flow itself is never committed.
            if (job == null) {
               StringBuilder stb = new StringBuilder();
               stb.append("null job created for job name ");
               stb.append(jobObjName);
               stb.append(" for flow ");
               stb.append(uniqueFlowName);
               getLog().error(stb.toString());
               throw new ApplicationException(stb);
            }
            if (getLog().isDebugEnabled(7)) {
               StringBuffer stb  = new StringBuffer();
               stb.append("created job ");
               stb.append(job.getName());
               stb.append(" for flow ");
               stb.append(uniqueFlowName);
               getLog().debug(7, stb.toString());
            }

            // Marks the metadata job with a fixed transform role string before it is wrapped in a
            // DeployedJob.
            job.setTransformRole("SCHEDULER_BRIDGE_JOB");
         
            //
            // create the deployed job
            //
            DeployedJob deployedJob = new DeployedJob(job, sc, (UserContextInterface) null, Native2Ascii(jobData.getJobArgs()));
            deployedJob.setFolder(folder);
            // Each job is committed here on its own, separately from the single flow commit after
            // the loop.
            if (deployedJob.commitChanges() == false) {
               throw new ApplicationException("Unable to commit meta job " + jobData.getName());
            }

            //
            // add the deployed job to the Deployed Flow object
            //
            if (!deployedFlow.addJobToFlow(deployedJob)) {
               StringBuilder errMess = new StringBuilder();
               errMess.append("Unable to add job ");
               errMess.append(deployedJob.getName());
               errMess.append(" to flow ");
               errMess.append(deployedFlow.getName());
               getLog().error(errMess);
               throw new ApplicationException(errMess);
            }        
            // Recorded before dependencies are resolved, but a job can only name an earlier job as
            // parent, never itself, because the lookup below reads the map for the parent JobDO.
            jobMap.put(jobData, deployedJob);

            //
            // Add events
            //
            DisplayInfo event = jobData.getEvent();
            if (event instanceof FileEventInfo) {
               try {
                  FileEventInfo fei = (FileEventInfo) event;
                  // The file event is built from the scheduler's class ID plus the file name,
                  // event type, operator and value held in the FileEventInfo; a SchedulerException
                  // here becomes an ApplicationException.
                  deployedFlow.addFileEvent(deployedJob, new FileEvent(scheduler
                        .getClassId(), fei.getFileName(), fei.getEventType(), fei.getOperator(),
                        fei.getValue()));
               } catch (SchedulerException e) {
                  throw new ApplicationException(e);
               }
            } else if (event instanceof TimeEventInfo) {
               // A time event is built directly from its TimeEventInfo and needs no scheduler
               // data.
               deployedFlow.addTimeEvent(deployedJob, new TimeEvent((TimeEventInfo) event));
            }

            //
            // add job dependencies (if any)
            //
            JobDO parentJob = jobData.getParentJob();
            // A job without a parent gets no dependency and runs only on the flow's trigger or its
            // own event.
            if (parentJob != null) {
               DeployedJob parentDeployedJob = jobMap.get(parentJob);
               if (parentDeployedJob == null) {
                  throw new ApplicationException("Parent job not found: " + parentJob.getName());
               }
               // The dependency type comes from the child JobDO and links the child's DeployedJob
               // to the parent's DeployedJob found in jobMap.
               deployedFlow.addJobSimpleDependency(deployedJob, parentDeployedJob, jobData
                     .getDependencyType(), "");
            }

            if (getLog().isDebugEnabled(7)) {
               StringBuffer stb  = new StringBuffer();
               stb.append("added dependencies for job ");
               stb.append(job.getName());
               stb.append(" for flow ");
               stb.append(uniqueFlowName);
               getLog().debug(7, stb.toString());
            }
         }
         // The flow is committed once, after all jobs, events and dependencies are attached; a
         // false return becomes an ApplicationException naming the final flow name.
         if (deployedFlow.commitChanges() == false) {
            throw new ApplicationException("Unable to commit meta schedule flow " + uniqueFlowName);
         }


         if (getLog().isDebugEnabled(7)) {
            getLog().debug(7, "Scheduling details for " + uniqueFlowName + ": " + flowData.getDescription());
         }  


         // The ID of the committed flow is what the other public methods here take as
         // scheduleFlowId.
         return deployedFlow.getId();
      } catch (RemoteException e) {
         throw new ApplicationException(flowData.getName(), e);
      } catch (MdException e) {
         throw new ApplicationException(flowData.getName(), e);
      } catch (Exception e) {
         // Keeps the original message and type of the ApplicationException thrown inside the block
         // instead of nesting it in another wrapper.
         if (e instanceof ApplicationException) {
            throw (ApplicationException) e;
         } else {
            throw new ApplicationException(flowData.getName(), e);
         }
      } finally {
         // Runs on success and failure alike; a dispose failure is only logged so it cannot
         // replace the exception already leaving the method.
         if(null != store) {
            try {
               store.dispose();
            } catch (Exception e) {
               // Don't throw from the finally block; it's MD store cleanup, log it and move on.
               getLog().error("Problem while disposing metadata store", e);
            }
         }
      }
   }

   //
   // use this to strip everything up to and including the first dot from the repository ID
   //
   protected String fixRepositoryId (String repId) {
      // repId must not be null, since indexOf is called on it directly.
      int idx;
      String rv;

      // Only the first dot counts: "abc.def" becomes "def", "a.b.c" becomes "b.c", and an ID
      // without a dot is returned unchanged. An ID ending in a dot, such as "abc.", yields the
      // empty string.
      if ((idx = repId.indexOf(DOT)) > -1) {
         idx++;
         rv = repId.substring(idx);
         if (getLog().isDebugEnabled(7)) {
            getLog().debug(7, "Shortened repository ID from " + repId + " to " + rv);
         }
      } else {
         rv = repId;
      }
      return rv;
   }

   // Ensure that we were passed back a repository
   protected Object assertRepository (List repositories) throws ApplicationException {
      // An empty list throws InfrastructureException; with several repositories the first is
      // returned and the choice is logged at info level.
      if (repositories.size() < 1) {
         throw new InfrastructureException("No repository");
      }
      if (repositories.size() > 1) {
         this.getLog().info("More than one repository, using first in list");
      }
      return repositories.get(0);
   }

   // Ensure that we were passed back a ServerComponent
   protected ServerComponent assertBatchServer (List<ServerComponent> batchServers) throws ApplicationException {
      // An empty list throws a UserException with the NO_BATCH_SERVERS_AVAIL_FOR_SCHEDULING code;
      // a null list would fail on size() instead.
      if (batchServers.size() < 1) {
         throw new UserException(ErrorCode.NO_BATCH_SERVERS_AVAIL_FOR_SCHEDULING, "No batch servers");
      }
      if (batchServers.size() > 1 && getLog().isInfoEnabled()) {
         this.getLog().info("More than one batch server, using first in list:");
      }

      // The debug listing reuses one builder: trimLength holds the prefix length, and setLength
      // cuts the builder back to the prefix before each name is appended. With the prefix "Batch
      // server name: " that is 19 characters.
      if (getLog().isDebugEnabled(7)) {
         this.getLog().debug(7, "Batch Server list:");
         StringBuilder stb = new StringBuilder();
         stb.append("Batch server name: ");
         int trimLength = stb.length();
         for (ServerComponent server:batchServers) {
            stb.setLength(trimLength);
            try {
               stb.append(server.getName());
               this.getLog().debug(7, stb.toString());
            } catch (RemoteException re) {
               // Reading a server name is remote, so even the debug listing can fail the call with
               // an ApplicationException.
               throw new ApplicationException(
                     "Remote exception getting name of a scheduler batch server", re);
            }
         }
      }

      // The first server is returned whatever the list contains; the loop above only logs.
      ServerComponent bs = batchServers.get(0);
      if (getLog().isDebugEnabled(7)) {
         StringBuilder stb = new StringBuilder();
         stb.append("assertBatchServer returning server: ");
         try {
            stb.append(bs.getName());
         } catch (RemoteException re) {
            throw new ApplicationException("Remote exception getting name of a scheduler batch server", re);
         }
         getLog().debug(7, stb.toString());
      }

      return bs;
   }

   //
   //Verify that we were passed back a ServerComponent
   //
   protected Object assertScheduleServer (List scheduleServers, String serverName)
         throws ApplicationException, RemoteException {
      // Search through the passed in server list, looking for the passed in serverName.
      // If found, return the ServerComponent at hand.  If not found, throw a "no schedule
      // servers" exception.
      //
      ServerComponent schedulerServer = null;
      // The list is read by index with a cast to ServerComponent, so every element must be a
      // ServerComponent.
      int size = scheduleServers.size();

      // if the passed in list of schedule servers is empty, throw an exception.  No point going
      // any farther.
      if (size < 1) {
         // Empty lists, a null or empty name, and a name not in the list all throw a UserException
         // with the same NO_SCHEDULE_SERVERS_AVAIL_FOR_SCHEDULING code, so callers cannot tell
         // these cases apart by code.
         StringBuilder stb = new StringBuilder();
         stb.append("Empty list of schedule servers passed to assertScheduleServer");
         getLog().error(stb);
         throw new UserException(ErrorCode.NO_SCHEDULE_SERVERS_AVAIL_FOR_SCHEDULING, stb.toString());
      }

      if (serverName == null || serverName.length() == 0) {
         StringBuilder stb = new StringBuilder();
         stb.append("Null or empty schedule server name passed to assertScheduleServer");
         getLog().error(stb);
         throw new UserException(ErrorCode.NO_SCHEDULE_SERVERS_AVAIL_FOR_SCHEDULING,
                                 stb.toString());
      }

      // Now search the list
      boolean found = false;
      // A linear search that stops at the first match; a RemoteException from getName leaves the
      // method as declared, without wrapping.
      for (int i = 0; i < size; i++) {
         schedulerServer = (ServerComponent) scheduleServers.get(i);
         if (getLog().isDebugEnabled(7)) {
            StringBuilder stb = new StringBuilder();
            stb.append("In assertScheduleServer, looking for server: ");
            stb.append(serverName);
            stb.append(", comparing to server: ");
            stb.append(schedulerServer);
            getLog().debug(7, stb.toString());
         }
         // An exact, case-sensitive String.equals match against the configured name; "Sched" does
         // not match "sched".
         if (schedulerServer.getName().equals(serverName)) {
            found = true;
            break;
         }
      }

      // Without a match, schedulerServer still points at the last element compared, so the found
      // flag, not a null check, decides the outcome.
      if (!found) {
            StringBuilder stb = new StringBuilder();
            stb.append("Unable to find schedule server ");
            stb.append(serverName);
            stb.append(" in schedule server list");
            getLog().error(stb);
            throw new UserException(ErrorCode.NO_SCHEDULE_SERVERS_AVAIL_FOR_SCHEDULING, stb.toString());
      }  
         
      if (getLog().isDebugEnabled(7)) {
         StringBuilder stb = new StringBuilder();
         stb.append("Found schedule server with name: ");
         stb.append(schedulerServer.getName());
         getLog().debug(7, stb.toString());
      }

      // Returned as Object, so callers cast it back to ServerComponent.
      return schedulerServer;
   }

   /*
    * Creates a connection to a specified ScheduleServer using the ID and password set up for this
    * server
    * 
    * @param scheduler The scheduler to connect to
    * 
    * @throws ApplicationException
    */
   protected void assertSchedulingServerConnection (Scheduler scheduler)
         throws ApplicationException {
      // Errors are not thrown where they occur; their messages are kept in errMsg and used only
      // for the log line when the connection check below fails.
      String errMsg = "";
      StringBuffer logMsg = new StringBuffer("");
      try {
         if (getLog().isDebugEnabled(7)) {
            StringBuilder stb = new StringBuilder();
            stb.append("Verify scheduler connection using user ID ");
            stb.append(getPersistenceSessionDO().getSchedulingServerUserId());
            getLog().debug(7, stb.toString());
         }
         // With a null scheduler or a missing user ID or password, no connection attempt is made
         // and the result depends only on the isConnected check below.
         if (scheduler == null || getPersistenceSessionDO().getSchedulingServerUserId() == null
               || getPersistenceSessionDO().getSchedulingServerPassword() == null) {
            errMsg = "null scheduler, schedulerID or schedulerPW";
         } else {
            scheduler.makeConnection(getPersistenceSessionDO().getSchedulingServerUserId(),
                                     getPersistenceSessionDO().getSchedulingServerPassword());
         }
      } catch (SchedulerException e) {
         // SchedulerException and InvalidParameterException from makeConnection are both reduced
         // to their messages; the outcome is decided by isConnected.
         errMsg = e.getMessage();
      } catch (InvalidParameterException ipe) {
         errMsg = ipe.getMessage();
      }
      // The final decision rests on the scheduler's own connected state, so a scheduler that is
      // connected at this point passes even when no new connection was made above.
      if (scheduler == null || !scheduler.isConnected()) {
         logMsg.append("Connection to scheduling server could not be made : ");
         logMsg.append(errMsg);
         getLog().error(logMsg);
         // The caller gets only the NO_CONNECTION_TO_SCHEDULING_SERVER code with a generic text;
         // the detailed cause is in the error log.
         throw new UserException(ErrorCode.NO_CONNECTION_TO_SCHEDULING_SERVER, 
                                 "No connection to scheduling server");
      }
      else {
         // On success the scheduler's name is read for the log, and a SchedulerException from that
         // read still fails the call.
         try {
            logMsg.append("Connected to scheduler : ");
            logMsg.append(scheduler.getName());
         } catch (SchedulerException se) {
            throw new ApplicationException(
                  "Schedule exception getting scheduler/serverComponent name", se);
         }
         getLog().debug(logMsg);
      }
   }

   /*
    * Submits the specified ScheduleFlow to the schedule manager.
    * 
    * @param scheduleFlowId Unique ID of the ScheduleFlow to submit.
    * 
    * @throws ApplicationException
    */
   public void submitScheduleFlow (String scheduleFlowId) throws ApplicationException {
      // Carries the result of each step: batchSubmit, then setFlowSubmitted, then the commit. Its
      // start value is always overwritten before it is read.
      boolean retVal = true; // Return value

      MdObjectStore store = null;

      try {
         /* Get the foundation repository */
         OMIRepositoryInterface repository = (OMIRepositoryInterface) getPersistenceSessionDO().getFoundationRepository();
         /* Get the config folder */
         FolderInterface configFolder = OMRFolderUtil.getMAConfigFolder(getPersistenceSessionDO()
               .getServerInterface());
         // Flows are looked up in a store from the configuration folder's root, not in the folder
         // that createScheduleFlow wrote them to.
         Root root = configFolder.getRepositoryEntity();
         store = root.getObjectStore().getFactory().createObjectStore();
         String repositoryId = repository.getDefaultRepositoryId();
         JFJob jfJob = null;
         try {
            // Retrieve the deployed flow.
            jfJob = MetaUtilities.getJFJob(scheduleFlowId, store, repositoryId); // could throw
                                                                                 // SchedulerException
         } catch (SchedulerException e) {
            if (getLog().isErrorEnabled()) {
               StringBuilder stb = new StringBuilder();
               stb.append("Asked to schedule Flow: ");
               stb.append(scheduleFlowId);
               stb.append(" but received SchedulerException trying to find it: ");
               getLog().error(stb, e);
            }
            // The scheduler's message is passed as the single argument of the
            // SCHED_MGR_JOB_EXCEPTION user error.
            String[] args = new String[1];
            args[0] = e.getMessage();
            throw new UserException(ErrorCode.SCHED_MGR_JOB_EXCEPTION, args);
         }
         // A missing flow is reported as SCHED_MGR_NULL_JOB, distinct from a lookup that threw.
         if (jfJob == null) {
            if (getLog().isErrorEnabled()) {
               StringBuilder stb = new StringBuilder();
               stb.append("Asked to schedule Flow: ");
               stb.append(scheduleFlowId);
               stb.append(" but MetaUtilities.getJFJob returned null JFJob.");
               getLog().error(stb);
            }
            throw new UserException(ErrorCode.SCHED_MGR_NULL_JOB);
         }
         // Wraps the found metadata job in the same store so that submit, flag update and commit
         // all act on one object.
         DeployedFlow deployedFlow = new DeployedFlow(jfJob, store);

         // Submit the flow with the scheduling server credentials
         SubmitFlow submitFlow = new SubmitFlow(deployedFlow);
         try {
            // Submits with the scheduling user ID and password from the session; a false result is
            // logged as a likely credential problem.
            retVal = submitFlow.batchSubmit(getPersistenceSessionDO().getSchedulingServerUserId(),
                                            getPersistenceSessionDO().getSchedulingServerPassword());
            deployedFlow.setFlowSubmitted(true);
            // When batchSubmit returns false, only an error is logged: retVal stays false, the
            // commit below is skipped, and the method returns normally without an exception.
            if (!retVal) {
               getLog()
                     .error(
                            "Attempt to submit flow to scheduling server failed, check scheduling server userID and password");
            } else { // We were able to submit the flow. Now set the FlowSubmitted property on the
                     // metadata.
               retVal = deployedFlow.setFlowSubmitted(true);
               // retVal now reflects the second setFlowSubmitted call; only when it is true does
               // the commit below run.
               if (!retVal) {
                  getLog().error(
                                 "Attempt to set FlowSubmitted property on the deployed flow failed");
               }
            }
         } catch (SchedulerException e) {
            getLog().error("Problem while submitting flow to the schedule server", e);
            throw new UserException(ErrorCode.SCHED_MGR_SUBMIT_EXCEPTION, e.getMessage());
         }

         // Now commit the deployed flow changes without validation.
         if (retVal) {
            // commitChangesWithNoValidation writes the flag without the validation that
            // createScheduleFlow's commitChanges applies; a false result becomes
            // SCHED_MGR_COMMIT_FAILED.
            retVal = deployedFlow.commitChangesWithNoValidation();
            if (!retVal) {
               getLog().error(
                              "Attempt to commit changes with no validation on deployedFlow failed");
               throw new UserException(ErrorCode.SCHED_MGR_COMMIT_FAILED);
            }
         }
      } catch (RemoteException e) {
         // Remote and metadata failures become user errors with distinct codes, carrying the
         // original message.
         getLog().error("Remote Exception trying to submit schedule, global try: ", e);
         throw new UserException(ErrorCode.SCHED_MGR_REMOTE_EXCEPTION, e.getMessage());
      } catch (MdException e) {
         getLog().error("MdException trying to submit schedule, global try: ", e);
         throw new UserException(ErrorCode.SCHED_MGR_METADATA_EXCEPTION, e.getMessage());
      } finally {
         if(null != store) {
            try {
               store.dispose();
            } catch(Exception e) {
               // Don't throw from the finally block; it's MD store cleanup, log it and move on.
             getLog().error("Problem while disposing metadata store", e);
            }
         }
      }
   }

   /*
    * Deletes the specified ScheduleFlows from ScheduleManager.
    * 
    * @param scheduleFlowIds List of String Unique IDs of the ScheduleFlows to delete.
    * 
    * @throws ApplicationException
    */
   @SuppressWarnings("unchecked")
   public void deleteScheduleFlows (List<String> scheduleFlowIds) throws ApplicationException {
      // One store serves all IDs in the list and is disposed once after the loop.
      MdObjectStore store = null;
      try {
         /* Get the foundation repository */
         OMIRepositoryInterface repository = (OMIRepositoryInterface) getPersistenceSessionDO().getFoundationRepository();
         
         /* Get the config folder */
         FolderInterface configFolder = OMRFolderUtil.getMAConfigFolder(getPersistenceSessionDO()
               .getServerInterface());
         Root root = configFolder.getRepositoryEntity();
         store = root.getObjectStore().getFactory().createObjectStore();
         String repositoryId = repository.getDefaultRepositoryId();
         // IDs are handled in order, and the work already done for earlier IDs stays in place if a
         // later one throws. A null list fails at size().
         for (int i = 0, size = scheduleFlowIds.size(); i < size; i++) {
            String flowId = scheduleFlowIds.get(i);
            JFJob jfjob = null;
            // Retrieve the deployed flow.
            if (getLog().isDebugEnabled(7)) {
               StringBuffer stb = new StringBuffer();
               stb.append("Check to see if schedule flowID ");
               stb.append(flowId);
               stb.append(" in Schedule Manager");
               getLog().debug(7, stb.toString(), null);
            }
            try {
               // Could throw SchedulerException
               jfjob = MetaUtilities.getJFJob(flowId, store, repositoryId);
            } catch (SchedulerException e) {
               // A flow that cannot be looked up is skipped with a warning, since jfjob stays
               // null; the loop moves on to the next ID.
               if (getLog().isWarnEnabled()) {
                  StringBuilder warnMsg = new StringBuilder();
                  warnMsg.append("SchedulerException querying metadata for flowID ");
                  warnMsg.append(flowId);
                  warnMsg
                        .append(" when trying to remove the schedule.  Error message: ");
                  warnMsg.append(e.getMessage());
                  warnMsg.append(" - skipping removal of this schedule");                  
                  getLog().warn(warnMsg);
               }
            } catch (UnsupportedOperationException e) {
               StringBuilder warnMsg = new StringBuilder();
               warnMsg.append("UnsupportedOperationException querying metadata for flowID ");
               warnMsg.append(flowId);
               warnMsg.append(" when trying to remove the schedule.  Error message: ");
               warnMsg.append(e.getMessage());
              warnMsg.append(" - skipping removal of this schedule");                  
               getLog().warn(warnMsg);               
            }
            // Only found flows are processed; refresh loads the flow's current state, including
            // its job list and submitted flag.
            if (jfjob != null) {
               DeployedFlow deployedFlow = new DeployedFlow(jfjob, store);
               deployedFlow.refresh();
               
               // Get list of jobs currently in flow
               List deployedJobs = deployedFlow.getJobs();
               int sizeJobs = deployedJobs.size();
               // An empty job list is only noted at debug level; the flow itself is still deleted
               // below.
               if (sizeJobs == 0) {
                  if (getLog().isDebugEnabled(7)) {
                     StringBuilder stb = new StringBuilder();
                     stb.append("No jobs found when deleting flow ");
                     stb.append(flowId);
                     getLog().debug(7, stb.toString());
                  }
               }
               boolean b = false;
               // Try to delete each job within this flow
               for (int j = 0; j < sizeJobs; j++) {
                  // Each job is first removed from the flow and then deleted. delete runs even
                  // when remove failed, and both failures are only warned about with the job's
                  // error flag.
                  DeployedJob job = (DeployedJob) deployedJobs.get(j);
                  if (getLog().isDebugEnabled(7)) {
                     StringBuffer stb = new StringBuffer();
                     stb.append("Try to remove Job ");
                     stb.append(job.getName());
                     stb.append(" from flow with flowID ");
                     stb.append(flowId);
                     getLog().debug(7, stb.toString());
                  }
                  b = job.remove(deployedFlow);
                  if (!b) {
                     if (getLog().isWarnEnabled()) {
                        StringBuilder warnMessage = new StringBuilder();
                        warnMessage.append("Unable to remove job ");
                        warnMessage.append(job.getId());
                        warnMessage.append(", flowID ");
                        warnMessage.append(flowId);
                        warnMessage.append(", errorFlag: ");
                        warnMessage.append(job.getErrorFlag());
                        getLog().warn(warnMessage);
                     }
                  }
                  // Job was removed from the flow, now get rid of the job
                  b = job.delete();
                  if (!b) {
                     if (getLog().isWarnEnabled()) {
                        StringBuilder warnMessage = new StringBuilder();
                        warnMessage.append("Unable to delete job ");
                        warnMessage.append(job.getId());
                        warnMessage.append(", flowID ");
                        warnMessage.append(flowId);
                        warnMessage.append(", errorFlag: ");
                        warnMessage.append(job.getErrorFlag());
                        getLog().warn(warnMessage);
                     }
                  }
                  // b holds the delete result only, so this message can show even when the remove
                  // step above failed.
                  if (b && getLog().isDebugEnabled(7)) {
                     StringBuilder stb = new StringBuilder();
                     stb.append("job ");
                     stb.append(job.getName());
                     stb.append(" in flow ");
                     stb.append(flowId);
                     stb.append(" removed and deleted.");
                     getLog().debug(7, stb.toString());
                  }
               }

               // this flow must be removed from the scheduler...go do that.  First get a connection
                if (deployedFlow.isFlowSubmitted()) {
                  List scheduledServers = MetaUtilities
                   .getSchedulerServers(100, store, repositoryId);
                  ServerComponent schedulerServer = (ServerComponent) assertScheduleServer(
                     scheduledServers, getPersistenceSessionDO().getSchedulingServerName());
               
                  // The connection is made on the scheduler that the flow itself refers to, then
                  // closed right away; a failed close is only logged.
                  Scheduler scheduler = deployedFlow.getSchedulingServer();
                  assertSchedulingServerConnection(scheduler);
               
                  if (scheduler != null && scheduler.isConnected()) {
                     if (!scheduler.closeConnection()) {
                        StringBuilder stb = new StringBuilder();
                        stb.append("Unable to close connection to scheduler ");
                        try {
                           stb.append(scheduler.getName());
                        } catch (SchedulerException e) {
                           getLog().error("SchedulerException getting scheduler name", e);
                        }
                        getLog().error(stb);
                     }
                  }
               }

               // Now we are ready to delete the entire deployed flow from the Scheduler
               boolean isDeleted = false;
               // The flow is deleted with the session's scheduling credentials after all its jobs
               // were handled.
               try {
                  if (getLog().isDebugEnabled(7)) {
                     StringBuffer stb = new StringBuffer();
                     stb.append("Try to remove metadata for flow with flowID ");
                     stb.append(flowId);
                     getLog().debug(7, stb.toString());
                  }
                  // Delete the flow using the scheduling server credentials
                  isDeleted = deployedFlow.delete(getPersistenceSessionDO()
                        .getSchedulingServerUserId(), // could throw SchedulerException
                                                       // UnsupportedOperationException
                        getPersistenceSessionDO().getSchedulingServerPassword());
               } catch (SchedulerException e) {
                  // A SchedulerException here aborts the remaining IDs with an
                  // ApplicationException, unlike a lookup failure, which only skips one ID.
                  StringBuilder errMess = new StringBuilder();
                  errMess.append("Scheduler exception trying to remove schedule:");
                  errMess.append(e.getMessage());
                  getLog().error(errMess.toString());
                  throw new ApplicationException(errMess.toString(), e);
               } catch (UnsupportedOperationException e) {
                  // An UnsupportedOperationException is treated as a flow that is already gone: it
                  // is warned about and the loop continues with isDeleted false.
                  StringBuilder warnMsg = new StringBuilder();
                  warnMsg.append("flowID not found exception trying to remove schedule for flowID ");
                  warnMsg.append(flowId);
                  warnMsg.append("  Error message: ");
                  warnMsg.append(e.getMessage());
                  warnMsg.append(" - skipping removal of this schedule");
                  getLog().warn(warnMsg);
               }
               
               if (getLog().isDebugEnabled(7)) {
                  StringBuilder stb = new StringBuilder();
                  stb.append("Scheduler Flow ");
                  stb.append(flowId);
                  if (isDeleted) {
                     stb.append(" deleted");
                  } else {
                     stb.append(" deletion attempt failed");
                  }
                  getLog().debug(7, stb.toString());
                  getLog().debug(stb);
               }
            }
         }
      } catch (RemoteException e) {
         // Remote and metadata failures anywhere in the loop stop processing of all later IDs.
         StringBuilder errMess = new StringBuilder();
         errMess.append("RemotException trying to remove schedule:");
         errMess.append(e.getMessage());
         getLog().error(errMess.toString());
         throw new ApplicationException(e);
      } catch (MdException e) {
         StringBuilder errMess = new StringBuilder();
         errMess.append("Md exception trying to remove schedule:");
         errMess.append(e.getMessage());
         getLog().error(errMess.toString());
         throw new ApplicationException(e);
      } finally {
        if(null != store) {
         try {
            store.dispose();
         } catch(Exception e) {
            // Don't throw from the finally block; it's MD store cleanup, log it and move on.
            getLog().error("Problem while disposing metadata store", e);
         }
        }
      }
   }

   /**
    * Returns a SchedulingInfoDO for each of the given schedule flow IDs.
    */
   @SuppressWarnings("unchecked")
   public List<SchedulingInfoDO> getScheduleFlowsDetails (List<String> scheduleFlowIds) throws ApplicationException {
      // The result has one entry per input ID, in input order, including null IDs and IDs that
      // could not be found.
      List<SchedulingInfoDO> flowDataList = new ArrayList<SchedulingInfoDO>();
      // A null or empty list returns an empty list without opening a store.
      if (scheduleFlowIds == null || scheduleFlowIds.size() == 0) {
         if (getLog().isDebugEnabled(7)) {
            getLog()
                  .debug(7,
                         "Null or empty list of scheduled flow IDs passed to IOScheduleRepositoryManager.getScheduleFlowDetails");
         }
         return flowDataList;
      }

      MdObjectStore store = null;

      try {
         /* Get the foundation repository */
         OMIRepositoryInterface repository = (OMIRepositoryInterface) getPersistenceSessionDO().getFoundationRepository();
         /* Get the config folder */
          FolderInterface configFolder = OMRFolderUtil.getMAConfigFolder(getPersistenceSessionDO()
                                                                         .getServerInterface());
         Root root = configFolder.getRepositoryEntity();
         store = root.getObjectStore().getFactory().createObjectStore();
         String repositoryId = repository.getDefaultRepositoryId();

         for (Iterator<String> it = scheduleFlowIds.iterator(); it.hasNext();) {
            String flowId = it.next();
            // Every entry gets its flow ID; exists and submitted are set only when the flow is
            // found below.
            SchedulingInfoDO flowInfo = new SchedulingInfoDO();
            flowInfo.setFlowId(flowId);
            JFJob jfjob = null;
            try {
               // A null ID skips the lookup and yields an entry that is never marked as existing.
               if (flowId != null) {
                  // Could throw SchedulerException. If couldn't find it don't complain.
                  jfjob = MetaUtilities.getJFJob(flowId, store, repositoryId);
               }
            } catch (SchedulerException e) {   //do nothing
            }
            if (jfjob != null) {
               DeployedFlow deployedFlow = new DeployedFlow(jfjob, store);
               // refresh loads the current submitted flag before it is copied.
               deployedFlow.refresh();

               flowInfo.setExists(true);
               flowInfo.setSubmitted(deployedFlow.isFlowSubmitted());
            }
            flowDataList.add(flowInfo);
         }

      } catch (RemoteException e) {
         throw new ApplicationException(e);
      } catch (MdException e) {
         throw new ApplicationException(e);
      } finally {
        if(null != store) {
         try {
            store.dispose();
         } catch(Exception e) {
            // Just log it, we're in the finally block.  It's MD store cleanup.
            getLog().error("Problem while disposing metadata store", e);
         }
        }
      }

      return flowDataList;

   }

   /*
    * Obtains the schedule flow's time trigger event information, including schedule criteria. Note
    * that if a file trigger event is used (and not a time trigger event), then this reference will
    * be null.
    * 
    * @param scheduleFlowId Unique ID of the scheduleFlow that has the triggerEvent.
    * 
    * @return Reference to a TimeEventInfo or null if this flow is not scheduled.
    * 
    * @throws ApplicationException
    */
   public TimeEventInfo getTimeEventInfo (String scheduleFlowId) throws ApplicationException {
      TimeEventInfo timeEventInfo = null;
      MdObjectStore store = null;

      try {
         OMIRepositoryInterface repository = (OMIRepositoryInterface) getPersistenceSessionDO().getFoundationRepository();
         FolderInterface configFolder = OMRFolderUtil
               .getMAConfigFolder(getPersistenceSessionDO().getServerInterface());
         Root root = configFolder.getRepositoryEntity();
         store = root.getObjectStore().getFactory().createObjectStore();
         String repositoryId = repository.getDefaultRepositoryId();

         // The flow ID and full repository ID identify the batch job; the scheduler credentials
         // set next are needed before the time event can be read from the scheduler.
         BatchJob batchJob = new BatchJob(scheduleFlowId, store, repositoryId);
         if (batchJob != null) {
            batchJob.setSchedulerCredentials(getPersistenceSessionDO().getSchedulingServerUserId(),
                  getPersistenceSessionDO().getSchedulingServerPassword());
            TimeEvent timeEvent = null;
            try {
               // SchedulerException is the only failure from this call that is thrown on; every
               // other exception from it, including remote and metadata errors, is logged and
               // leads to a null result.
               timeEvent = batchJob.getTimeEvent();
            } catch (SchedulerException e) {
               String errMess = "Problem connecting to the schedule server in IOScheduleManagerRepository#getTimeEventInfo";
               getLog().error(errMess, e);
               throw new ApplicationException(errMess, e);
            } catch (Exception ex) {
               // Other exceptions from the scheduler are only logged; processing continues
               // without time event information.
               String errMess = "Exception thrown from scheduler when attempting to retrieve time event information.";
               getLog().error(errMess, ex);
               errMess = "Processsing will continue as it could be a benign failure from the scheduler.";
               getLog().error(errMess);
               timeEvent = null;
            }
            // A null event, or one dropped after an exception, leaves timeEventInfo null, which is
            // what the caller gets back.
            if (timeEvent != null) {
               timeEventInfo = timeEvent.getInfo();
            }
         }

      } catch (RemoteException e) {
         String errMess = "Remote Exception trying to get TimeEventInfo for scheduleFlowID";
         getLog().error(errMess, e);
         throw new ApplicationException(errMess, e);
      } catch (MdException e) {
         String errMess = "Metadata Exception trying to get TimeEventInfo for scheduleFlowID";
         getLog().error(errMess, e);
         throw new ApplicationException(errMess, e);
      } finally {
        if(null != store) {
         try {
            store.dispose();
         } catch(Exception e) {
            // Just log it, we're in the finally block.  It's MD store cleanup.
            getLog().error("Problem while disposing metadata store", e);
         }
        }
       } 
        // Runs after the store is disposed and logs the result, including a null one, at debug
        // level.
        if (getLog().isDebugEnabled(7)) {
         StringBuilder stb = new StringBuilder();
         stb.append("Returning the following TimeEventInfo for flowID ");
         stb.append(scheduleFlowId);
         stb.append(" : ");
         if (timeEventInfo != null) {
            stb.append(timeEventInfo.toString());
         } else {
            stb.append(" NULL ");
         }
         getLog().debug(7, stb.toString());
      }
      return timeEventInfo;
   }

   /*
    * Returns true if the scheduler supports file events
    *
    * @return boolean true, if file dependencies are supported; otherwise, false.
    *
    * @throws ApplicationException
    */

   public boolean fileEventsSupported () throws ApplicationException {
      
      // Stays false whenever the configured server or its scheduler cannot be found.
      boolean rval = false;

      OMIRepositoryInterface repository;
      FolderInterface configFolder;
      Root root;
      MdObjectStore store = null;

      try {
         repository = (OMIRepositoryInterface) getPersistenceSessionDO().getFoundationRepository();
         configFolder = OMRFolderUtil.getMAConfigFolder(getPersistenceSessionDO().getServerInterface());
         root = configFolder.getRepositoryEntity();

         // Use an object store from the foundation repository
         store = root.getObjectStore().getFactory().createObjectStore();
         String repositoryId = repository.getDefaultRepositoryId();

         // Get the configured scheduler server.
         SchedulerServerInfo ssi = new SchedulerServerInfo(getPersistenceSessionDO().getSchedulingServerName(), "");
         ServerComponent sc = MetaUtilities.getSchedulerServer(ssi, store, repositoryId);
         
         if (sc != null) {
            // No connection is made here; isFileDependenciesEnabled is read from the scheduler
            // object returned for the server component.
            Scheduler scheduler = MetaUtilities.getSchedulingServer(sc); 
            if (scheduler != null) {
               rval = scheduler.isFileDependenciesEnabled();
            }
         }
      } catch (RemoteException e) {
         String errMess = "Remote Exception trying to determine whether scheduler supports file events";
         getLog().error(errMess, e);
         throw new ApplicationException(errMess, e);
      } catch (MdException e) {
         String errMess = "MdException trying to determine whether scheduler supports file events";
         getLog().error(errMess, e);
         throw new ApplicationException(errMess, e);          
      } finally {
        if (null != store) {
         try {
            store.dispose();
         } catch (Exception e) {
            // Just log it, we're in the finally block.  It's MD store cleanup.
            getLog().error("Problem while disposing metadata store", e);
         }
        }
       }
      if (getLog().isDebugEnabled(7)) {
         StringBuilder stb = new StringBuilder();
         stb.append("Returning ");
         stb.append(rval);
         stb.append(" from fileEventsSupported");
         getLog().debug(7, stb.toString());
      }
      return rval;
   }

   /**
    * Passes the text through LauncherSchedulerUnicodeStringUtil.encode. It is applied to flow
    * descriptions, job descriptions and job arguments before they are written to metadata.
    */
   private String Native2Ascii(String input)
   {
      return LauncherSchedulerUnicodeStringUtil.encode(input);
   }
}
