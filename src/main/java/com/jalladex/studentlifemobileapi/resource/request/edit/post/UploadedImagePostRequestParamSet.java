package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * Image upload. The bridge sends it as a multipart form: each edit param below becomes a text
 * field (image_type), and the image file goes in the IMAGE_FILE_FIELD_NAME file field.
 */
public class UploadedImagePostRequestParamSet extends AbstractPostRequestParamSet<UploadedImage> {
	
	public static final String IMAGE_FILE_FIELD_NAME = "image";
	
	/**
	 * 2 = profile picture, 3 = cover picture.
	 */
	public final HTTPRequestEditIntegerParam image_type = new HTTPRequestEditIntegerParam("image_type");
	
	public UploadedImagePostRequestParamSet(int imageType) {
		image_type.setValue(imageType);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(image_type);
	}
}
