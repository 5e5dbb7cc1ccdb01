package com.jalladex.view.page.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uidatainfo.UIMapInfo;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.map.MapsUtils;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Map page for a campus tour. Stops are numbered and colored by their position in the tour.
 */
public class CampusTourSubPage extends AbstractMapSubPage {

	private final CampusTour initialCampusTour;
	
	public CampusTourSubPage(MainView mainView, CampusTour tour) {
		super(mainView, tour.id);
		this.initialCampusTour = tour;
	}
	
	/**
	 * Path colors use the same index and list size as the marker icons, so each segment matches
	 * its stop's color.
	 */
	private void drawBuildingsPathAndReturnCampusPOIs(final List<CampusPOI> campusPOIs, final Callback<List<CampusPOI>> completionCallBack) {
		// Draw all the lines of the path
		final List<Tuple2NN<LatLng, Integer>> locationColors = new ArrayList<>();
		int index = 0;
		for (CampusPOI campusPOI : campusPOIs) {
			locationColors.add(new Tuple2NN<>(new LatLng(campusPOI.latitude, campusPOI.longitude), MapsUtils.getColorForBuilding(controller.getMainActivity(), index, campusPOIs.size()))); 
			index++;
		}
		controller.getMainActivity().getService().getMapManager().getPolyLinePathForMap(new Callback<List<PolylineOptions>>() { 
			@Override
			public void result(final List<PolylineOptions> polylineOptions) {
				// A null or empty result draws no path.
				if ((polylineOptions == null) || polylineOptions.isEmpty()) return;	
				uiMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
					@Override
					public void run(View mainView, GoogleMap map) {
						for (PolylineOptions polylineOption : polylineOptions) {
							map.addPolyline(polylineOption);
						}
					}
				});
			}
		}, locationColors);
		
		// Returned right away. The polylines are drawn later, whenever the map manager answers.
		completionCallBack.result(campusPOIs);
	}
	
	// ******************* SUPER *******************
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_TOUR_DETAILS;
	}
	
	@Override
	protected String getTitleString() {
		return initialCampusTour.name;
	}
	
	@Override
	protected void performGetPOIListRequest(AppConfiguration config, final Callback<List<CampusPOI>> completionCallBack) {
		controller.getWebserviceAPISubController().getCampusTour(initialCampusTour.id, new GetRequestCallBack<CampusTour>() {
			@Override
			protected void requestResult(CampusTour tour) {
				// A null tour is passed on as a null list.
				if (tour == null) {
					completionCallBack.result(null);
				}
				else {
					moveCameraToDisplayAllPOIs(new ArrayList<ICampusPOI>(tour.school_locations));
					drawBuildingsPathAndReturnCampusPOIs(tour.school_locations, completionCallBack);
				}
			}
		});
	}
	
	@Override
	protected void setMarkerIconForCampusPOI(final MarkerOptions markerOptions, final int index, int listSize) {
		// Marker labels are 1-based: the first stop shows 1.
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AndroidUtils.createBitmapCircleWithNumber(controller.getMainActivity(), index + 1, MapsUtils.getColorForBuilding(controller.getMainActivity(), index, listSize))));
	}
	
	@Override
	protected void sortBuildingsList(List<? extends ICampusPOI> list) {
		// Sorts by ascending tour rank, with POIs that have no tour data (or null entries) pushed
		// to the end.
		Collections.sort(list, new Comparator<ICampusPOI>() {
			@Override
			public int compare(ICampusPOI left, ICampusPOI right) {
				if (right == null || right.getTourData() == null) {
					return 1;
				}
				if (left == null || left.getTourData() == null) {
					return -1;
				}
				// Ranks 1 and 3 compare as -2, so rank 1 comes first.
				return left.getTourData().rank - right.getTourData().rank;
			}
		});
	}
	// ****************** end SUPER ******************
}
