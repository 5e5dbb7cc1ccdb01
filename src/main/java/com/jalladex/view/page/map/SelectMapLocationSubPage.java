package com.jalladex.view.page.map;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.GoogleMapsUtils;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uidatainfo.UIMapInfo;
import com.jalladex.androidutils.view.uidatainfo.UISearchInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.map.LocationFinderResultGetter;
import com.jalladex.controller.service.map.MapsUtils;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user pick a location. The chosen point is the map camera's center, labeled with the
 * typed name and room. Subclasses receive it through positionSelected.
 */
public abstract class SelectMapLocationSubPage extends AbstractSubPage {
	private final List<CampusPOI> campusPOIsList = new ArrayList<>();
	
	private UISearchInfo<ICampusPOI> searchInfo;
	private EditText nameTextView;
	private TextView roomTextView;
	private UIMapInfo uiMapInfo;
	private ListView resultsListView;
	
	private LocationFinderResultGetter locationListener;
	
	/**
	 * Set by kill so late request and UI callbacks do nothing.
	 */
	private boolean killed = false;
	
	public SelectMapLocationSubPage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * Called after the page has been closed, on the map's UI runnable.
	 */
	protected abstract void positionSelected(String displayableName, double latitude, double longitude);
	
	private void setSearchResultRun(final List<ICampusPOI> list) {
		// Sorts in place. The click handler below indexes this same sorted list by row position.
		Collections.sort(list, new Comparator<ICampusPOI>() {
			@Override
			public int compare(ICampusPOI left, ICampusPOI right) {
				return Utils.smartStringCompare(left.getName(), right.getName());
			}
		});
		
		final REListViewAdapter<ICampusPOI> adapter = MapsUtils.createCampusPOIArrayAdapter(controller, list, list, false, null);
		resultsListView.setAdapter(adapter);
		
		resultsListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, final int position,
					long id, final REAUIActionListenerCallback callback) {
				uiMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
					@Override
					public void run(View mainView, GoogleMap map) {
						resultsListView.setVisibility(View.INVISIBLE);
						
						AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), SelectMapLocationSubPage.this.view);
						ICampusPOI campusPOI = (ICampusPOI) list.get(position);
						// Updates the name field without starting a new search, so the results
						// list stays hidden.
						searchInfo.setSearchTextWithoutTriggeringSearch(campusPOI.getName());
						
						// Centers the camera on the picked POI. Validation reads the camera
						// center, so the POI's position becomes the selection unless the user
						// pans.
						map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(campusPOI.getLatitude(), campusPOI.getLongitude())));
						
						callback.onUIActionCompleted(campusPOI.getId());
					}
				});
			}
		});
	}
	
	// ******************* SUPER *******************
	@Override
	protected void actionValidateButton(final REAUIActionListenerCallback actionCompletionCallBack) {
		uiMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
			@Override
			public void run(View mainView, GoogleMap map) {
				// The saved position is the camera target, not a POI's coordinates.
				String name = nameTextView.getText().toString();
				String room = roomTextView.getText().toString();
				CameraPosition cameraPosition = map.getCameraPosition();
				LatLng position = cameraPosition.target;
				
				double finalLatitude = position.latitude;
				double finalLongitude = position.longitude;
				
				closeSubPage();
				
				// Library with room 204 becomes "Library (204)". An empty room leaves just the
				// name.
				String finalName = name + ("".equals(room) ? "" : " (" + room + ")");
				positionSelected(finalName, finalLatitude, finalLongitude);
				
				actionCompletionCallBack.onUIActionCompleted();
			}
		});
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.select_location;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SELECT_LOCATION;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_map_location;
	}
	
	@Override
	public void initComponents(View view) {
		locationListener = new LocationFinderResultGetter();
		
		nameTextView = (EditText) view.findViewById(R.id.subpage_select_map_location_building_name_textview);
		roomTextView = (TextView) view.findViewById(R.id.subpage_select_map_location_building_room_textview);
		
		uiMapInfo = new UIMapInfo(controller.getMainActivity(), R.id.subpage_select_map_location_map_fragment) {
			@Override
			protected void mapReady(GoogleMap map) {
				// Location updates start only once the map is ready. kill removes them.
				addLocationListener(locationListener, map);
			}
		};
		
		resultsListView = (ListView) view.findViewById(R.id.subpage_select_map_location_results_list);
		
		searchInfo = new UISearchInfo<ICampusPOI>(controller.getMainActivity(), view, 1, R.id.subpage_select_map_location_building_name_textview, -1, -1) {
			@Override
			protected void performSearch(String newTextString, Callback<List<ICampusPOI>> completionCallBack) {
				// Matching is a case-insensitive substring test on the loaded POI list, so an
				// empty query matches every POI.
				List<ICampusPOI> result = new ArrayList<>();
				for (CampusPOI campusPOI : campusPOIsList) {
					if (Utils.toLowerCase(campusPOI.name).contains(Utils.toLowerCase(newTextString))) {
						result.add(campusPOI);
					}
				}
				completionCallBack.result(result);
			}
			
			@Override
			protected void searchResultListChanged(List<ICampusPOI> searchResults) {
				// Null or empty results hide the list rather than showing an empty one.
				if (searchResults == null || searchResults.isEmpty()) {
					resultsListView.setVisibility(View.INVISIBLE);
				}
				else {
					resultsListView.setVisibility(View.VISIBLE);
					setSearchResultRun(searchResults);
				}
			}
		};
		
		refreshUI();
	}
	
	@Override
	public void kill() {
		killed = true;
		controller.getMainActivity().getService().getMapManager().removeUpdates(locationListener);
		uiMapInfo.kill();
	}
	
	@Override
	public void refreshUI() {
		// Without a user, a school or an app configuration the page closes.
		if (controller.getSessionManager().getCurrentUser() == null) {
			closeSubPage();
			return;
		}
		final School currentSchool = controller.getModel().getSchoolInfo().getSchool();
		if (currentSchool == null) {
			closeSubPage();
			return;
		}
		final AppConfiguration appConfig = controller.getModel().getSchoolInfo().getAppConfiguration();
		if (appConfig == null) {
			closeSubPage();
			return;
		}
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The page may be killed before this runnable runs.
				if (killed) return;
				uiMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
					@Override
					public void run(View mainView, GoogleMap map) {
						// The map starts centered on the current school.
						map.moveCamera(GoogleMapsUtils.createCameraPosition(currentSchool.latitude, currentSchool.longitude));
					}
				});
			}	
		});
		
		// The number of POIs requested comes from the configuration's service status.
		controller.getWebserviceAPISubController().getCampusPOIs(1, appConfig.service_status.num_campus_pois, "0", new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
			@Override
			protected void requestResult(final ResourcesListResource<CampusPOI> campusPOIResults) {
				// Checked again on the UI thread, because kill can happen between these two
				// points.
				if (killed) return;
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (killed) return;
						// Cleared even when the result is null, so a failed load leaves search
						// with nothing to match.
						campusPOIsList.clear();
						if (campusPOIResults != null) {
							campusPOIsList.addAll(campusPOIResults.resourcesList);
						}
						
						// Re-set the current name text now that the POI list is loaded
						Editable currentEditable = nameTextView.getText(); // this editable should not be null
						String nameText = currentEditable.toString();
						
						// The cursor is placed back at the end of the name field.
						AndroidUtils.setEditTextAndPlaceCursorToTheEnd(nameTextView, nameText);
					}
				});
			}
		});
		
		
	}
	// ****************** end SUPER ******************
}
