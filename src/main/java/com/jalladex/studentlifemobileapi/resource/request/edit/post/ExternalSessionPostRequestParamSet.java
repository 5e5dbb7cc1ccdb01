package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.ExternalSession;

/**
 * Asks for an external session (a user token for the external web apps). The body is empty.
 */
public class ExternalSessionPostRequestParamSet extends AbstractPostRequestParamSet<ExternalSession> {
	// no body field: the session tells whom the external session is for
}
