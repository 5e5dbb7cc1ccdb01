package com.jalladex.view.page.locations;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;

public class LocationsHomeSubPage extends AbstractLocationsSubPage {
	
	/**
	 * Null when the page is opened without a location. It is passed as is to the search selection
	 * after the first refresh.
	 */
	private final Integer mInitiallySelectedPOIId;

	public LocationsHomeSubPage(final MainView mainView) {
		this(mainView, null);
	}
	
	public LocationsHomeSubPage(final MainView mainView, final Integer locationId) {
		super(mainView);
		mInitiallySelectedPOIId = locationId;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.LOCATIONS_HOME;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.map;
	}
	
	/**
	 * The parent's first-refresh handling runs before the initial POI is selected.
	 */
	@Override
	protected void onFirstRefreshComplete() {
		super.onFirstRefreshComplete();
		mUIStateManager.performSelectPOIWithSearchStarted(mInitiallySelectedPOIId);
	}
}
