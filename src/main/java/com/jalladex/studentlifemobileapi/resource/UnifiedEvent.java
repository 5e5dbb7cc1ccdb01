package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedEvent extends AbstractResource implements EventInterface
{
	private static final String EVENT_OBJ_TYPE_EVENT = "event";
	private static final String EVENT_OBJ_TYPE_USER_EVENT = "user_event";
	
	public final EventInterface eventObj;

	/**
	 * Dispatches on obj_type, which is required. Any other type leaves eventObj null, and the
	 * getters below then return "" or 0.
	 */
	public UnifiedEvent(final JSONObject jsonObject) throws JSONException
	{
		final String objType = jsonObject.getString("obj_type");
		
		if (EVENT_OBJ_TYPE_EVENT.equals(objType))
			eventObj = new Event(jsonObject);
		else if (EVENT_OBJ_TYPE_USER_EVENT.equals(objType))
			eventObj = new UserEvent(jsonObject);
		else
			eventObj = null;
	}
	
	@Override
	public String getDescription()
	{
		return eventObj == null? "" : eventObj.getDescription();
	}

	@Override
	public int getId()
	{
		return eventObj == null? 0 : eventObj.getId();
	}

	@Override
	public long getStart()
	{
		return eventObj == null? 0 : eventObj.getStart();
	}

	@Override
	public String getThumbImageUrl()
	{
		return eventObj == null? "" : eventObj.getThumbImageUrl();
	}

	@Override
	public String getTitle()
	{
		return eventObj == null? "" : eventObj.getTitle();
	}

}
