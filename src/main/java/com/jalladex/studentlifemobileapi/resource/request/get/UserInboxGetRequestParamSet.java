package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserInbox;

/**
 * GET on the session user's inboxes (one per conversation), by id or by range.
 */
public class UserInboxGetRequestParamSet extends AbstractGetRequestParamSet<UserInbox> {
}
