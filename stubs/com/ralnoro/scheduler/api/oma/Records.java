// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.scheduler.model.DisplayInfo;
import com.ralnoro.scheduler.model.FileEventInfo;
import com.ralnoro.scheduler.model.TimeEventInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * How jobs, flows and events are kept in metadata. A Job has the attribute JobArguments and the
 * associations BatchServer and Trees (its folder). A JFJob has Name, Desc, FlowSubmitted, and the
 * associations Trees, SchedulingServer, Jobs, TriggerEvents (its trigger) and Events (the events
 * and dependencies of its jobs). An event is an object of type Event with EventType "Time" (Start in
 * milliseconds, Recurrence), "File" (FileName, FileEventType, Operator, Value) or "Dependency"
 * (DependencyType, Condition, association Predecessors); job events and dependencies name their job
 * in the association Jobs.
 */
final class Records
{
	private Records()
	{
	}

	/** Makes the association hold only the target (nothing for null). */
	static void set(MdObject o, String association, Object target)
	{
		List<Object> links = o.getAssociation(association);
		links.clear();
		if (target != null)
			links.add(target);
	}

	/** The first object of the association, or null. */
	static Object first(MdObject o, String association)
	{
		List<Object> links = o.getAssociation(association);
		return links.isEmpty() ? null : links.get(0);
	}

	/** A new event object in the repository of the owner, describing a time or file event. */
	static MdObject event(MdObject owner, DisplayInfo info)
	{
		MdObject event = newEvent(owner, info instanceof TimeEventInfo ? "Time" : "File");
		if (info instanceof TimeEventInfo)
		{
			TimeEventInfo time = (TimeEventInfo) info;
			event.setAttribute("Start", time.getStart() == null ? null : String.valueOf(time.getStart().getTime()));
			event.setAttribute("Recurrence", time.getRecurrence());
		}
		else
		{
			FileEventInfo file = (FileEventInfo) info;
			event.setAttribute("FileName", file.getFileName());
			event.setAttribute("FileEventType", file.getEventType());
			event.setAttribute("Operator", file.getOperator());
			event.setAttribute("Value", file.getValue());
		}
		return event;
	}

	static MdObject newEvent(MdObject owner, String eventType)
	{
		MdObject event = MdObject.of(owner.getRepository().createMetadata(eventType, "Event"));
		event.setAttribute("EventType", eventType);
		return event;
	}

	/** The time or file event an event object describes; null for a dependency. */
	static DisplayInfo info(MdObject event)
	{
		if ("Time".equals(event.getAttribute("EventType")))
		{
			String start = event.getAttribute("Start");
			return new TimeEventInfo(start == null ? null : new Date(Long.parseLong(start)), event.getAttribute("Recurrence"));
		}
		if ("File".equals(event.getAttribute("EventType")))
			return new FileEventInfo(event.getAttribute("FileName"), event.getAttribute("FileEventType"), event.getAttribute("Operator"),
				event.getAttribute("Value"));
		return null;
	}

	/** The trigger of the flow, or null. */
	static DisplayInfo trigger(JFJob flow)
	{
		Object event = first(MdObject.of(flow), "TriggerEvents");
		return event == null ? null : info(MdObject.of(event));
	}

	/** Deletes the event objects in the association of the flow. */
	static void deleteEvents(MdObject flow, String association)
	{
		for (Object event : new ArrayList<Object>(flow.getAssociation(association)))
			MdObject.of(event).delete();
	}
}
