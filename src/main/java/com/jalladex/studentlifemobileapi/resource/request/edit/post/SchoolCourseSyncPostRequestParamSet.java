package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;

/**
 * Starts the server-side sync of the current user's courses from an academic account.
 */
public class SchoolCourseSyncPostRequestParamSet extends AbstractAccountSyncPostRequestParamSet<SchoolCourseSync> {
}
