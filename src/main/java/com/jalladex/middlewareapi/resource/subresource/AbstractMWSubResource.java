package com.jalladex.middlewareapi.resource.subresource;

import com.jalladex.middlewareapi.resource.AbstractMWResource;

import org.json.JSONObject;

/**
 * Base for objects nested inside a middleware resource. It is package-private, so only this
 * package can extend it.
 */
class AbstractMWSubResource extends AbstractMWResource {
	
	AbstractMWSubResource(JSONObject res) {
		super(res);
	}
	
}
