package com.ralnoro.analytics.crm.persistence;

import com.ralnoro.analytics.crm.log.Log;
import com.ralnoro.analytics.crm.log.LoggingService;
import com.ralnoro.analytics.crm.persistence.client.LockedObject;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.ci.services.common.session.UniqueClientIDHolder;

import org.apache.commons.lang.StringUtils;

/**
 * All persistence managers should inherit off of this.
 */
public class MAPersistenceManagerBase {

    private PersistenceSessionDO _persistenceSessionDO;
    
    /**
     * Result of getLockStatus. It tells apart this client, another client in the same session, and
     * another session.
     */
    protected static enum LockStatus { UNKNOWN,
        LOCKING_NOT_SUPPORTED,
        NOT_LOCKED,
        LOCKED_TO_THIS_CLIENT,
        LOCKED_TO_DIFFERENT_CLIENT_SAME_SESSION,
        LOCKED_TO_DIFFERENT_SESSION
    };

    /**
     * Created on first use by getLog and then reused for this manager.
     */
    private Log _log = null;

    /**
     * 
     * @param persistenceSessionDO the persistence session of the currently logged in sas user
     */
    public MAPersistenceManagerBase(PersistenceSessionDO persistenceSessionDO) {
        _persistenceSessionDO = persistenceSessionDO;
    }

    /**
     * 
     * @return the persistence session of the currently logged in sas user
     */
    protected PersistenceSessionDO getPersistenceSessionDO() {
        return _persistenceSessionDO;
    }

    /**
     * Returns null when there is no session, instead of throwing.
     */
    protected MAUser getMAUser() {
        return _persistenceSessionDO == null ? null : _persistenceSessionDO.getMAUser();
    }

    /**
     * 
     * @return a log that knows which user its logging for
     */
    public Log getLog() {
        
        // The log is keyed by session ID and concrete class name, so the session must be non-null
        // here.
        if(_log == null){
            LoggingService ls = LoggingService.getInstance();
            String className = this.getClass().getName();

            _log = ls.getLog(_persistenceSessionDO.getSessionId(), className);
        }

        return _log;
    }

    

    /**
     * This defaults to false, and only managers which manage objects which must be locked will
     *  override this and return true.
     */
    protected boolean supportsLocking() {
        return false;
    }
    
    /**
     * 
     * @param lockedObject
     * @return LockStatus.
     */
     public LockStatus getLockStatus(LockedObject lockedObject) {
        // this method tells the caller which of the LockStatus enums
        //  this object currently is.
        
        // if this object doesn't support locking, immediately return
        if (!supportsLocking()) return LockStatus.LOCKING_NOT_SUPPORTED;
        
        // if this object isn't even locked, immediately return
        if (lockedObject == null) return LockStatus.NOT_LOCKED;
        
        // if the locked object's session ID matches our session's ID...
        if (getPersistenceSessionDO() != null 
            && getPersistenceSessionDO().getMAUser() != null
            && getPersistenceSessionDO().getMAUser().getSessionId() != null) {
            String sessionID = getPersistenceSessionDO().getMAUser().getSessionId().asString();
            
            // StringUtils.equals treats two nulls as equal. A lock with no client ID therefore
            // counts as this client's when UniqueClientIDHolder also holds none.
            if (StringUtils.equals(lockedObject.getSessionId(),sessionID)) {
                // and locked object clientID matchs our client ID then it looks like its locked to this client.
                if (StringUtils.equals(lockedObject.getClientId(),UniqueClientIDHolder.get())) {
                    // locked to this client
                    return LockStatus.LOCKED_TO_THIS_CLIENT;
                } else {
                    // locked under the same session but from a different client.
                    return LockStatus.LOCKED_TO_DIFFERENT_CLIENT_SAME_SESSION;
                }
            } else {
                // session doesn't match, return different session
                return LockStatus.LOCKED_TO_DIFFERENT_SESSION;
            }
        } else {
            // locked status is unknown...
            //  some how we don't have the data needed...
            return LockStatus.UNKNOWN;
        }
        
    }
}
