package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolTerm;

/**
 * GET on the current user's school terms (with their gpa).
 */
public class SchoolTermGetRequestParamSet extends AbstractGetRequestParamSet<SchoolTerm> {
}
