/*
 * Creates scheduler job objects in metadata from a JobDO and deploys them to a batch server.
 * saveJob gets the repository and object store from the persistence session, lists batch servers
 * and takes the first through assertBatchServer. It then cleans the job name, shortens the
 * repository id with fixRepositoryId, and builds, optionally places in a folder, and commits a
 * DeployedJob. Remote, metadata and service failures are rethrown as ApplicationException carrying
 * the job name.
 */
package com.ralnoro.analytics.crm.persistence;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.InfrastructureException;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.analytics.crm.schedule.client.InfoMapMetatableJob;
import com.ralnoro.analytics.crm.schedule.client.JobDO;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

public class IOJobRepositoryManager extends MAPersistenceManagerBase {

    public IOJobRepositoryManager(PersistenceSessionDO persistenceSessionDO) throws ApplicationException {
        super(persistenceSessionDO);
    }

    /**
     * Separator that fixRepositoryId searches for.
     */
    protected static final char DOT = '.';

    /**
     * Saves a meta job described by a JobDO. The job object is created in metadata and
     * deployed to the first available batch server.
     * 
     * @param jobData
     *            The job to save
     * @throws ApplicationException
     */
    public void saveJob(JobDO jobData) throws ApplicationException {

        if (getLog().isDebugEnabled())
            getLog().debug("Job [" + jobData.getName() + "], Args: " + jobData.getJobArgs());
        
        MdFactory mdFactory = null;
        
        try
        {
            jobData.getUser();           
            OMIRepositoryInterface repository = (OMIRepositoryInterface) getPersistenceSessionDO().getFoundationRepository();
            FolderInterface configFolder = OMRFolderUtil.getMAConfigFolder(getPersistenceSessionDO().getServerInterface());
            Root root = configFolder.getRepositoryEntity();
            MdObjectStore store = root.getObjectStore();
            String repositoryId = repository.getDefaultRepositoryId();        
            // Batch servers are looked up with the full repository id; fixRepositoryId is applied
            // only later, for job creation.
            List batchServers = MetaUtilities.getBatchServers(2, 10, store, repositoryId);
            
            if (getLog().isDebugEnabled())
            {
                Iterator itr = batchServers.iterator();
                getLog().debug("Batch servers:");
                while (itr.hasNext())
                {
                    ServerComponent sc = (ServerComponent) itr.next();
                    getLog().debug(" " + sc.getName());
                }
            }
            
            // just choose the first one for now if more than one available
            ServerComponent sc = (ServerComponent) assertBatchServer(batchServers);
                
            final String jobName = jobData.getName();

            // clean up object name
            final String jobObjName = MetaUtilities.replaceInvalidCharactersInFlowName(jobName);

            // Metadata receives the cleaned name, while the error messages below still use the
            // original name from the JobDO.
            if (!jobName.equals(jobObjName) && getLog().isInfoEnabled())
                getLog().info("Replacing job name [" + jobName + "] with: " + jobObjName);

            repositoryId = fixRepositoryId(repositoryId);

            Job job = MetaUtilities.createJobObject(jobObjName, store, repositoryId, jobData.getDescription());
            if (getLog().isDebugEnabled())
                getLog().debug("Scheduling details for " + jobObjName + ": " + jobData.getDescription());
    
            // A null job stops the save before any DeployedJob is built.
            if (job == null) // if job object null, throw exception
                throw new ApplicationException("Unable to create meta job " + jobData.getName());
    
            // Every job created here gets this fixed transform role before it is wrapped in a
            // DeployedJob that has no user context and carries the JobDO's arguments.
            job.setTransformRole("SCHEDULER_BRIDGE_JOB");
            DeployedJob deployedJob = new DeployedJob(job, sc, (UserContextInterface)null, jobData.getJobArgs());
            
            // Only an InfoMapMetatableJob with a non-null info map path gets a folder: the path is
            // resolved to an OMR folder, and that folder's repository entity is cast to Tree.
            if (jobData instanceof InfoMapMetatableJob){
                String fullPath = ((InfoMapMetatableJob)jobData).getInfoMapPath();
                if (fullPath != null){
                    FolderInterface fi = OMRFolderUtil.getOMRFolderInterface(repository.getServer(), fullPath);
                    Tree folder = (Tree)(fi.getRepositoryEntity()); 
                    deployedJob.setFolder(folder);
                }
            }
            
            // A false result from commitChanges is reported as an ApplicationException naming the
            // original job.
            if (!deployedJob.commitChanges())
                throw new ApplicationException("Unable to commit meta job " + jobData.getName());
        }
        catch (RemoteException e)
        {
            throw new ApplicationException(jobData.getName(),e);
        }
        catch (MdException e)
        {
            throw new ApplicationException(jobData.getName(), e);
        }
        catch (ServiceException e)
        {
            throw new ApplicationException(jobData.getName(),e);
        }
        finally
        {
            if (mdFactory != null)
            {
                try
                {
                    mdFactory.dispose();
                } catch (Exception ex) {
                    getLog().error("Problem while disposing metadata factory", ex);
                }
            }
        }
    }

    /**
     * Drops everything up to and including the first dot. For example, foundation.xyz becomes xyz
     * and a.b.c becomes b.c, while an id without a dot is returned unchanged.
     */
    protected String fixRepositoryId(String repositoryId) {
        final int idx;
        String rv;

        if ((idx = repositoryId.indexOf(DOT)) > -1) { // fmt like foundation.xyz
            rv = repositoryId.substring(idx+1);
            if (getLog().isDebugEnabled())
                getLog().debug("Shortened repository ID from " + repositoryId + " to " + rv);
        } else { // just use it, it's OK
            rv = repositoryId;
        }

        return rv;
    }

    /**
     * Returns the first repository and logs at info when there are several; an empty list raises
     * InfrastructureException.
     */
    protected Object assertRepository(List repositories) throws ApplicationException {
        if (repositories.size() < 1)
            throw new InfrastructureException("No repository");
        if (repositories.size() > 1)
            getLog().info("More than one repository, using first in list");
        // todo, should check for DirectoryServer or DOMAIN for name?
        //  For now just assume that one is good.
        return repositories.get(0);
    }

    /**
     * Uses the same first-in-list rule for batch servers, but an empty list raises UserException
     * with the no-batch-servers error code instead of an infrastructure error.
     */
    protected Object assertBatchServer(List batchServers) throws ApplicationException {
        if (batchServers.size() < 1)
            throw new UserException(ErrorCode.NO_BATCH_SERVERS_AVAIL_FOR_SCHEDULING, "No batch servers");
    
        if(batchServers.size() > 1 && getLog().isInfoEnabled())
            getLog().info("More than one batch server, using first in list");
    
        return batchServers.get(0);
    }

    /**
     * Plain holder of four connection strings, with package-visible fields and no accessors.
     */
    protected static class RepositoryInfo {
        String host;
        String port;
        String userId;
        String password;
    }

}
