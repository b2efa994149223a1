// Stand-in for Titanium's KrollProxy: the native side of a script object, holding its
// properties and firing events to the listeners that the script added.
package org.appcelerator.kroll;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.TiApplication;

/**
 * Keeps creation-dict properties and runs an event's listeners at once, on the calling thread,
 * with any Map payload copied plus "type".
 */
public class KrollProxy
{
	private final KrollDict properties = new KrollDict();
	private final Map<String, List<KrollFunction>> listeners = new HashMap<>();
	private final KrollObject krollObject = new KrollObject();

	public void handleCreationDict(KrollDict options)
	{
		properties.putAll(options);
	}

	public boolean hasProperty(String name)
	{
		return properties.containsKey(name);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public Activity getActivity()
	{
		return TiApplication.getAppCurrentActivity();
	}

	public KrollObject getKrollObject()
	{
		return krollObject;
	}

	public void addEventListener(String event, KrollFunction listener)
	{
		listeners.computeIfAbsent(event, e -> new ArrayList<>()).add(listener);
	}

	public void fireEvent(String event, Object data)
	{
		HashMap args = new HashMap();
		if (data instanceof Map) {
			args.putAll((Map) data);
		}
		args.put("type", event);
		for (KrollFunction listener : listeners.getOrDefault(event, List.of())) {
			listener.call(krollObject, args);
		}
	}
}
