package com.jalladex.controller;

import com.jalladex.model.REModel;
import com.jalladex.model.SchoolInfoSubModel;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copies of the campus guide images: the tiles of the app configuration, the school name
 * logo, the school logo and the logos of the client and of its schools. The cache follows the
 * school info: it is updated at start and whenever the client, the school or the configuration
 * changes.
 */
public class CachedTileImagesSubController extends AbstractCachedImagesSubController {
	
	private final REModelAdapter modelListener;
	
	CachedTileImagesSubController(REController controller, REModel model) {
		super(controller, model, "cached_tile_images");
		
		modelListener = new REModelAdapter() {
			@Override
			public void clientChanged() {
				performCacheUpdate();
			}
			
			@Override
			public void schoolChanged() {
				performCacheUpdate();
			}
			
			@Override
			public void appConfigurationChanged() {
				performCacheUpdate();
			}
		};
		model.addREModelListener(modelListener);
		
		performCacheUpdate();
	}
	
	private void performCacheUpdate() {
		SchoolInfoSubModel schoolInfo = model.getSchoolInfo();
		List<String> imageUrls = new ArrayList<String>();
		
		AppConfiguration appConfiguration = schoolInfo.getAppConfiguration();
		if (appConfiguration != null) {
			for (CampusGuideTile tile : appConfiguration.getTilesList()) {
				imageUrls.add(tile.img_url);
			}
			imageUrls.add(appConfiguration.school_name_logo_url);
		}
		
		School school = schoolInfo.getSchool();
		if (school != null) {
			imageUrls.add(school.logo_url);
		}
		
		Client client = schoolInfo.getClient();
		if (client != null) {
			imageUrls.add(client.getRawLogoURL());
			for (SchoolGroup schoolGroup : client.school_groups) {
				for (SimpleSchool simpleSchool : schoolGroup.schools) {
					imageUrls.add(simpleSchool.logo_url);
				}
			}
		}
		
		performCacheUpdate(imageUrls);
	}
	
	@Override
	void notifyCachedImagesUpdated() {
		model.notifyCachedTileImagesUpdated();
	}
	
	@Override
	void kill(boolean _isNewPersonaLogin) {
		super.kill(_isNewPersonaLogin);
		model.removeREModelListener(modelListener);
	}
}
