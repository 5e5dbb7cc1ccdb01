package com.jalladex.androidutils.view.uidatainfo;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UIMapInfo{
	private final FragmentActivity activity;
	private final SupportMapFragment mapFragment;

	private View mapFragmentRootView;
	private GoogleMap googleMap = null;

	/**
	 * Operations posted before the map is ready; onMapReady runs them in order and then empties
	 * the list.
	 */
	private final List<MapOperationRunnable> pendingMapOperationsQueue = new ArrayList<MapOperationRunnable>();

	public UIMapInfo(final FragmentActivity activity, int mapFragmentContainerViewId){
		this.activity = activity;
		this.mapFragment = (SupportMapFragment)activity.getSupportFragmentManager().findFragmentById(mapFragmentContainerViewId);

		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map){
				if(map == null) return;
				// The root view and googleMap are set before the queued operations run, because
				// every operation receives both.
				mapFragmentRootView = mapFragment.getView();
				googleMap = map;
				googleMap.getUiSettings().setMapToolbarEnabled(false);
				googleMap.setInfoWindowAdapter(createCustomInfoWindowAdapter());
				mapReady(map);

				// Queued operations run directly inside this callback, not through runOnUiThread
				// as later posts do.
				for(MapOperationRunnable operation : pendingMapOperationsQueue){
					operation.run(mapFragmentRootView, map);
				}
				pendingMapOperationsQueue.clear();
			}
		});
	}

	@SuppressWarnings("deprecation")
	// workaround for a Google Maps bug
	private void killWorkaroundGMBug(){
		if(googleMap != null){
			try{
				googleMap.setMyLocationEnabled(false);
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
	}

	/**
	 * Hook for subclasses; it runs before any queued operation.
	 */
	protected void mapReady(GoogleMap map){
	}

	protected GoogleMap.InfoWindowAdapter createCustomInfoWindowAdapter(){
		return new GoogleMap.InfoWindowAdapter() {
			private View markerInfoView = null;
			private TextView titleTextView = null;
			private TextView descriptionTextView = null;

			@SuppressLint("InflateParams")
			@Override
			public View getInfoContents(com.google.android.gms.maps.model.Marker marker){
				if(marker == null) return null;
				final String title = marker.getTitle();
				final String description = marker.getSnippet();
				// A marker that lacks either a title or a description gets no custom contents.
				if(Utils.isStringNullOrEmpty(title) || Utils.isStringNullOrEmpty(description)) return null;
				// Inflated once and reused for every marker after that.
				if(markerInfoView == null){
					synchronized(this){
						markerInfoView = activity.getLayoutInflater().inflate(R.layout.component_map_marker_infowindow, null);
						titleTextView = (TextView)markerInfoView.findViewById(R.id.component_map_marker_infowindow_title);
						descriptionTextView = (TextView)markerInfoView.findViewById(R.id.component_map_marker_infowindow_description);
					}
				}
				titleTextView.setText(title);
				if(Utils.isStringNullOrEmpty(description)){
					descriptionTextView.setVisibility(View.GONE);
				}
				else{
					descriptionTextView.setVisibility(View.VISIBLE);
					descriptionTextView.setText(description);
				}
				return markerInfoView;
			}

			@Override
			public View getInfoWindow(com.google.android.gms.maps.model.Marker marker){
				return null;
			}
		};
	}


	public void kill(){
		// Pending operations are dropped before the fragment is removed.
		pendingMapOperationsQueue.clear();
		killWorkaroundGMBug();
		AndroidUtils.killFragment(activity, mapFragment);
	}

	public void postMapOperationUIRunnable(final MapOperationRunnable _mapOperationRunnable){
		// Read once, so the posted runnable uses the map that was seen at posting time.
		final GoogleMap currentGoogleMap = googleMap;
		if(currentGoogleMap == null){
			pendingMapOperationsQueue.add(_mapOperationRunnable);
		}
		else{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run(){
					_mapOperationRunnable.run(mapFragmentRootView, currentGoogleMap);
				}
			});
		}
	}

	public interface MapOperationRunnable{
		void run(View mapFragmentRootView, GoogleMap googleMap);
	}
}
