package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.UserEventSync;

/**
 * Starts the server-side sync of the current user's events from an academic account.
 */
public class UserEventSyncPostRequestParamSet extends AbstractAccountSyncPostRequestParamSet<UserEventSync> {
}
