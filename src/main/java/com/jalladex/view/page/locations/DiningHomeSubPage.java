package com.jalladex.view.page.locations;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Locations sub-page limited to dining. Categories are not displayed, and only dining-type
 * categories and their points of interest are kept.
 */
public class DiningHomeSubPage extends AbstractLocationsSubPage {

	public DiningHomeSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.DINING_HOME;
	}

	@Override
	protected boolean isDisplayCategories() {
		return false;
	}

	/**
	 * Keeps categories of the dining type, then keeps only POIs whose category_id is one of those
	 * kept IDs. POIs of any other category are dropped, and empty input gives empty lists.
	 */
	@Override
	Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> getFilteredLocationsData(final Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> sourceData) {

		final List<CampusPOICategory> filteredCategories = new ArrayList<>();
		final List<CampusPOI> filteredPOIs = new ArrayList<>();
		final Set<Integer> acceptedCategoryIDs = new TreeSet<>();

		for (final CampusPOICategory category : sourceData.get1()) {

			if (category.category_type_id == CampusPOICategory.CategoryType.DINING.categoryType) {
				filteredCategories.add(category);
				acceptedCategoryIDs.add(category.id);
			}
		}

		for (final CampusPOI poi : sourceData.get2()) {

			if (acceptedCategoryIDs.contains(poi.category_id)) {
				filteredPOIs.add(poi);
			}
		}
		
		return new Tuple2NN<>(filteredCategories, filteredPOIs);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.dining;
	}
}
