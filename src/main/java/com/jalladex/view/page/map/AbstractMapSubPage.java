package com.jalladex.view.page.map;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.GoogleMapsUtils;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uidatainfo.UIMapInfo;
import com.jalladex.androidutils.view.uidatainfo.UIMapInfo.MapOperationRunnable;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.map.LocationFinderResultGetter;
import com.jalladex.controller.service.map.MapsUtils;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.Callback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.REDate;
import com.jalladex.utils.Utils;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map sub page showing campus buildings and bus sub POIs as markers, with a bottom popup and
 * search. Map work is posted through uiMapInfo runnables.
 */
public abstract class AbstractMapSubPage extends AbstractSubPage {

	private final boolean 						selectedBuildings;
	private final Integer 							tourId;
	
	private boolean 								firstCameraMoveDone = false;
	private boolean 								firstPOIRequestDone = false;
	
	private DrawerLayout 							drawerLayout;
	private ListView 								drawerListView;
	
	private View 									popupContainerView;
	private View									popupInfoButton;
	private View 									popupDirectionsButton;
	private TextView								popupBuildingNameTextView;
	private TextView								popupBuildingAddressTextView;

	private UITitleSearchInfo<ICampusPOI>			uiSearchInfo;
	UIMapInfo								uiMapInfo;

	private BitmapDescriptor busStopBitmapDescriptor;
	private BitmapDescriptor busIddleBitmapDescriptor;
	private BitmapDescriptor busMovingBitmapDescriptor;
	
	private List<CampusPOI>							rawPOIList = null;
	
	/**
	 * Whenever a sub POI is added, markerIdToSubPOIMap, subPOIIdToMarkerMap and subPOIIdToPOImap
	 * are filled together.
	 */
	private final Map<String,CampusPOI> 			markerIdToPOIMap		= Collections.synchronizedMap(new HashMap<String,CampusPOI>());
	private final Map<String,CampusPOISubPOI>		markerIdToSubPOIMap		= Collections.synchronizedMap(new HashMap<String,CampusPOISubPOI>());
	private final Map<Integer, Marker>			poiIdToMarkerMap		= Collections.synchronizedMap(new HashMap<Integer, Marker>());
	private final Map<Integer, Marker>	subPOIIdToMarkerMap		= Collections.synchronizedMap(new HashMap<Integer, Marker>());
	private final Map<Integer, CampusPOI>			subPOIIdToPOImap	= Collections.synchronizedMap(new HashMap<Integer, CampusPOI>());
	
	private Marker								currentlySelectedMarker = null;
	private CampusPOI									currentlySelectedCampusPOI = null;
	private CampusPOISubPOI								currentlySelectedCampusPOISubPOI = null;

	private LocationFinderResultGetter				locationListener;
	
	private final Utils.StringCachedNormalizer 						stringCachedNormalizer = new Utils.StringCachedNormalizer();
	
	/**
	 * selectedBuildings is always true. A null tourId turns off the tour-only behaviour: the
	 * open-sub-page callback and the always-visible info button.
	 */
	AbstractMapSubPage(MainView _mainView, Integer _tourId) {
		super(_mainView);
		this.selectedBuildings = true;
		this.tourId = _tourId;
	}
	
	@Override
	protected void initComponents(View _rootView) {
		uiMapInfo = new UIMapInfo(controller.getMainActivity(), R.id.subpage_campus_map_fragment) {
			@Override
			protected void mapReady(com.google.android.gms.maps.GoogleMap _map) {
				busStopBitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_marker);
				busIddleBitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_iddle_marker);
				busMovingBitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_moving_marker);
				
				_map.getUiSettings().setMapToolbarEnabled(false);
				
				_map.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker _marker) {
						onMarkerClickAction(_marker);
						// Returning true marks the click as handled, so the map's default marker
						// behaviour does not run. Camera and popup are handled in
						// onMarkerClickAction instead.
						return true;
					}
				});
				
				_map.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng ll) {
						// A tap on the map itself clears the selection and hides the popup.
						showBottomPopupWindowForBuilding(null, null, null);
					}
				});
				
				_map.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						if (currentlySelectedCampusPOI == null) { return; }
						// The analytics context is read before performInfoButtonAction, which may
						// open another page.
						IAnalyticsAppScreen analyticsContext = controller.getCurrentAnalyticsContext();
						performInfoButtonAction();
						AnalyticsHandler.recordNewAppEvent(controller.getMainActivity(), analyticsContext, AppAction.CAMPUS_MAP_BUILDING_INFO_BUTTON, null, currentlySelectedCampusPOI.id);
					}
				});
			}  
		};

		drawerLayout = (DrawerLayout) _rootView.findViewById(R.id.subpage_campus_map_drawer_layout);
		drawerListView = (ListView) _rootView.findViewById(R.id.subpage_campus_map_drawer_layout_listview);
		
		View menuButton = _rootView.findViewById(R.id.subpage_campus_map_menu_button);
		menuButton.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_MAP_MENU_BUTTON) {
			@Override
			public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
				drawerLayout.openDrawer(drawerListView);
				_callback.onUIActionCompleted();
			}
		});
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menuButton.setVisibility(View.GONE);
		
		
		popupContainerView = _rootView.findViewById(R.id.page_map_popup_container);
		AndroidUtils.createDummyInterceptingClickListener(popupContainerView);
		// INVISIBLE rather than GONE keeps the popup laid out, so its measured height is available
		// when it is first shown.
		popupContainerView.setVisibility(View.INVISIBLE);

		popupInfoButton = _rootView.findViewById(R.id.page_map_popup_open_details_button);
		popupInfoButton.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_MAP_BUILDING_INFO_BUTTON) {
			@Override
			public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
				if (currentlySelectedCampusPOI == null) { return; }
				performInfoButtonAction();
				_callback.onUIActionCompleted(currentlySelectedCampusPOI.id);
			}
		});
		
		popupDirectionsButton = _rootView.findViewById(R.id.page_map_popup_get_directions_button);
		popupDirectionsButton.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_MAP_DIRECTIONS_BUTTON) {
			@Override
			public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
				if (currentlySelectedCampusPOI == null) { return; }
				controller.startDirectionsIntent(currentlySelectedCampusPOI.getLatitude(), currentlySelectedCampusPOI.getLongitude());
				_callback.onUIActionCompleted();
			}
		});

		popupBuildingNameTextView 		= (TextView) _rootView.findViewById(R.id.page_map_popup_building_name_textview);
		popupBuildingAddressTextView	= (TextView) _rootView.findViewById(R.id.page_map_popup_building_address_textview);
		
		uiSearchInfo = new UITitleSearchInfo<ICampusPOI>(controller.getMainActivity(), this, _rootView) {
			
			@Override
			protected void performSearch(String searchString, Callback<List<ICampusPOI>> searchResultInjector) {
				List<ICampusPOI> searchResults = null;
				// search among the marker names
				synchronized (markerIdToPOIMap) {
					searchResults = new ArrayList<ICampusPOI>();
					searchResults.addAll(markerIdToPOIMap.values());
					searchResults.addAll(markerIdToSubPOIMap.values());
				}
				
				Iterator<ICampusPOI> it = searchResults.iterator();
				String normalizedSearchString = Utils.normalizeString(searchString);
				while(it.hasNext()) {
					
					ICampusPOI result = it.next();
					// Every sub POI put in markerIdToSubPOIMap also gets an owner in
					// subPOIIdToPOImap, so in practice only CampusPOI entries survive this filter.
					boolean isSubPOI = !(result instanceof CampusPOI) && subPOIIdToPOImap.get(result.getId()) != null;
					
					// remove results that are sub-elements of their parent campus POI owners
					if (isSubPOI || poiNameDoesntMatch(normalizedSearchString, result)) {
						it.remove();
					}
				}
				
				searchResultInjector.result(new ArrayList<ICampusPOI>(searchResults));
			}
			
			@Override
			protected void searchResultListChanged(List<ICampusPOI> searchResult) {
				if (searchResult == null) { searchResult = new ArrayList<ICampusPOI>(); }
				sortBuildingsList(searchResult);
				
				// The open-sub-page callback exists only when a tourId is set.
				final Callback<ICampusPOI> openSubPageCallback = tourId == null ? null : new Callback<ICampusPOI>() {
					@Override
					public void result(ICampusPOI _element) {
						Activity mainActivity = controller.getMainActivity();
						AndroidUtils.hideSoftKeyboard(mainActivity, searchEditText);
						parent.openPage(new CampusPOISubPage(mainView, (CampusPOI) _element, tourId));
					}
				};
				
				List<ICampusPOI> allBuildings = new ArrayList<ICampusPOI>();
				allBuildings.addAll(markerIdToPOIMap.values());
				allBuildings.addAll(markerIdToSubPOIMap.values());
				sortBuildingsList(allBuildings);
				
				REListViewAdapter<ICampusPOI> listAdapter = MapsUtils.createCampusPOIArrayAdapter(controller, searchResult, allBuildings, tourId != null, openSubPageCallback);
				getSearchResultListView().setAdapter(listAdapter);
				// The click listener indexes the same sorted list that was handed to the adapter.
				final List<ICampusPOI> campusPOIList = searchResult;
				getSearchResultListView().setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
					@Override
					protected void onItemClickImpl(AdapterView<?> adapterView, View view, final int position, long index, REAUIActionListenerCallback uiActionListenerCallback) {
						final ICampusPOI campusPOI = campusPOIList.get(position);
						if (campusPOI == null) { return; }
						searchListElementClicked(campusPOI, uiActionListenerCallback);
					}
				});
				
			}
			
			@Override
			protected void openSearch() {
				super.openSearch();
				drawerLayout.closeDrawer(drawerListView);
			}
		};
		uiSearchInfo.getSearchResultListView().setVisibility(View.VISIBLE);
		uiSearchInfo.getSearchEditText().setHint(controller.getMainActivity().getString(R.string.search_in_x, getTitleString()));
		
		locationListener = new LocationFinderResultGetter() {
			
			@Override
			public void locationUpdated(Location _location) {
				super.locationUpdated(_location);
				// One location fix is enough, so the listener unregisters itself. The adapter is
				// then refreshed on the UI thread, as Android requires for views.
				controller.getMainActivity().getService().getMapManager().removeUpdates(locationListener);
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						@SuppressWarnings("unchecked")
						REListViewAdapter<ICampusPOI> adapter = (REListViewAdapter<ICampusPOI>) uiSearchInfo.getSearchResultListView().getAdapter();
						if (adapter != null) { adapter.notifyDataSetChanged(); }
					}
				});
			}
		};
		
		uiMapInfo.postMapOperationUIRunnable(new MapOperationRunnable() {
			@Override
			public void run(View _mapView, com.google.android.gms.maps.GoogleMap _map) {
				addLocationListener(locationListener, _map);
			}
		});
		
		refreshUI();
	}
	
	private void onMarkerClickAction(final Marker _marker) {
		uiMapInfo.postMapOperationUIRunnable(new MapOperationRunnable() {
			@Override
			public void run(View _mapView, com.google.android.gms.maps.GoogleMap _map) {
				onMarkerClickAction(_map, _marker);
			}
		});
	}
	
	private void onMarkerClickAction(com.google.android.gms.maps.GoogleMap _map, Marker _marker) {
		_marker.showInfoWindow(); // first, open the map info popup
		final String markerId = _marker.getId();
		ICampusPOI campusPOI = markerIdToPOIMap.get(markerId);
		if (campusPOI == null) {
			campusPOI = markerIdToSubPOIMap.get(markerId);
			if (campusPOI == null) { return; }
		}
		
		if (campusPOI instanceof CampusPOI) {
			showBottomPopupWindowForBuilding(_marker, (CampusPOI) campusPOI);
		} else {
			CampusPOISubPOI subPOI = (CampusPOISubPOI) campusPOI;
			
			CampusPOI subPOIowner = subPOIIdToPOImap.get(subPOI.id);
			if (subPOIowner == null) { return; }
			
			showBottomPopupWindowForBuilding(_marker, subPOIowner, subPOI);
		}
		
		// The camera moves to the marker while keeping the other values of the previous camera
		// position.
		CameraPosition previousCameraPosition = _map.getCameraPosition();
		_map.animateCamera(
			GoogleMapsUtils.createCameraPosition(
				_marker.getPosition().latitude,
				_marker.getPosition().longitude,
				previousCameraPosition.zoom,
				previousCameraPosition.tilt,
				previousCameraPosition.bearing
			)
		);
	}
	
	private void performInfoButtonAction() {
		// nothing to open while a sub POI is selected
		if (currentlySelectedCampusPOISubPOI != null && currentlySelectedCampusPOI != null) { return; }
		
		School school = controller.getModel().getSchoolInfo().getSchool();
		if (currentlySelectedCampusPOI == null || school == null) { return; }
		openPage(new CampusPOISubPage(mainView, currentlySelectedCampusPOI, tourId));
	}

	@Override
	public void refreshUI() {
		setWaitViewVisible(true);
		
		final School school = controller.getModel().getSchoolInfo().getSchool();
		// Returning early here leaves the wait view visible. Only the runnable posted by
		// refreshRun hides it.
		if (school == null) { return; }
		
		final AppConfiguration appConfiguration = controller.getModel().getSchoolInfo().getAppConfiguration();
		if (appConfiguration == null) { return; }
		
		// The initial camera move happens once per page, so later refreshes do not undo the user's
		// panning.
		if (!firstCameraMoveDone) {
			performInitialCameraMove(school);
			firstCameraMoveDone = true;
		}

		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh2(appConfiguration);
			}
		});
	}
	
	private void performInitialCameraMove(final School _currentSchool) {
		uiMapInfo.postMapOperationUIRunnable(new MapOperationRunnable() {
			@Override
			public void run(View _mapView, com.google.android.gms.maps.GoogleMap _map) {
				performInitialCameraMoveRun(_map, _currentSchool);
			}
		});
	}
	
	private void performInitialCameraMoveRun(com.google.android.gms.maps.GoogleMap _map, School _currentSchool) {
		// The posted runnable may run after the page is killed.
		if (killed) { return; }
		_map.moveCamera(GoogleMapsUtils.createCameraPosition(_currentSchool.latitude, _currentSchool.longitude));
	}
	
	private void refresh2(AppConfiguration appConfiguration) {
		if (killed) { return; }
		
		// The POI list is fetched once and reused on later refreshes.
		if (rawPOIList == null) {
			performGetPOIListRequest(appConfiguration, new Callback<List<CampusPOI>>() {
				@Override
				public void result(List<CampusPOI> rawPOIList_) {
					// Only a completed request is cached. A null result leaves rawPOIList null, so
					// the next refresh requests again.
					rawPOIList = rawPOIList_;
					refreshRun(rawPOIList_);
				}
			});
		} else {
			refreshRun(rawPOIList);
		}
	}
	
	private void refreshRun(final List<CampusPOI> _result) {
		final List<CampusPOI> campusBuildingList = new ArrayList<CampusPOI>();
		final List<CampusPOI> campusBusRouteList = new ArrayList<CampusPOI>();

		if (_result != null) {
			for (CampusPOI poi : _result) {
				// Types 0 and 2 go to the building list and type 3 to the route list; any other
				// type is dropped. Only buildings are sorted, and routes keep their received
				// order.
				if (poi.location_type == 0 || poi.location_type == 2) {
					campusBuildingList.add(poi);
				} else if (poi.location_type == 3) {
					campusBusRouteList.add(poi);
				}
			}
			sortBuildingsList(campusBuildingList);
		}

		uiMapInfo.postMapOperationUIRunnable(new MapOperationRunnable() {
			@Override
			public void run(View _mapView, com.google.android.gms.maps.GoogleMap _map) {
				if (!killed) {
					// A null result closes the sub page. The calls below still run with empty
					// lists, and the wait view is hidden even when the page was killed.
					if (_result == null) {
						closeSubPage();
					}
					addBuildingMarkersOnMapRun(_map, campusBuildingList, campusBusRouteList);
					refreshMapElements();
					// Search restarts so its results are rebuilt from the refreshed marker maps.
					uiSearchInfo.startSearch();
				}
				setWaitViewVisible(false);
			}
		});
	}

	private void searchListElementClicked(final ICampusPOI campusPOI, final REAUIActionListenerCallback uiActionListenerCallback) {
		uiMapInfo.postMapOperationUIRunnable(new MapOperationRunnable() {
			@Override
			public void run(View _mapView, com.google.android.gms.maps.GoogleMap _map) {
				searchListElementClickedRun(_map, campusPOI, uiActionListenerCallback);
			}
		});
	}
	
	private void searchListElementClickedRun(com.google.android.gms.maps.GoogleMap _map, ICampusPOI campusPOI, REAUIActionListenerCallback uiActionListenerCallback) {
		
		Marker marker = null;
		
		if (campusPOI instanceof CampusPOI) {
			CampusPOI campusBuilding = (CampusPOI) campusPOI;
			marker = poiIdToMarkerMap.get(campusBuilding.id);
		} else if (campusPOI instanceof CampusPOISubPOI) {
			CampusPOISubPOI subPOI = (CampusPOISubPOI) campusPOI;
			marker = subPOIIdToMarkerMap.get(subPOI.id);
		}

		// When no marker is known, the search stays open and the UI action callback is never
		// completed.
		if (marker == null) { return; }
		uiSearchInfo.closeSearch();
		marker.showInfoWindow();
		_map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		showBottomPopupWindowForBuilding(marker, campusPOI);
		uiActionListenerCallback.onUIActionCompleted(campusPOI.getId());
	}

	void performGetPOIListRequest(final AppConfiguration appConfiguration, final Callback<List<CampusPOI>> _callback) {
		controller.getWebserviceAPISubController().getCampusPOIs(1, appConfiguration.service_status.num_campus_pois, "0,3", new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
			@Override
			protected void requestResult(ResourcesListResource<CampusPOI> resource) {
				if (resource != null) {
					// A one-element array lets the anonymous detail callbacks record a failure,
					// because captured locals must be effectively final.
					final boolean[] requestSucceeded = new boolean[]{true};
					
					// Every type-3 POI gets its own detail request. Each wait call sits right
					// after its request, so _callback only fires once every one of them has
					// returned and sub_pois has been filled.
					for (final CampusPOI poi : resource.resourcesList) {
						if (poi.location_type == 3) {
							GetRequestCallBack<CampusPOI> callback = new GetRequestCallBack<CampusPOI>() {
								@Override
								protected void requestResult(CampusPOI resource) {
									if (resource == null) {
										requestSucceeded[0] = false;
									} else {
										poi.sub_pois.addAll(resource.sub_pois);
									}
								}
							};
							controller.getWebserviceAPISubController().getCampusPOI(poi.id, null, callback);
							callback.waitForRequestCompletion();
						}
					}
					
					// A single failed detail request discards the whole list and reports null.
					// refreshRun then closes the sub page.
					if (requestSucceeded[0]) {
						_callback.result(resource.resourcesList);
						return;
					}
				}
				
				_callback.result(null);
			}
		});
	}

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN; 
	}

	@Override
	public AbstractPage.MultiPaneMode getMultiPaneMode() {
		return AbstractPage.MultiPaneMode.ON_SUBPAGE_OPEN;
	}

	@Override
	public boolean isFullScreenOverridesMultiPane() { 
		return true;
	}
	
	@Override
	public void kill() {
		super.kill();
		uiMapInfo.kill();
	}
	
	/**
	 * An empty search string matches every POI. The caller passes an already normalized string,
	 * and either the name or the short name may contain it.
	 */
	private boolean poiNameDoesntMatch(String searchString, ICampusPOI campusPOI) {
		if (Utils.isStringNullOrEmpty(searchString)) { return false; }
		return !stringCachedNormalizer.normalizeString(campusPOI.getName()).contains(searchString) &&
			!stringCachedNormalizer.normalizeString(campusPOI.getShortName()).contains(searchString);
	}

	
	void setMarkerIconForCampusPOI(MarkerOptions _markerOptions, int _buildingIndex, int _numberOfBuildings) {}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_campus_map;
	}
	
	
	
	/**
	 * Sorts in place by normalized name, using the same cached normalizer as the search.
	 */
	void sortBuildingsList(List<? extends ICampusPOI> _buildings) {
		Collections.sort(
			_buildings, 
			new Comparator<ICampusPOI>() {
				@Override
				public int compare(ICampusPOI campusPOI1, ICampusPOI campusPOI2) {
					return stringCachedNormalizer.normalizeString(campusPOI1.getName()).
							compareTo(stringCachedNormalizer.normalizeString(campusPOI2.getName()));
				}
			}
		);
	}
	
	private void addBuildingMarkersOnMapRun(com.google.android.gms.maps.GoogleMap _map, List<CampusPOI> campusPOI, List<CampusPOI> campusBusRoutePOI) {
		
		// An empty building list returns before anything is reset. The previous markers stay, and
		// no bus markers are added.
		if (campusPOI == null || campusPOI.isEmpty()) { return; }
		
		// reset the marker maps and the map before filling them again
		markerIdToPOIMap.clear();
		markerIdToSubPOIMap.clear();
		poiIdToMarkerMap.clear();
		_map.clear();

		for (int i = 0; i < campusPOI.size(); ++i) {
			CampusPOI poi = campusPOI.get(i);
			
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(poi.getLatitude(), poi.getLongitude()));
			markerOptions.title(poi.getName());
			
			// This is a subclass hook. The index and total let the icon depend on the building's
			// position in the sorted list; the base version does nothing.
			setMarkerIconForCampusPOI(markerOptions, i, campusPOI.size());
			
			Marker marker = _map.addMarker(markerOptions);
			// Marker id to POI serves marker clicks. POI id to marker serves search selection.
			markerIdToPOIMap.put(marker.getId(), poi);
			poiIdToMarkerMap.put(poi.id, marker);
		}
		
		for (int i = 0; i < campusBusRoutePOI.size(); ++i) {
			CampusPOI poi = campusBusRoutePOI.get(i);
			
			for (final CampusPOISubPOI subPOI : poi.sub_pois) {
				
				BitmapDescriptor bitmapDescriptor = null;
				if (subPOI.poi_type == 2) {
					bitmapDescriptor = busStopBitmapDescriptor;
				} else if (subPOI.poi_type == 3) {
					// The threshold is 10: a speed of 9 gets the idle icon, 10 or more gets the
					// moving icon.
					if (subPOI.extra_info.speed < 10) {
						bitmapDescriptor = busIddleBitmapDescriptor;
					} else {
						bitmapDescriptor = busMovingBitmapDescriptor;
					}
				} else {
					// we skip the sub-POIs we don't know
					continue;
				}
				
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(new LatLng(subPOI.latitude, subPOI.longitude));
				markerOptions.title(subPOI.name);
				markerOptions.icon(bitmapDescriptor);
				
				Marker marker = _map.addMarker(markerOptions);
				markerIdToSubPOIMap.put(marker.getId(), subPOI);
				subPOIIdToMarkerMap.put(subPOI.id, marker);
				// The owner route is recorded so that search and the popup can resolve a sub POI
				// back to its route. Sub POIs without an owner are ignored on click.
				subPOIIdToPOImap.put(subPOI.id, poi);
			}
		}
		
		if (!firstPOIRequestDone) {
			firstPOIRequestDone = true;
		}
	}

	/**
	 * Padding is a fifth of the view's smaller side; a 1080x1920 view gives 1080 / 5 = 216.
	 */
	void moveCameraToDisplayAllPOIs(List<ICampusPOI> campusPOI) {
		
		// An empty or null list leaves the camera unchanged.
		if (campusPOI == null || campusPOI.isEmpty()) { return; }
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (ICampusPOI poi : campusPOI) {
			builder.include(new LatLng(poi.getLatitude(), poi.getLongitude()));
		}
		final LatLngBounds bounds = builder.build();

		uiMapInfo.postMapOperationUIRunnable(new MapOperationRunnable() {
			@Override
			public void run(View _mapView, com.google.android.gms.maps.GoogleMap _map) {
				int minSize = Math.min(view.getWidth(), view.getHeight());
				int padding = minSize / 5;
				com.google.android.gms.maps.CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				_map.moveCamera(cu);
			}
		});
	}
	
	private void refreshMapElements() {
		for (CampusPOI poi : markerIdToPOIMap.values()) {
			if (poi == null) { continue; }
			Marker marker = poiIdToMarkerMap.get(poi.id);
			if (marker == null) { continue; }
			marker.setVisible(true);
		}
		
		for (CampusPOISubPOI poi : markerIdToSubPOIMap.values()) {
			if (poi == null) { continue; }
			int poiId = poi.id;
			Marker marker = subPOIIdToMarkerMap.get(poiId);
			if (marker == null) { continue; }
			marker.setVisible(false);
		}
		
		// The sub POIs of a route (its stops and buses) are shown again.
		for (Integer campusSubPOIId : subPOIIdToMarkerMap.keySet()) {
			CampusPOI subPOIowner = subPOIIdToPOImap.get(campusSubPOIId);
			if (subPOIowner == null) { continue; }
			Marker marker = subPOIIdToMarkerMap.get(campusSubPOIId);
			if (marker == null) { continue; }
			marker.setVisible(true);
		}

		// A refresh closes the popup when a sub POI is selected; a selected building keeps its
		// popup.
		if (currentlySelectedCampusPOISubPOI != null) {
			showBottomPopupWindowForBuilding(null, null, null);
		}
	}
	
	private void showBottomPopupWindowForBuilding(final Marker _marker, ICampusPOI campusPOI) {
		if (campusPOI instanceof CampusPOI) {
			showBottomPopupWindowForBuilding(_marker, (CampusPOI) campusPOI, null);
		} else if (campusPOI instanceof CampusPOISubPOI) {
			CampusPOISubPOI subPOI = (CampusPOISubPOI) campusPOI;
			CampusPOI campusPOI_ = subPOIIdToPOImap.get(subPOI.id);
			if (campusPOI_ != null) {
				showBottomPopupWindowForBuilding(_marker, campusPOI_, subPOI);
			}
		}
	}
	
	private void showBottomPopupWindowForBuilding(final Marker _marker, final CampusPOI _campusPOI, final CampusPOISubPOI _campusPOISubPOI) {
		uiMapInfo.postMapOperationUIRunnable(new MapOperationRunnable() {
			@Override
			public void run(View _mapView, com.google.android.gms.maps.GoogleMap _map) {
				showBottomPopupWindowForBuildingRun(_map, _marker, _campusPOI, _campusPOISubPOI);
			}
		});
	}
	
	private void showBottomPopupWindowForBuildingRun(com.google.android.gms.maps.GoogleMap _map, Marker _marker, CampusPOI _campusPOI, CampusPOISubPOI _campusPOISubPOI) {
		
		// A non-null marker is stored first so the clearing branch below can still reach the
		// previous selection.
		if (_marker != null) {
			currentlySelectedMarker = _marker;
		}
		
		// Passing both POIs as null is the deselect path. The visibility check keeps a repeated
		// deselect from calling the map again.
		if (_campusPOI == null && _campusPOISubPOI == null) { 
			if (popupContainerView.getVisibility() != View.INVISIBLE) {
				_map.setPadding(0, 0, 0, 0);
				popupContainerView.setVisibility(View.INVISIBLE);
			}
			
			if (currentlySelectedMarker != null) {
				currentlySelectedMarker.hideInfoWindow();
				currentlySelectedMarker = null;
			}
			
			// clear the state
			currentlySelectedMarker = null;
			currentlySelectedCampusPOI = null;
			currentlySelectedCampusPOISubPOI = null;
			
			return;
		}
		
		if (popupContainerView.getVisibility() != View.VISIBLE) {
			// The order matters: the height is passed to the map before the popup is made visible.
			_map.setPadding(0, 0, 0, popupContainerView.getHeight());
			popupContainerView.setVisibility(View.VISIBLE);
		}
		
		// adjust text contents to reflect building info
		if (_campusPOISubPOI == null) {
			popupBuildingNameTextView.setText(_campusPOI.getName());
			if (!Utils.isStringNullOrEmpty(_campusPOI.address)) { 
				popupBuildingAddressTextView.setVisibility(View.VISIBLE);
				// The line is shown only when an address exists, but it prefers the description.
				// An address with a description shows the description; a description without an
				// address is hidden.
				popupBuildingAddressTextView.setText(Utils.isStringNullOrEmpty(_campusPOI.description) ? _campusPOI.address : _campusPOI.description);
			} else {
				popupBuildingAddressTextView.setVisibility(View.GONE);
				popupBuildingAddressTextView.setText("");
			}
		} else {
			popupBuildingNameTextView.setText(_campusPOISubPOI.name);
			String nextDepartureTime = getNextDepartureTimesString(_campusPOISubPOI);
			if (!Utils.isStringNullOrEmpty(nextDepartureTime)) { 
				popupBuildingAddressTextView.setVisibility(View.VISIBLE);
				popupBuildingAddressTextView.setText(nextDepartureTime);
			} else {
				popupBuildingAddressTextView.setVisibility(View.GONE);
				popupBuildingAddressTextView.setText("");
			}
		}
		
		// update variables to reflect current state
		currentlySelectedMarker = _marker;
		currentlySelectedCampusPOI = _campusPOI;
		currentlySelectedCampusPOISubPOI = _campusPOISubPOI;
		
		// The info button is hidden only when there is no tour, no sub POI is selected, and the
		// building has no sub POIs.
		if ((tourId == null && (currentlySelectedCampusPOI == null || currentlySelectedCampusPOI.num_sub_pois == 0)) && currentlySelectedCampusPOISubPOI == null) {
			popupInfoButton.setVisibility(View.GONE);
		} else {
			popupInfoButton.setVisibility(View.VISIBLE);
		}
		popupDirectionsButton.setVisibility(currentlySelectedCampusPOISubPOI == null ? View.VISIBLE : View.GONE); // a bus doesn't need directions !
	}
	
	/**
	 * Builds the popup line for a bus sub POI from its day schedule. It returns null when there is
	 * no schedule, which hides the line. The time code is seconds since midnight, so 14:05:30
	 * gives 14*3600 + 5*60 + 30 = 50730.
	 */
	private String getNextDepartureTimesString(CampusPOISubPOI subPOI) {
		if (subPOI == null || subPOI.extra_info.schedule == null) {
			return null;
		}
		
		// get the current time
		GregorianCalendar todayDateTime = new GregorianCalendar();
		todayDateTime.setTimeInMillis(System.currentTimeMillis());
		long currentDayCode = UserEvent.getDayCodeFromGregorianCode(todayDateTime.get(Calendar.DAY_OF_WEEK));
		long currentTimeCode =
			todayDateTime.get(Calendar.HOUR_OF_DAY) * 3600 +
			todayDateTime.get(Calendar.MINUTE) * 60 + 
			todayDateTime.get(Calendar.SECOND);
		
		// get the corresponding schedule
		int[][] scheduleForCurrentDay = subPOI.extra_info.schedule[(int) currentDayCode - 1];
		
		if (scheduleForCurrentDay.length == 0) {
			return controller.getMainActivity().getString(R.string.no_buses_today);
		}
		
		// collect the upcoming departures, at most 3 are displayed
		List<Integer> nextDepartures = new ArrayList<Integer>();
		// Only the first entry of each row is compared, and it must be strictly later than now.
		// With now = 50730 and rows [50000], [51000], [], [52000], [53000], [54000], the result is
		// 51000, 52000, 53000; 54000 is dropped by the limit of 3 below. Departures keep schedule
		// order and are not sorted.
		for (int[] scheduleRouteForCurrentDay : scheduleForCurrentDay) {
			if (scheduleRouteForCurrentDay.length > 0) {
				if (scheduleRouteForCurrentDay[0] > currentTimeCode) {
					nextDepartures.add(scheduleRouteForCurrentDay[0]);
				}
			}
		}

		if (nextDepartures.isEmpty()) {
			return controller.getMainActivity().getString(R.string.no_more_buses_today);
		} else {
			StringBuilder nextDepartureStringBuilder = new StringBuilder();
			nextDepartureStringBuilder.append(RETimeFormatter.timeOfDayToString(controller.getMainActivity(), REDate.fromDaySeconds(nextDepartures.get(0))));
			for (int i = 1; i < nextDepartures.size() && i < 3; ++i) {
				nextDepartureStringBuilder.append(",");
				Integer departure = nextDepartures.get(i);
				nextDepartureStringBuilder.append(RETimeFormatter.timeOfDayToString(controller.getMainActivity(), REDate.fromDaySeconds(departure)));
			}
			return controller.getMainActivity().getString(R.string.next_departures_today, nextDepartureStringBuilder.toString());
		}
	}
}
