package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;

/**
 * GET on the course sync status of an academic account, whose id is the path id.
 */
public class SchoolCourseSyncGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseSync> {
}
