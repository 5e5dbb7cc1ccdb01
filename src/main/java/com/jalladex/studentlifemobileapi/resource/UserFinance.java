package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Financial summary of the current user: account balance, a secondary balance (e.g. meal plan)
 * and whether a hold is placed on the account. Every key is required.
 */
public final class UserFinance extends AbstractResource
{
	public final double    balance;
	public final String    balance_currency;
	public final boolean   hold;
	public final double    secondary_balance;
	public final String    secondary_balance_currency;
	public final String    secondary_balance_name;
	
	public UserFinance(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		
		balance                    = jsonObject.getDouble("balance");
		balance_currency           = jsonObject.getString("balance_currency");
		hold                       = Utils.getJSONBoolean(jsonObject, "hold");
		secondary_balance          = jsonObject.getDouble("secondary_balance");
		secondary_balance_currency = jsonObject.getString("secondary_balance_currency");
		secondary_balance_name     = jsonObject.getString("secondary_balance_name");
	}
}
