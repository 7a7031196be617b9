/*
 * Walks once through the persistence layer against the environment that ExampleHost builds, as
 * user "demo". It creates a subfolder under the shared data folder and hands a calculated item and
 * a treatment to their IO classes with that folder. It then queries the item back by its generated
 * id and the treatment by name and type, and prints what was loaded. Last, it locks and unlocks
 * the treatment through the handle that the name query returned. The order matters: the queries
 * need the objects written first, and the lock state is read back from the same handle.
 */
package com.ralnoro.analytics.crm.persistence.example;

import java.util.Date;

import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.LockedObject;
import com.ralnoro.analytics.crm.persistence.metadata.CalculatedItemIO;
import com.ralnoro.analytics.crm.persistence.metadata.MALWDefinitionIO;
import com.ralnoro.analytics.crm.persistence.metadata.MAOMRQueries;
import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface;
import com.ralnoro.analytics.crm.persistence.metadata.OMRFolderUtil;
import com.ralnoro.services.information.metadata.FolderInterface;

/**
 * Sets up the host, then runs a few operations of the persistence layer and prints what came back.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// The constructor also logs "demo" in as the current process user, so every call below
		// runs as that user.
		ExampleHost host = new ExampleHost("demo");

		// The parent FolderDO names the shared data folder that the host created at the root, and
		// the new folder's second argument names that same parent.
		FolderInterface folder = OMRFolderUtil.createFolder(host.session, new FolderDO(ExampleHost.DATA_FOLDER),
				new FolderDO("Campaigns 2027", ExampleHost.DATA_FOLDER));
		System.out.println("Created folder: " + OMRFolderUtil.getFolderDOFromFolderInterface(folder).getFullPathName());

		CalculatedItemDO item = new CalculatedItemDO();
		// The id is generated here so that the query by GUID below can find the same item again.
		item.setId(new UUID().getUUID());
		item.setName("Customer value");
		item.setDescription("Revenue of the last year");
		new CalculatedItemIO(item, folder);
		TreatmentDO treatment = new TreatmentDO();
		// The id is kept in a local because it is passed to the definition IO, used in the lock,
		// and printed.
		String treatmentId = new UUID().getUUID();
		treatment.setId(treatmentId);
		treatment.setName("Welcome offer");
		treatment.setCode("T-100");
		// "CITreatment" is the same type string that the by-name query and the LockedObject pass.
		new MALWDefinitionIO("CITreatment", treatment, treatmentId, "Welcome offer", "10% off the first order", folder);
		System.out.println("Saved calculated item " + item.getId() + " and treatment " + treatmentId);

		MASmartObjectIOInterface byId = MAOMRQueries.getMIFromGUID(item.getId(), "Group", CalculatedItemIO.CALCITEM_OMR_TEMPLATE, host.repository);
		// The cast holds only if the id resolves to the calculated item written above.
		CalculatedItemDO loadedItem = (CalculatedItemDO) byId.loadObject();
		System.out.println("Found by id: " + loadedItem.getName() + " (" + loadedItem.getDescription() + ")");
		MASmartObjectIOInterface byName = MAOMRQueries.getMIFromName("Welcome offer", "Group", "CITreatment",
				MALWDefinitionIO.DEF_OMR_TEMPLATE, host.repository);
		TreatmentDO loadedTreatment = (TreatmentDO) byName.loadObject();
		System.out.println("Found by name: " + loadedTreatment.getName() + ", code " + loadedTreatment.getCode()
				+ ", id " + loadedTreatment.getId());

		// The LockedObject carries the treatment's id and the current user's key, the same key the
		// host put into the session's MAUser SID; "client-demo" equals the client id that login
		// stored for "demo".
		byName.lockObject(new LockedObject(treatmentId, "demo", "demo", host.user.getKey(), "client-demo",
				"Welcome offer", null, "CITreatment", "normal", 0, 0, null, null, new Date(), true, null));
		System.out.println("Locked: " + byName.isLocked() + " by " + byName.getLock().getUserName());
		byName.unlockObject();
		System.out.println("Locked after unlock: " + byName.isLocked());
	}
}
