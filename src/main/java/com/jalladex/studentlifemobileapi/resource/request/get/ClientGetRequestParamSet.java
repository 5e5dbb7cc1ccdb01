package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;

/**
 * GET on a client (the school group owner) by id.
 */
public class ClientGetRequestParamSet extends AbstractGetRequestParamSet<Client> {
	
	/**
	 * Read before login too, so the API key is used instead of a session.
	 */
	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}
}
