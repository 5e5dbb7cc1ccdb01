package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Callback of a GET request. Concrete, so it can be used bare to wait for a result.
 */
public class GetRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {
}
