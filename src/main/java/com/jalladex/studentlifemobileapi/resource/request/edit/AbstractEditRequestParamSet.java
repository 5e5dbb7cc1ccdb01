package com.jalladex.studentlifemobileapi.resource.request.edit;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractEditRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {
	
	/**
	 * This initializer runs during construction, before subclass fields are assigned, so
	 * createBodyContentPrinter() overrides cannot rely on their own instance fields.
	 */
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> bodyContentPrinter = createBodyContentPrinter();
	
	protected abstract AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter();
	
	private String getQueryBodyString() {
		return toPrintableObject().toString();
	}
	
	public static RequestBody getRequestBody(String pContent) {
		// A null content string gives a null body instead of an empty JSON body.
		if (pContent == null) {
			return null;
		}
		return RequestBody.create(MEDIA_TYPE_JSON, pContent);
	}
	
	public RequestBody getRequestBody() {
		return getRequestBody(getQueryBodyString());
	}
	
	protected Object toPrintableObject() {
		return bodyContentPrinter.getBodyPrintableObject();
	}
	
	@Override
	public String toString() {
		String lQueryBody = "";
		// Failures while building the body are printed here, so toString() does not throw. The
		// body is then shown as empty.
		try {
			lQueryBody = getQueryBodyString();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return super.toString() + "\n"
				+ "| body content :\n"
				+ lQueryBody;
	}
	
	public static abstract class AbstractBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> {
		public abstract Object getBodyPrintableObject();
	}
	
	public static final class BulkBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> extends AbstractBodyContentPrinter<T, P>{

		private final List<P> editParamSetList = new ArrayList<P>();
		
		public void addParamSet(P pParamSet) {
			editParamSetList.add(pParamSet);
		}
		
		@Override
		public Object getBodyPrintableObject() {
			JSONArray printableObject = new JSONArray();
			for(P editParamSet : editParamSetList) {
				// Each nested param set adds its own body object, so the request body is a JSON
				// array with one entry per added set, in insertion order.
				printableObject.put(editParamSet.toPrintableObject());
			}
			return printableObject;
		}
		
	}
	
	public static abstract class SimpleBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>>  extends AbstractBodyContentPrinter<T, P>{
		
		protected abstract void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> pParamsList);
		
		private List<AbstractHTTPRequestEditParam<?>> getPutParamsList() {
			List<AbstractHTTPRequestEditParam<?>> lParams = new ArrayList<AbstractHTTPRequestEditParam<?>>();
			fillListWithRequestEditParams(lParams);
			return lParams;
		}
		
		@Override
		public final Object getBodyPrintableObject() {
			JSONObject lJSONObj = new JSONObject();
			for (AbstractHTTPRequestEditParam<?> lParam : getPutParamsList()) {
				String paramStr = lParam.paramToString();
				// Params whose string is null are left out of the body. A JSONException on one
				// param is printed and only that param is skipped.
				if (paramStr != null) {
					try {
						PrimitiveObject primitiveObject = lParam.getPrimitiveObjectValueForJSON();
						lJSONObj.put(lParam.getParamName(), primitiveObject.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return lJSONObj;
		}
	}
}
