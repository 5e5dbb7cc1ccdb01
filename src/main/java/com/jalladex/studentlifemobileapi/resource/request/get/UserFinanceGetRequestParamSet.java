package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFinance;

/**
 * GET on the current user's finance record.
 */
public class UserFinanceGetRequestParamSet extends AbstractGetRequestParamSet<UserFinance> {
}
