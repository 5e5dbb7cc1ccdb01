package com.jalladex.controller;

import com.jalladex.model.REModel;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copies of the icons of the campus locations categories. The cache is updated each time
 * the locations are fetched (WebserviceAPISubController.getLocations).
 */
public class CachedLocationsImagesSubController extends AbstractCachedImagesSubController {
	
	CachedLocationsImagesSubController(REController controller, REModel model) {
		super(controller, model, "cached_locations_images");
	}
	
	void performCacheUpdate(List<CampusPOICategory> poiCategories) {
		List<String> imageUrls = new ArrayList<String>();
		for (CampusPOICategory poiCategory : poiCategories) {
			imageUrls.add(poiCategory.img_url);
		}
		performCacheUpdate(imageUrls);
	}
	
	@Override
	void notifyCachedImagesUpdated() {
		model.notifyCachedLocationsImagesUpdated();
	}
}
