/*
 * Keeps the shared most-recent-first list of Device entries and persists it as a JSON array string
 * in Settings under one key. The list is loaded once when the singleton is built, and every add or
 * clear rewrites the whole stored array. Entries are moved to the front on reuse, and the list is
 * capped at maxSize. refreshStatus marks entries online from the application presence cache.
 */
package cn.xt800;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.xt800.dialog.Settings;

public final class ConnectionHistory
{
    private static ConnectionHistory instance = null;
    private static String historyKey = "recent.connection.list";
    private int maxSize = 10;
    private LinkedList list = new LinkedList();

    public static ConnectionHistory getInstance()
    {
	if (instance == null)
	{
	    instance = new ConnectionHistory();
	}
	return instance;
    }

    public ConnectionHistory()
    {
	this.load();
    }

    /**
     * Stops at the first JSON error and keeps the entries already parsed; a null or empty stored
     * string leaves the list empty.
     */
    private void load()
    {
	String jsonString = Settings.get(historyKey);
	if (jsonString != null)
	{
	    if (TextUtils.isEmpty(jsonString) == false)
	    {
		JSONArray jsonArray;
		try
		{
		    jsonArray = new JSONArray(jsonString);
		    for (int i = 0; i < jsonArray.length(); ++i)
		    {
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			synchronized (list)
			{
			    list.add(new Device(jsonObject));
			}
		    }
		}
		catch (JSONException e)
		{
		    ;
		}
	    }
	}
    }

    private void save()
    {
	JSONArray jsonArray = new JSONArray();
	Iterator iterator = list.iterator();
	while (iterator.hasNext())
	{
	    Device device = (Device) iterator.next();
	    jsonArray.put(device.toJson());
	}
	Settings.put(historyKey, jsonArray.toString());
    }

    public final void add(final Device entry)
    {
	// Relies on Device equality, so re-adding a known device moves it to the front instead of
	// duplicating it; with maxSize 10, an eleventh distinct entry evicts the oldest.
	if (list.contains(entry))
	{
	    list.remove(entry);
	}
	list.addFirst(entry);
	if (list.size() > maxSize)
	{
	    list.removeLast();
	}
	this.save();
    }

    public final Device getLatest()
    {
	if (list.size() > 0)
	{
	    return (Device) list.getFirst();
	}
	return null;
    }

    public final void clear()
    {
	list.clear();
	this.save();
    }

    public final LinkedList getList()
    {
	return list;
    }

    public final void refreshStatus()
    {
	for (int i = 0; i < list.size(); i++)
	{
	    ((Device) list.get(i)).online = false;

	    if (XTApplication.cache.containsKey(((Device) list.get(i)).account))
	    {
		if (XTApplication.cache.get(((Device) list.get(i)).account).equals("available"))
		{
		    ((Device) list.get(i)).online = true;
		}
	    }
	}
	if (RosterActivity.instance == null)
	{
	    ConnectActivity.refreshHistory();
	}
    }
}
