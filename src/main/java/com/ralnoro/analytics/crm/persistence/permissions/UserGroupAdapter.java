/*
 * Turns the access-control subjects reported by AuthorizationServiceImpl into UserAndGroupDO
 * entries. getInitial and getInitialWithNoBCInfo fetch subjects, convert each one and key the
 * results by id in a map. The public load methods copy that map into a list. The metadata-target
 * variant first overlays the target's authorizations onto the entries, then keeps only those
 * flagged as current-BC members. Every public method catches any exception, logs it and returns an
 * empty list, so a failure never reaches the caller as an exception.
 */
package com.ralnoro.analytics.crm.persistence.permissions;

import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.ci.services.common.ServiceContext;
import com.ralnoro.ci.services.common.permissions.BaseAccessControlSubjectVO;
import com.ralnoro.ci.services.common.permissions.GroupSubjectVO;
import com.ralnoro.ci.services.common.permissions.UserSubjectVO;
import com.ralnoro.ci.services.common.services.AuthorizationServiceImpl;
import com.ralnoro.ci.services.common.services.UserAuthorization;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserGroupAdapter {
	
	private static Logger logger = Logger.getLogger(UserGroupAdapter.class);
	
	/**
	 * Returns every entry getInitial built, with filterByBc passed through and no authorization
	 * data applied.
	 */
	public static List<UserAndGroupDO> load(boolean filterByBc) {
		try {
			Map<String, UserAndGroupDO> userGroupMap = getInitial(filterByBc);
			List<UserAndGroupDO> filtered = new ArrayList<UserAndGroupDO>();
			
			// The list follows HashMap iteration order, not the order in which the authorization
			// service returned the subjects.
			for (UserAndGroupDO ugdo : userGroupMap.values()) {
				filtered.add(ugdo);
			}
			
			return filtered;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return Collections.emptyList();
	}

	/**
	 * Works like load(boolean), but takes subjects from getCISubjectsNoBCInfo and applies no
	 * current-BC filtering.
	 */
	public static List<UserAndGroupDO> loadWithNoBCInfo() {
		try {
			Map<String, UserAndGroupDO> userGroupMap = getInitialWithNoBCInfo();
			List<UserAndGroupDO> filtered = new ArrayList<UserAndGroupDO>();
			
			for (UserAndGroupDO ugdo : userGroupMap.values()) {
				filtered.add(ugdo);
			}
			
			return filtered;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return Collections.emptyList();
	}
	
	public static List<UserAndGroupDO> load(MetadataInterface target, boolean filterByBc) {
		try {
			Map<String, UserAndGroupDO> userGroupMap =  getInitial(filterByBc);
			
			AuthorizationServiceImpl authSvc = new AuthorizationServiceImpl();
			Map<String, UserAuthorization> auths = authSvc.getAuthorizations(target);
			
			// Authorizations whose name matches no map key are ignored. For a matched entry, the
			// current-BC flag is overwritten by the authorization's flag. A subject that convert
			// marked as in the current BC but whose isBcUser is false is therefore dropped below.
			// Entries with no authorization keep the flag from convert.
			for ( UserAuthorization auth : auths.values() ) {
				UserAndGroupDO ugdo = userGroupMap.get(auth.getName());
				if ( ugdo != null ) {
					ugdo.setMemberOfCurrentBC(auth.isBcUser());
					ugdo.setApprove(auth.isApprove());
					// Read and edit are set only when view is granted, so an authorization with
					// edit but no view leaves both flags untouched.
					if ( auth.isViewMetadata() ) {
						ugdo.setRead(true);
						ugdo.setEdit(auth.isEditMetadata());
					}
				}
			}
			
			List<UserAndGroupDO> filtered = new ArrayList<UserAndGroupDO>();
			
			for ( UserAndGroupDO ugdo : userGroupMap.values() ) {
				if ( ugdo.getMemberOfCurrentBC() ) {
					filtered.add(ugdo);
				}
			}
			
			return filtered;
		} catch ( Exception e ) {
			logger.error(e.getMessage(), e);
		}
		
		return Collections.emptyList();
	}
	
	/**
	 * Resolves the metadata object by type, publication type and name, then delegates. This catch
	 * covers lookup failures, since the delegate handles its own.
	 */
	public static List<UserAndGroupDO> load(String metadataType, String pubType, String targetName, boolean filterByBc) {
		try {
			AuthorizationServiceImpl authSvc = new AuthorizationServiceImpl();
			MetadataInterface target = authSvc.getMetadataByName(metadataType, pubType, targetName);
			
			return load(target, filterByBc);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return Collections.emptyList();
	}
	
	/**
	 * Copies the subject id into both name and id, so the map keys in getInitial are subject ids.
	 * If anything throws, it logs and returns null, and the callers skip nulls.
	 */
	private static UserAndGroupDO convert(BaseAccessControlSubjectVO subject) {
		try {
			
			UserAndGroupDO ugdo = new UserAndGroupDO();
			ugdo.setDisplayName(subject.displayName);
			ugdo.setName(subject.id);
			ugdo.setId(subject.id);
			
			// Only a user subject whose id equals the current session user's display name is
			// marked non-editable. Groups are always editable.
			String user  = ServiceContext.get().getUserDisplayName();
			if((subject instanceof UserSubjectVO) && subject.id.equals(user)){
				ugdo.setCanBeEdited(false);
			}else{
				ugdo.setCanBeEdited(true);
			}
			ugdo.setMemberOfCurrentBC(subject.memberOfCurrentBC);

			// The inherited flag and member list are copied only for groups; for users they keep
			// the object's defaults.
			if ( subject instanceof GroupSubjectVO ) {
				ugdo.setIsAGroup(true);
				ugdo.setIsInherited(((GroupSubjectVO)subject).isInherited);
				ugdo.setMembers(((GroupSubjectVO)subject).members);
			}

			return ugdo;
		} catch ( Exception e ) {
			logger.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	/**
	 * Keys are subject ids (convert sets name to id). A later subject with the same id replaces
	 * the earlier one. A subject that convert could not convert is left out.
	 */
	private static Map<String, UserAndGroupDO> getInitial(boolean filterByBC) {
		Map<String, UserAndGroupDO> userGroupMap = new HashMap<String, UserAndGroupDO>();
		
		AuthorizationServiceImpl authSvc = new AuthorizationServiceImpl();
		List<? extends BaseAccessControlSubjectVO> subs = authSvc.getCISubjects();
		
		for ( BaseAccessControlSubjectVO sub : subs ) {
			// With filtering on, subjects outside the current BC are skipped before conversion. So
			// load(target, true) can only return entries the service already flagged as in the
			// current BC.
			if ( filterByBC ) {
				if ( sub.memberOfCurrentBC ) {
					UserAndGroupDO ugdo = convert(sub);
					if ( ugdo != null ) {
						userGroupMap.put(ugdo.getName(), ugdo);
					}
				}
			}  else {
				UserAndGroupDO ugdo = convert(sub);
				if ( ugdo != null ) {
					userGroupMap.put(ugdo.getName(), ugdo);
				}
			}
		}
		
		return userGroupMap;
	}

	/**
	 * Builds the same id-keyed map as getInitial, but from getCISubjectsNoBCInfo, converting every
	 * subject.
	 */
	private static Map<String, UserAndGroupDO> getInitialWithNoBCInfo() {
		Map<String, UserAndGroupDO> userGroupMap = new HashMap<String, UserAndGroupDO>();
		
		AuthorizationServiceImpl authSvc = new AuthorizationServiceImpl();
		List<? extends BaseAccessControlSubjectVO> subs = authSvc.getCISubjectsNoBCInfo();
		
		for ( BaseAccessControlSubjectVO sub : subs ) {
			UserAndGroupDO ugdo = convert(sub);
			if ( ugdo != null ) {
				userGroupMap.put(ugdo.getName(), ugdo);
			}
		}
		
		return userGroupMap;
	}

}
