/*
 * Converts the positions of flow nodes, node data and notes in a CampaignBundle from the older
 * campaign editor's layout to the newer one, and prints those positions for debugging. Unless
 * migrateAll is set, migratePositions acts only when the bundle's flow is previous to 6.1. For
 * each object it can move the position from the corner to the centre, then negates Y and scales
 * both coordinates by 1.1; notes are also enlarged by 1.08. Objects are changed in place, so
 * running it twice on the same bundle applies the change twice.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.flow.client.NoteDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MigrationHelper  {

	/**
	 * When migrating campaigns from before 6.1, the editor has moved over so we need to adjust the coordinates.
	 */
	private static final int OLD_WIDTH_HALF = 55;
	private static final int OLD_HEIGHT_HALF = 23;
	private static final int NEW_WIDTH_HALF = 59;
	private static final int NEW_HEIGHT_HALF = 29;

	/**
	 * Migrate campaign editor coordinates from the older editor where the width was 110 to the newer one where it is 118.
	 */
	public static boolean migratePositions(CampaignBundle cb, boolean migrateAll, boolean migrateXYPositions)   {
		boolean ret = false;
		// With migrateAll set, the version check is skipped, and nodes are moved even when the
		// bundle has no FlowDO.
		if (!migrateAll) {
			if (null == cb.getFlowDO())
				return false;
			if (!cb.getFlowDO().isPreviousTo("6.1"))
				return false;
		}
		Map<String, NodeDO> nodeDOByID = new TreeMap<>();
		Map<String, NodeDataDO> nodeDataDOByID = new TreeMap<>();
		
		if (null != cb.getNodes())
			for (BaseDO bdo : (List<BaseDO>) cb.getNodes())   {
			if (bdo instanceof NodeDataDO)   {
				NodeDataDO ndo = (NodeDataDO) bdo;
				if (null != ndo.getNodeId())
					nodeDataDOByID.put(ndo.getNodeId(), ndo);
				if (migrateXYPositions)   {
					// Shifts by the old half size before scaling. Example: x 100 becomes 155, then
					// round(170.5) = 171.
					ndo.setX(ndo.getX() + OLD_WIDTH_HALF);
					ndo.setY(ndo.getY() + OLD_HEIGHT_HALF);
				}
				// Y is negated as well as scaled. For example, y 20 is shifted to 43, then
				// round(-47.3) gives -47.
				ndo.setY((int)Math.round(1.1 * ndo.getY() * -1));
				ndo.setX((int)Math.round(1.1 * ndo.getX()));
			}
			else if (bdo instanceof NodeDO)   {
				NodeDO ndo = (NodeDO) bdo;
				if (null != ndo.getId())
					nodeDOByID.put(ndo.getId(), ndo);
				// NodeDO gets the same change as NodeDataDO, but it is keyed by getId rather than
				// getNodeId.
				if (migrateXYPositions)   {
					ndo.setX(ndo.getX() + OLD_WIDTH_HALF);
					ndo.setY(ndo.getY() + OLD_HEIGHT_HALF);
				}
				ndo.setY((int)Math.round(1.1 * ndo.getY() * -1));
				ndo.setX((int)Math.round(1.1 * ndo.getX()));
			}
		}
		
		if (null != cb.getFlowDO() && null != cb.getFlowDO().getNoteList())   {
			List<NoteDO> noteList = cb.getFlowDO().getNoteList();
			for (NoteDO note : noteList)   {
				// A note is shifted by half its own size, using integer division, rather than by
				// the fixed node half size. This happens before its size is scaled: x 40 with
				// width 100 becomes 90, then 99.
				if (migrateXYPositions)   {
					note.setX(note.getWidth() / 2 + note.getX());
					note.setY(note.getHeight() / 2 + note.getY());
				}
				note.setY((int)Math.round(1.1 * note.getY() * -1));
				note.setX((int)Math.round(1.1 * note.getX()));
				// Width and height grow by 1.08, for example 100 becomes 108.
				note.setWidth((int)Math.round(note.getWidth()*1.08));
				note.setHeight((int)Math.round(note.getHeight()*1.08));
				// Carriage returns are removed, so line breaks in note text are only newline
				// characters.
				if (null != note.getText())
					note.setText(note.getText().replaceAll("\r", ""));
			}
		}
		
		// Returns true whenever the migration ran, even if the bundle had no nodes or notes.
		ret = true;
		return ret;
	}
	
	/**
	 * Prints the positions of the nodes and notes of the bundle, for debugging.
	 */
	protected static void displayObjectPositions(CampaignBundle cb) {
		// Only NodeDataDO entries are listed, as "name x y", and they are sorted as strings.
		// NodeDO entries are skipped.
		List<String> results = new ArrayList<>();
		if (cb != null && null != cb.getNodes())
			for (BaseDO bdo : (List<BaseDO>) cb.getNodes())   {
			if (bdo instanceof NodeDataDO)   {
				NodeDataDO ndo = (NodeDataDO) bdo;
				String s = new String(ndo.getNodeName() + " " + ndo.getX()+ " " + ndo.getY());
				results.add(s);
			}
		}
		Collections.sort(results);
		List<String> noteResults = new ArrayList<>();
		if (cb != null && null != cb.getFlowDO() && null != cb.getFlowDO().getNoteList())   {
			List<NoteDO> noteList = cb.getFlowDO().getNoteList();
			for (NoteDO note : noteList)   {
				String s = new String(note.getText()+ " x " + note.getX() + " y " + note.getY() + " height " + note.getHeight() + " width " + note.getWidth()+ " collapsed " + note.isCollapsed());
				noteResults.add(s);
			}
		}
		// Nodes and notes are printed together on one line of standard output.
		System.out.println(results.toString()+noteResults.toString());
	}
	
}
