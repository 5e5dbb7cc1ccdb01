package com.jalladex.view.page.locations;

import android.graphics.Bitmap;
import android.view.View;

import com.google.maps.android.SphericalUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uidatainfo.UIMapInfo;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuRow;

import java.util.ArrayList;
import java.util.List;

class LocationsPageUIStateManager {

	/**
	 * This starts as true, so markers created before any zoom change get small icons.
	 */
	private boolean mCurrentlyUsingSmallMarkers = true;

	private static final int DEFAULT_ZOOM_LEVEL = 15;
	private static final int MAX_SMALL_MARKERS_ZOOM_LEVEL = 18;

	/**
	 * Each POI_DETAILS_* state records which list the back action or a map tap returns to.
	 */
	private enum UIState {
		LOADING,
		CATEGORIES_LIST,
		POIS_BY_CATEGORY,
		POIS_BY_TEXT_SEARCH,
		POI_DETAILS_WITH_TEXT_SEARCH,
		POI_DETAILS_WITH_CATEGORY,
		POI_DETAILS_ALONE;

		/**
		 * Returns false when no values are given. Enum constants are singletons, so identity
		 * comparison is enough.
		 */
		static boolean isOneOf(UIState state, UIState...possibleValues) {
			for (UIState possibleValue : possibleValues) {
				if (state == possibleValue) {
					return true;
				}
			}
			return false;
		}
	}

	private final REController controller;
	private final AbstractLocationsSubPage parentPage;

	private final LocationsIconsManager mIconsManager;
	/**
	 * Marker text goes through this cached normalizer while the query goes through
	 * Utils.normalizeString, so the two must stay comparable for the contains match in
	 * updateFilteredMarkersList to work.
	 */
	private final Utils.StringCachedNormalizer stringCachedNormalizer;

	private final boolean mDisplayCategories;
	/**
	 * This is set once, so later reloads keep the user's drawer and camera.
	 */
	private boolean mFirstRefreshDone;
	/**
	 * This is only updated by the drawer callbacks, not by performOpenDrawer or
	 * performCloseDrawer, so two calls before the callback both reach setDrawerOpen.
	 */
	private boolean mDrawerExpanded;

	private UIState mCurrentState = UIState.LOADING;

	final List<CampusPOICategory> mCampusPOICategoryList = new ArrayList<>();
	private final List<LocationsMarkerInfo> mMarkerInfoList = new ArrayList<>();
	private final List<LocationsMarkerInfo> mFilteredMarkerInfoList = new ArrayList<>();

	final List<CampusPOI> mCampusPOIList = new ArrayList<>();

	private String mNormalizedSearchText;
	private CampusPOICategory mSelectedCategory = null;

	private LocationsMarkerInfo mSelectedMarkerInfo = null;

	LocationsPageUIStateManager(REController controller, AbstractLocationsSubPage parentPage, boolean displayCategories) {
		this.controller = controller;
		this.parentPage = parentPage;
		mDisplayCategories = displayCategories;

		mIconsManager = new LocationsIconsManager(controller, parentPage);
		stringCachedNormalizer = new Utils.StringCachedNormalizer();
	}

	/**
	 * Returns null when nothing passes the filter; the camera is then left where it is.
	 */
	private LatLngBounds getLatLngBoundsForFilteredMarkers() {
		if (mFilteredMarkerInfoList.isEmpty()) {
			return null;
		}

		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		for (LocationsMarkerInfo markerInfo : mFilteredMarkerInfoList) {
			boundsBuilder.include(markerInfo.marker.getPosition());
		}

		LatLngBounds bounds = boundsBuilder.build();

		if (SphericalUtil.computeDistanceBetween(bounds.northeast, bounds.southwest) < 2000) {
			//Markers very close together -> widen the bounds to avoid zooming in too far
			LatLngBounds.Builder smallBoundsBuilder = new LatLngBounds.Builder();
			smallBoundsBuilder.include(new LatLng(bounds.southwest.latitude - 0.01, bounds.southwest.longitude - 0.01));
			smallBoundsBuilder.include(new LatLng(bounds.northeast.latitude + 0.01, bounds.northeast.longitude + 0.01));
			bounds = smallBoundsBuilder.build();
		}

		return bounds;
	}

	/**
	 * The selected icon is created on each call with the POI name. Unselected icons come in the
	 * small or large size according to the current zoom flag.
	 */
	private BitmapDescriptor getMarkerIconBitmapDescriptor(CampusPOICategory category, String markerName, boolean isSelected) {
		if (isSelected) {
			return mIconsManager.createSelectedBMD(category, markerName);
		} else {
			return mCurrentlyUsingSmallMarkers ? mIconsManager.getSmallBMD(category) : mIconsManager.getLargeBMD(category);
		}
	}

	/**
	 * Both updateMapMarkerIconRun and updateMarkersList take the anchor from here, so a marker
	 * does not shift between a reload and a reselection.
	 */
	private static float getMarkerYAnchor(boolean isSelected) {
		return isSelected ? 0.92f : 0.5f;
	}

	/**
	 * The selected marker gets the higher value, which keeps it above the other markers.
	 */
	private static int getMarkerZIndex(boolean isSelected) {
		return isSelected ? 1 : 0;
	}

	/**
	 * The category must be stored before the filter is rebuilt, because updateFilteredMarkersList
	 * reads mSelectedCategory.
	 */
	private void handleClickCategory(CampusPOICategory selectedCategory) {
		mCurrentState = UIState.POIS_BY_CATEGORY;
		performUpdateSelectedCategory(selectedCategory);
		performShowClearSearchButton();

		updateFilteredMarkersList();
		parentPage.setPOIsAdapterContent(mFilteredMarkerInfoList);
		parentPage.swapDrawerView(parentPage.mPOIsAdapter);
		performOpenDrawer();
		performAnimateMapCameraToFilteredMarkers();
	}

	private void handleClickSearchBarRun() {
		if (UIState.isOneOf(mCurrentState, UIState.CATEGORIES_LIST, UIState.POI_DETAILS_WITH_TEXT_SEARCH, UIState.POI_DETAILS_WITH_CATEGORY, UIState.POI_DETAILS_ALONE)) {
			if (mCurrentState != UIState.POI_DETAILS_WITH_CATEGORY) { //we don't want to open soft keyboard if a category was selected
				performHideSearchBarTopButton();
				performOpenSoftKeyboardForSearch();
			}
			if (mDisplayCategories) {
				performShowClearSearchButton();
			}
			performOpenDrawer();

			// In the two details-with-list states the filtered list still holds what led to the
			// details, so it is reused rather than rebuilt.
			if (UIState.isOneOf(mCurrentState, UIState.CATEGORIES_LIST, UIState.POI_DETAILS_ALONE)) {
				updateFilteredMarkersList(); //search text is in the filter
			}
			parentPage.setPOIsAdapterContent(mFilteredMarkerInfoList);
			parentPage.swapDrawerView(parentPage.mPOIsAdapter);
			performPOIMarkerDeselection();

			// This must come last because every check above reads the state as it was before the
			// click.
			mCurrentState = (mCurrentState == UIState.POI_DETAILS_WITH_CATEGORY) ? UIState.POIS_BY_CATEGORY : UIState.POIS_BY_TEXT_SEARCH;
		} else if (mCurrentState == UIState.POIS_BY_TEXT_SEARCH) {
			performHideSearchBarTopButton();
			performOpenSoftKeyboardForSearch();
			performOpenDrawer();
		} else if (mCurrentState == UIState.POIS_BY_CATEGORY) {
			performOpenDrawer();
		}

		performAnimateMapCameraToFilteredMarkers();
	}

	private void performAnimateMapCameraToFilteredMarkers() {
		parentPage.mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {

			@Override
			public void run(View mapView, GoogleMap map) {
				performAnimateMapCameraToFilteredMarkersRun(map);
			}
		});
	}

	private void performAnimateMapCameraToFilteredMarkersRun(GoogleMap map) {
		LatLngBounds bounds = getLatLngBoundsForFilteredMarkers();
		if (bounds == null) {
			return;
		}
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 0));
	}

	private void performAnimateMapCameraToSchoolCoords() {
		parentPage.mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {

			@Override
			public void run(View mapView, GoogleMap map) {
				performAnimateMapCameraToSchoolCoordsRun(map);
			}
		});
	}

	private void performAnimateMapCameraToSchoolCoordsRun(GoogleMap map) {
		School school = controller.getModel().getSchoolInfo().getSchool();
		if (school == null) {
			return;
		}

		// The camera is centred on the school at zoom 15 with zero tilt and zero bearing. If the
		// school is missing, the camera is left as it is.
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(school.latitude, school.longitude), DEFAULT_ZOOM_LEVEL, 0f, 0f)));
	}

	private void performCloseDrawer() {
		if (mDrawerExpanded) {
			parentPage.mVDrawer.setDrawerOpen(false);
		}
	}

	private void performHideClearSearchButton() {
		// Visibility is checked first, so a repeated call leaves the button alone.
		if (parentPage.mSearchClearButton.getVisibility() == View.VISIBLE) {
			AndroidUtils.setViewVisibleWithFadeAnimation(parentPage.mSearchClearButton, View.GONE);
		}
	}

	private void performHideSearchBarTopButton() {
		AndroidUtils.setViewVisibleWithFadeAnimation(parentPage.mSearchTopButton, View.GONE);
	}

	private void performHideSoftKeyboardForSearch() {
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), parentPage.mSearchEditText);
		parentPage.mSearchEditText.setEnabled(false);
	}

	private void performOpenDrawer() {
		if (!mDrawerExpanded) {
			parentPage.mVDrawer.setDrawerOpen(true);
		}
	}

	/**
	 * The field is enabled before the keyboard is requested, and disabled again in
	 * performHideSoftKeyboardForSearch.
	 */
	private void performOpenSoftKeyboardForSearch() {
		parentPage.mSearchEditText.setEnabled(true);
		AndroidUtils.showSoftKeyboard(controller.getMainActivity(), parentPage.mSearchEditText);
	}

	/**
	 * The normal icon is restored before the reference is dropped, because updateMapMarkerIconRun
	 * needs the marker info.
	 */
	private void performPOIMarkerDeselection() {
		if (mSelectedMarkerInfo != null) {
			updateMapMarkerIconRun(mSelectedMarkerInfo, false);
			mSelectedMarkerInfo = null;
		}
	}

	private void performPOIMarkerSelection(LocationsMarkerInfo markerInfo) {
		performPOIMarkerDeselection();

		mSelectedMarkerInfo = markerInfo;
		updateMapMarkerIconRun(mSelectedMarkerInfo, true);
	}

	/**
	 * Selecting a POI hides the keyboard, swaps the marker icon, centres the map on the POI at
	 * zoom 15 and shows the details view.
	 */
	private void performPOISelection(LocationsMarkerInfo markerInfo) {
		performHideSoftKeyboardForSearch();
		performPOIMarkerSelection(markerInfo);

		final LatLng poiLatLng = new LatLng(markerInfo.campusPOI.latitude, markerInfo.campusPOI.longitude);
		parentPage.mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {

			@Override
			public void run(View mapView, GoogleMap map) {
				map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(poiLatLng, DEFAULT_ZOOM_LEVEL));
			}
		});

		mSelectedMarkerInfo = markerInfo;
		parentPage.setPOIDetailAdapterContent(markerInfo);
		parentPage.swapDrawerView(parentPage.mPOIDetailsAdapter);
	}

	private void performShowClearSearchButton() {
		if (parentPage.mSearchClearButton.getVisibility() != View.VISIBLE) {
			AndroidUtils.setViewVisibleWithFadeAnimation(parentPage.mSearchClearButton, View.VISIBLE);
		}
	}

	private void performShowSearchBarTopButton() {
		parentPage.mSearchTopButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The comparison is by reference, so an equal but separate category object redoes the
	 * restyling. A category with no cached bitmap still gets the plain search icon.
	 */
	private void performUpdateSelectedCategory(CampusPOICategory category) {
		if (mSelectedCategory == category) {
			return;
		}
		mSelectedCategory = category;

		boolean isCategoryDefined = category != null;
		Bitmap rawBM = isCategoryDefined ? mIconsManager.getBM(category) : null;
		if (rawBM == null) {
			AndroidImageLoaderUtils.loadImageIntoImageView(controller.getMainActivity(), parentPage.mSearchIconView, R.drawable.ic_search);
		} else {
			AndroidImageLoaderUtils.loadImageIntoImageView(controller.getMainActivity(), parentPage.mSearchIconView, new AndroidImageLoaderUtils.RELoadableImage(rawBM));
		}
		int color = AndroidUtils.parseColor(isCategoryDefined ? category.color : null, AppBranding.getBrandingColorForUIControl(controller.getMainActivity()));
		parentPage.mSearchIconView.setPaintColor(color);
		parentPage.mSearchIconView.setPaintPressedColor(color);

		parentPage.mSearchEditText.setHintTextColor(AndroidUtils.getColor(controller.getMainActivity(), isCategoryDefined ? R.color.dark_gray3 : R.color.light_gray2));
		parentPage.mSearchEditText.setHint(isCategoryDefined ? category.name : controller.getMainActivity().getString(R.string.search));
		int paddingPx = (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 40);
		parentPage.mSearchEditText.setPadding(paddingPx, parentPage.mSearchEditText.getPaddingTop(), paddingPx, parentPage.mSearchEditText.getPaddingBottom());
	}

	/**
	 * The selected marker is skipped so that it keeps its selected icon, which does not depend on
	 * zoom.
	 */
	private void updateAllUnselectedMapMarkersIcons() {
		parentPage.mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {

			@Override
			public void run(View mapView, GoogleMap map) {
				for (LocationsMarkerInfo markerInfo : mMarkerInfoList) {
					if (markerInfo == mSelectedMarkerInfo) {
						continue;
					}
					updateMapMarkerIconRun(markerInfo, false);
				}
			}
		});
	}

	/**
	 * A selected category takes precedence over the search text. A null or empty query keeps every
	 * marker. Otherwise a marker is kept when its normalized searchable text contains the
	 * normalized query. The order of mMarkerInfoList is preserved.
	 */
	private void updateFilteredMarkersList() {
		mFilteredMarkerInfoList.clear();

		if (mSelectedCategory != null) {
			for (LocationsMarkerInfo markerInfo : mMarkerInfoList) {
				if (markerInfo.campusPOICategory.id == mSelectedCategory.id) {
					mFilteredMarkerInfoList.add(markerInfo);
					markerInfo.marker.setVisible(true); //in case it was changed for POI detail selected marker
				} else {
					markerInfo.marker.setVisible(false);
				}
			}
		} else if (Utils.isStringNullOrEmpty(mNormalizedSearchText)) {
			for (LocationsMarkerInfo markerInfo : mMarkerInfoList) {
				mFilteredMarkerInfoList.add(markerInfo);
				markerInfo.marker.setVisible(true); //in case it was changed for POI detail selected marker
			}
		} else {
			for (LocationsMarkerInfo markerInfo : mMarkerInfoList) {
				String normalizedMarkerSearchText = stringCachedNormalizer.normalizeString(markerInfo.searchableText);
				boolean keepMatchingSearchText = normalizedMarkerSearchText.contains(mNormalizedSearchText);
				if (keepMatchingSearchText) {
					mFilteredMarkerInfoList.add(markerInfo);
					markerInfo.marker.setVisible(true); //in case it was changed for POI detail selected marker
				} else {
					markerInfo.marker.setVisible(false);
				}
			}
		}
	}

	private void updateMapMarkerIconRun(LocationsMarkerInfo markerInfo, boolean isSelected) {
		CampusPOICategory campusPOICategory = markerInfo.campusPOICategory;
		String markerName = markerInfo.campusPOI.name;

		markerInfo.marker.setIcon(getMarkerIconBitmapDescriptor(campusPOICategory, markerName, isSelected));
		markerInfo.marker.setZIndex(getMarkerZIndex(isSelected));
		markerInfo.marker.setAnchor(0.5f, getMarkerYAnchor(isSelected));
	}

	/**
	 * Outside the three details states only the deselection happens.
	 */
	void handleClickBackPOIDetails() {
		performPOIMarkerDeselection();

		if (mCurrentState == UIState.POI_DETAILS_WITH_TEXT_SEARCH) {
			mCurrentState = UIState.POIS_BY_TEXT_SEARCH;
		} else if (mCurrentState == UIState.POI_DETAILS_WITH_CATEGORY) {
			mCurrentState = UIState.POIS_BY_CATEGORY;
		} else if (mCurrentState == UIState.POI_DETAILS_ALONE) {
			if (mDisplayCategories) {
				mCurrentState = UIState.CATEGORIES_LIST;
				parentPage.swapDrawerView(parentPage.mCategoriesAdapter);
				performCloseDrawer();
				performAnimateMapCameraToSchoolCoords();
				return;
			} else {
				mCurrentState = UIState.POIS_BY_TEXT_SEARCH;
			}
		} else {
			return;
		}

		parentPage.swapDrawerView(parentPage.mPOIsAdapter);
		performOpenDrawer();
		performAnimateMapCameraToFilteredMarkers();
	}

	/**
	 * The query and category are cleared before updateFilteredMarkersList so that the rebuilt list
	 * holds every marker. Without categories the page ends in the text-search list showing all
	 * POIs.
	 */
	void handleClickClearSearch() {
		parentPage.mSearchEditText.setText("");
		mNormalizedSearchText = null;
		performUpdateSelectedCategory(null);
		performHideSoftKeyboardForSearch();
		performPOIMarkerDeselection();
		performHideClearSearchButton();
		performShowSearchBarTopButton(); //in case it was not displayed

		updateFilteredMarkersList(); //search text is used to build mFilteredMarkerInfoList

		if (mDisplayCategories) {
			parentPage.swapDrawerView(parentPage.mCategoriesAdapter);
			performCloseDrawer();
			performAnimateMapCameraToSchoolCoords();
			mCurrentState = UIState.CATEGORIES_LIST;
		} else {
			parentPage.setPOIsAdapterContent(mFilteredMarkerInfoList);
			parentPage.swapDrawerView(parentPage.mPOIsAdapter);
			performOpenDrawer();
			performAnimateMapCameraToFilteredMarkers();
			mCurrentState = UIState.POIS_BY_TEXT_SEARCH;
		}
	}

	void handleClickMap() {
		performPOIMarkerDeselection(); //in all scenarios

		if (mCurrentState == UIState.POI_DETAILS_WITH_TEXT_SEARCH) {
			mCurrentState = UIState.POIS_BY_TEXT_SEARCH;
			parentPage.swapDrawerView(parentPage.mPOIsAdapter);
		} else if (mCurrentState == UIState.POI_DETAILS_WITH_CATEGORY) {
			mCurrentState = UIState.POIS_BY_CATEGORY;
			parentPage.swapDrawerView(parentPage.mPOIsAdapter);
		} else if (mCurrentState == UIState.POI_DETAILS_ALONE) {
			if (mDisplayCategories) {
				mCurrentState = UIState.CATEGORIES_LIST;
				parentPage.swapDrawerView(parentPage.mCategoriesAdapter);
			} else {
				mCurrentState = UIState.POIS_BY_TEXT_SEARCH;
				parentPage.swapDrawerView(parentPage.mPOIsAdapter);
			}
		} else if (UIState.isOneOf(mCurrentState, UIState.POIS_BY_CATEGORY, UIState.POIS_BY_TEXT_SEARCH)) {
			performAnimateMapCameraToFilteredMarkers();
		}
	}

	void handleClickMarkerOnMap(com.google.android.gms.maps.model.Marker marker) {
		if (!(marker.getTag() instanceof LocationsMarkerInfo)) {
			return;
		}
		LocationsMarkerInfo markerInfo = (LocationsMarkerInfo) marker.getTag();
		if (markerInfo == null) {
			return;
		}

		// From any other state the state is kept, but the POI is still selected and its details
		// are shown.
		if (mCurrentState == UIState.POIS_BY_CATEGORY) {
			mCurrentState = UIState.POI_DETAILS_WITH_CATEGORY;
			performShowClearSearchButton();
		} else if (mCurrentState == UIState.POIS_BY_TEXT_SEARCH) {
			mCurrentState = UIState.POI_DETAILS_WITH_TEXT_SEARCH;
			performShowClearSearchButton();
		} else if (mCurrentState == UIState.CATEGORIES_LIST) {
			mCurrentState = UIState.POI_DETAILS_ALONE;
		} else {
			//notsupported
		}

		performPOISelection(markerInfo);
	}

	void handleClickPOIInListView(LocationsMarkerInfo markerInfo) {
		performPOISelection(markerInfo);
		performShowSearchBarTopButton();

		// From any other state the state is left unchanged after the selection.
		if (mCurrentState == UIState.POIS_BY_CATEGORY) {
			mCurrentState = UIState.POI_DETAILS_WITH_CATEGORY;
		} else if (mCurrentState == UIState.POIS_BY_TEXT_SEARCH) {
			mCurrentState = UIState.POI_DETAILS_WITH_TEXT_SEARCH;
			if (mDisplayCategories) {
				performShowClearSearchButton();
			}
		} else {
			//notsupported
		}
	}

	void handleClickSearchBar() {
		parentPage.mUIMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {

			@Override
			public void run(View mapView, GoogleMap map) {
				handleClickSearchBarRun();
			}
		});
	}

	void handleDrawerClosed() {
		mDrawerExpanded = false;
		if (mCurrentState == UIState.POIS_BY_TEXT_SEARCH) {
			// With categories shown, closing the drawer on an empty query or on zero matches drops
			// back to the categories list.
			if (mDisplayCategories && (Utils.isStringNullOrEmpty(mNormalizedSearchText) || mFilteredMarkerInfoList.isEmpty())) {
				handleClickClearSearch();
			} else {
				performShowSearchBarTopButton();
				performHideSoftKeyboardForSearch();
			}
		}
	}

	void handleDrawerOpened() {
		mDrawerExpanded = true;
	}

	/**
	 * The query is stored even outside text search so that a later switch into that state filters
	 * with it. In other states the current list is returned unchanged.
	 */
	List<LocationsMarkerInfo> handleSearchTextChanged(String searchString) {
		mNormalizedSearchText = Utils.normalizeString(searchString);
		if (mCurrentState != UIState.POIS_BY_TEXT_SEARCH) {
			return mFilteredMarkerInfoList;
		}
		updateFilteredMarkersList();
		parentPage.setPOIsAdapterContent(mFilteredMarkerInfoList);
		performAnimateMapCameraToFilteredMarkers();
		return mFilteredMarkerInfoList;
	}

	void handleZoomChanged(float newZoomLevel) {
		// The limit is inclusive: zoom 18.0 still uses small icons and 18.01 switches to large
		// ones. Icons are redrawn only when this boundary is crossed.
		boolean shouldUseSmallMarkers = newZoomLevel <= MAX_SMALL_MARKERS_ZOOM_LEVEL;
		if (mCurrentlyUsingSmallMarkers == shouldUseSmallMarkers) {
			return;
		}
		mCurrentlyUsingSmallMarkers = shouldUseSmallMarkers;
		updateAllUnselectedMapMarkersIcons();
	}

	/**
	 * Order of precedence: close the drawer, then clear an active search or category, then leave
	 * POI details. Returning false leaves the back press to the caller.
	 */
	public boolean interceptBackButtonAction() {
		if (mDrawerExpanded) {
			parentPage.mVDrawer.setDrawerOpen(false);
			return true;
		}

		if (UIState.isOneOf(mCurrentState, UIState.POIS_BY_CATEGORY, UIState.POIS_BY_TEXT_SEARCH)) {
			if (mDisplayCategories || !Utils.isStringNullOrEmpty(mNormalizedSearchText)) { //clear search menu
				handleClickClearSearch();
				return true;
			} else {
				return false;
			}
		} else if (UIState.isOneOf(mCurrentState, UIState.POI_DETAILS_WITH_TEXT_SEARCH, UIState.POI_DETAILS_WITH_CATEGORY, UIState.POI_DETAILS_ALONE)) {
			handleClickBackPOIDetails();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The state is reset on every load, but the drawer content, camera move and
	 * onFirstRefreshComplete happen only after the first load.
	 */
	void performLoadingEnded() {
		controller.getMainActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				parentPage.setWaitViewVisible(false);
				mCurrentState = mDisplayCategories ? UIState.CATEGORIES_LIST : UIState.POIS_BY_TEXT_SEARCH;

				if (!mFirstRefreshDone) {
					mFirstRefreshDone = true;

					if (mCurrentState == UIState.CATEGORIES_LIST) {
						parentPage.swapDrawerView(parentPage.mCategoriesAdapter);
					} else {
						updateFilteredMarkersList();//search text is used to build mFilteredMarkerInfoList
						parentPage.setPOIsAdapterContent(mFilteredMarkerInfoList);
						parentPage.swapDrawerView(parentPage.mPOIsAdapter);
						performOpenDrawer();
						performAnimateMapCameraToFilteredMarkers();
					}
					parentPage.onFirstRefreshComplete();
				}

			}
		});
	}

	void performLoadingStarted() {
		parentPage.setWaitViewVisible(true);
		parentPage.mVDrawer.setTopSeparatorLineVisible(true);
	}

	/**
	 * A null id or an id with no marker leaves the page untouched. The filter uses whatever query
	 * and category are current.
	 */
	void performSelectPOIWithSearchStarted(Integer selectedPOIId) {
		if (selectedPOIId == null) {
			return;
		}
		LocationsMarkerInfo markerInfo = null;
		for (LocationsMarkerInfo markerInfo1 : mMarkerInfoList) {
			if (markerInfo1.campusPOI.id == selectedPOIId) {
				markerInfo = markerInfo1;
				break;
			}
		}
		if (markerInfo == null) {
			return;
		}

		if (mDisplayCategories) {
			performShowClearSearchButton();
		}
		updateFilteredMarkersList(); //search text is used to build mFilteredMarkerInfoList
		parentPage.setPOIsAdapterContent(mFilteredMarkerInfoList);

		//We want following handleClickPOIInListView to work as it was called by a manual click
		mCurrentState = UIState.POIS_BY_TEXT_SEARCH;
		handleClickPOIInListView(markerInfo);
	}

	/**
	 * A null argument falls back to copies of the last stored lists. Only the category list is
	 * passed on to the icon cache.
	 */
	void updateCacheDataFromOutsideUIThread(Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> campusData) {
		if (campusData == null) {
			campusData = new Tuple2NN<>(new ArrayList<>(mCampusPOICategoryList), new ArrayList<>(mCampusPOIList));
		}
		mIconsManager.updateRawBMCache(campusData.get1());
	}

	/**
	 * The list is copied in even when categories are hidden, because markers are built from it.
	 * The grid is only rebuilt when categories are displayed.
	 */
	void updateCategoriesList(List<CampusPOICategory> list) {
		mCampusPOICategoryList.clear();
		mCampusPOICategoryList.addAll(list);

		if (!mDisplayCategories) {
			return;
		}
		parentPage.mCategoriesAdapter.clear();

		List<AbstractUIBGridMenuOption.Params> menuOptionsParams = new ArrayList<>();
		for (final CampusPOICategory category : mCampusPOICategoryList) {
			menuOptionsParams.add((AbstractUIBGridMenuOption.Params) new UIBGridMenuOption.Params(controller.getMainActivity())
			.setImageBackgroundColor(AndroidUtils.parseColor(category.color, AppBranding.getBrandingColorForUIControl(controller.getMainActivity())))
			.setImageUrl(controller.getCachedLocationsImagesSubController().getCachedImageUrl(category.img_url))
			.setText(category.name).setOnClickAction(new REAOnClickListener(AppAction.LOCATIONS_CATEGORY_CLICK) {

				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionListenerCallback) {
					handleClickCategory(category);
					actionListenerCallback.onUIActionCompleted();
				}
			}));
		}

		UIBGridMenu.GridMenuParams gridMenuParams = new UIBGridMenu.GridMenuParams(controller.getMainActivity());
		gridMenuParams.setMenuContent(menuOptionsParams);
		gridMenuParams.setMinItemWidthDIP(117);
		List<UIBGridMenuRow.Params> uibParams = UIBGridMenu.createRowParamsList(controller.getMainActivity(), gridMenuParams);

		parentPage.mCategoriesAdapter.addAll(uibParams);
		parentPage.mCategoriesAdapter.notifyDataSetChanged();
	}

	/**
	 * POIs are grouped by the order of mCampusPOICategoryList, so a POI whose category_id matches
	 * no loaded category gets no marker. Update the categories before calling this. The selection
	 * survives a reload by POI id: the matching new marker is built with the selected icon and
	 * anchor. If ids repeat, every match gets that icon but only the last one is remembered.
	 */
	void updateMarkersList(GoogleMap map, List<CampusPOI> list) {
		map.clear();
		mMarkerInfoList.clear();

		int selectedMarkerId = (mSelectedMarkerInfo == null) ? -1 : mSelectedMarkerInfo.campusPOI.id;
		mSelectedMarkerInfo = null;

		mCampusPOIList.clear();
		mCampusPOIList.addAll(list);

		MarkerOptions markerOptions;
		LocationsMarkerInfo markerInfo;
		for (CampusPOICategory category : mCampusPOICategoryList) {
			int categoryId = category.id;
			for (CampusPOI campusPOI : mCampusPOIList) {
				if (campusPOI.category_id != categoryId) {
					continue;
				}

				boolean isSelected = campusPOI.id == selectedMarkerId;
				markerOptions = new MarkerOptions();
				markerOptions.position(new LatLng(campusPOI.latitude, campusPOI.longitude));
				markerOptions.anchor(0.5f, getMarkerYAnchor(isSelected));
				markerOptions.icon(getMarkerIconBitmapDescriptor(category, campusPOI.name, isSelected));

				com.google.android.gms.maps.model.Marker marker = map.addMarker(markerOptions);
				markerInfo = new LocationsMarkerInfo(category, campusPOI, marker);
				mMarkerInfoList.add(markerInfo);

				marker.setTag(markerInfo);
				if (isSelected) {
					mSelectedMarkerInfo = markerInfo; //cache
				}
			}
		}
		// The filtered list and the drawer take the new markers, with the current query or category.
		updateFilteredMarkersList();
		parentPage.setPOIsAdapterContent(mFilteredMarkerInfoList);
	}
}
