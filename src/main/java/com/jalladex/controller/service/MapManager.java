package com.jalladex.controller.service;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalladex.controller.service.map.LocationFinder;
import com.jalladex.controller.service.map.LocationFinderListener;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Location updates go through the LocationFinder made in onCreate, so those calls need onCreate to
 * have run first.
 */
public class MapManager extends AbstractREServiceManager {

	private static final int GOOGLE_MAP_API_WEBSERVICE_WAYPOINTS_NUMBER_LIMIT = 8;

	public static final int REQUEST_TYPE_GET_NEW_ACCURATE_GPS_LOCATION = 0;
	public static final int REQUEST_TYPE_GET_GPS_LATEST_LOCATION_ASAP = 1;
	public static final int REQUEST_TYPE_GET_ANY_LATEST_LOCATION_ASAP = 2;

	public MapManager(REService service) {
		super(service);
	}

	private LocationFinder locationFinder;

	@Override
	void onCreate() {
		locationFinder = new LocationFinder(service);
	}

	public void requestLocationUpdates(int _requestType, LocationFinderListener _locationFinderListener) {
		locationFinder.requestLocationUpdates(_requestType, _locationFinderListener);
	}

	public void removeUpdates(LocationFinderListener _locationFinderListener) {
		locationFinder.removeUpdates(_locationFinderListener);
	}

	/**
	 * Routing runs on the service queue, and the callback is invoked on that queue's thread.
	 */
	public void getPolyLinePathForMap(final Callback<List<PolylineOptions>> _callback, final List<Tuple2NN<LatLng, Integer>> _pointsWithColor) {
		service.serviceQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				getPolyLinePathForMapRun(_callback, new ArrayList<PolylineOptions>(), _pointsWithColor);
			}
		});
	}

	private void getPolyLinePathForMapRun(Callback<List<PolylineOptions>> _callback, List<PolylineOptions> _resultPolylineOptions, List<Tuple2NN<LatLng, Integer>> _pointsWithColor) {


		// Each request carries at most 10 points: origin, 8 waypoints and destination. Longer
		// paths are split, and each next chunk starts at the previous chunk's last point so the
		// pieces join. Example: 15 points give a request for points 0 to 9, then one for points 9
		// to 14.
		if(_pointsWithColor.size() > GOOGLE_MAP_API_WEBSERVICE_WAYPOINTS_NUMBER_LIMIT + 2) {
			List<Tuple2NN<LatLng, Integer>> firstPointList = new ArrayList<Tuple2NN<LatLng, Integer>>();
			for(int i = 0; i < GOOGLE_MAP_API_WEBSERVICE_WAYPOINTS_NUMBER_LIMIT + 2; i++) {
				firstPointList.add(_pointsWithColor.get(i));
			}

			getPolyLinePathForMapSubRun(_resultPolylineOptions, firstPointList);


			List<Tuple2NN<LatLng, Integer>> recursionPointList = new ArrayList<Tuple2NN<LatLng, Integer>>();
			recursionPointList.add(firstPointList.get(firstPointList.size()-1));

			int numPointsRemaining = _pointsWithColor.size() - firstPointList.size();
			for(int i=0; i < numPointsRemaining; i++) {
				recursionPointList.add(_pointsWithColor.get(i + GOOGLE_MAP_API_WEBSERVICE_WAYPOINTS_NUMBER_LIMIT + 2));
			}
			// The last chunk's run hands the whole list to the callback, once.
			getPolyLinePathForMapRun(_callback, _resultPolylineOptions, recursionPointList);
			return;
		}
		else {
			getPolyLinePathForMapSubRun(_resultPolylineOptions, _pointsWithColor);
		}

		_callback.result(_resultPolylineOptions);
	}

	private void getPolyLinePathForMapSubRun(List<PolylineOptions> _resultPolylineOptions, List<Tuple2NN<LatLng, Integer>> _pointsWithColor) {

		// An empty or single-point list yields no polyline.
		if (_pointsWithColor.size() <2) {
			return;
		}

		StringBuilder polyLineURL = new StringBuilder();
		polyLineURL.append("http://maps.googleapis.com/maps/api/directions/json?");

		Tuple2NN<LatLng, Integer> firstPointTuple = _pointsWithColor.get(0);
		// One polyline per leg, coloured by the leg's start point; the destination's colour is
		// never used.
		PolylineOptions resultPolylineOption = createPolylineOptions(firstPointTuple.get2());
		_resultPolylineOptions.add(resultPolylineOption);
		
		resultPolylineOption.add(new LatLng(firstPointTuple.get1().latitude, firstPointTuple.get1().longitude));

		polyLineURL.append("origin=").append(firstPointTuple.get1().latitude).append(",").append(firstPointTuple.get1().longitude);
		polyLineURL.append("&destination=").append(_pointsWithColor.get(_pointsWithColor.size()-1).get1().latitude).append(",").append(_pointsWithColor.get(_pointsWithColor.size()-1).get1().longitude);

		if(_pointsWithColor.size()>2) {
			polyLineURL.append("&waypoints=").append(_pointsWithColor.get(1).get1().latitude).append(",").append(_pointsWithColor.get(1).get1().longitude);
			for(int i=2; i < _pointsWithColor.size()-1; i++) {
				polyLineURL.append("|").append(_pointsWithColor.get(i).get1().latitude).append(",").append(_pointsWithColor.get(i).get1().longitude);
			}
		}

		polyLineURL.append("&sensor=false&mode=walking&alternatives=true");

		try {
			String line = new String(Utils.urlContentToByteArray(polyLineURL.toString()));

			JSONObject jsonObject = new JSONObject(line);
			// Only the first route is read; its legs line up with consecutive point pairs, so leg
			// i ends at point i+1.
			JSONArray jr = jsonObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");

			for(int pathIndex=0; pathIndex < jr.length(); pathIndex++) {

				JSONObject objectLeg = jr.getJSONObject(pathIndex);

				double startLat = objectLeg.getJSONObject("start_location").getDouble("lat");
				double startLng = objectLeg.getJSONObject("start_location").getDouble("lng");
				double endLat = objectLeg.getJSONObject("end_location").getDouble("lat");
				double endLng = objectLeg.getJSONObject("end_location").getDouble("lng");

				resultPolylineOption.add(new LatLng(startLat, startLng));
				if(objectLeg.has("steps")) {
					JSONArray jsonStepsArray = objectLeg.getJSONArray("steps");

					for(int i=0; i < jsonStepsArray.length(); i++) {
						double stepStartLat = jsonStepsArray.getJSONObject(i).getJSONObject("start_location").getDouble("lat");
						double stepStartLng = jsonStepsArray.getJSONObject(i).getJSONObject("start_location").getDouble("lng");
						resultPolylineOption.add(new LatLng(stepStartLat, stepStartLng));

						double stepEndLat = jsonStepsArray.getJSONObject(i).getJSONObject("end_location").getDouble("lat");
						double stepEndLng = jsonStepsArray.getJSONObject(i).getJSONObject("end_location").getDouble("lng");
						resultPolylineOption.add(new LatLng(stepEndLat, stepEndLng));
					}
				}

				resultPolylineOption.add(new LatLng(endLat, endLng));	
				
				Tuple2NN<LatLng, Integer> nextPointTuple = _pointsWithColor.get(pathIndex + 1);//start point
				// No new polyline after the final leg, because the destination starts no segment.
				if (pathIndex + 1 < _pointsWithColor.size()-1) {
					resultPolylineOption = createPolylineOptions(nextPointTuple.get2());
					_resultPolylineOptions.add(resultPolylineOption);
				}
				resultPolylineOption.add(new LatLng(nextPointTuple.get1().latitude, nextPointTuple.get1().longitude));
			}
		}
		catch(Throwable t) {
			// On any failure the polylines built so far are kept, and the destination is still
			// passed to the current polyline below.
			t.printStackTrace();
		}

		Tuple2NN<LatLng, Integer> lastPointTuple = _pointsWithColor.get(_pointsWithColor.size()-1);
		resultPolylineOption.add(new LatLng(lastPointTuple.get1().latitude, lastPointTuple.get1().longitude));
	}

	private PolylineOptions createPolylineOptions(int _color) {
		PolylineOptions polylineOption = new PolylineOptions();
		polylineOption.color(_color);
		return polylineOption;
	}
}
