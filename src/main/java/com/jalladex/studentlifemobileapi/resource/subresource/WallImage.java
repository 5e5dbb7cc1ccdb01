package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallImage extends AbstractResource.AbstractSubResource {
	public final String url;
	public final String thumb_url;

	public WallImage(JSONObject json) throws JSONException {
		url = json.getString("url");
		thumb_url = json.getString("thumb_url");
	}

	/**
	 * Keeps array order. Every element must be an object with both url and thumb_url, or
	 * JSONException is thrown.
	 */
	public static List<WallImage> createListFromJSON(JSONArray wallImagesArray) throws JSONException {
		List<WallImage> wallImagesList = new ArrayList<>();
		for (int i = 0; i < wallImagesArray.length(); i++) {
			JSONObject jsonObject = wallImagesArray.getJSONObject(i);
			WallImage wallImage = new WallImage(jsonObject);
			wallImagesList.add(wallImage);
		}
		return wallImagesList;
	}

	/**
	 * True only for two or more images, so an empty list counts as single.
	 */
	public static boolean hasMultiImages(List<WallImage> wallImages) {
		return wallImages.size() > 1;
	}

	/**
	 * Only the first image is used, and an empty list gives "" instead of throwing.
	 */
	public static String getImageUrl(List<WallImage> wallImages) {
		if (wallImages.isEmpty()) return "";
		return wallImages.get(0).url;
	}

	public static String getImageThumbUrl(List<WallImage> wallImages) {
		if (wallImages.isEmpty()) return "";
		return wallImages.get(0).thumb_url;
	}

	/**
	 * Returns one entry per image in list order, and an empty list yields an empty list.
	 */
	public static List<String> getImagesUrl(List<WallImage> wallImages) {
		List<String> urls = new ArrayList<>();
		for (WallImage wallImage : wallImages) {
			urls.add(wallImage.url);
		}
		return urls;
	}

	public static List<String> getImagesThumbUrl(List<WallImage> wallImages) {
		List<String> thumbUrls = new ArrayList<>();
		for (WallImage wallImage : wallImages) {
			thumbUrls.add(wallImage.thumb_url);
		}
		return thumbUrls;
	}

}
