package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.GoogleMapsUtils;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.androidutils.view.uidatainfo.UIMapInfo;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.Utils;

/**
 * Frame showing a map with a marker and a description text. It hides itself when it has neither.
 */
public class MapLocationDisplayView extends FrameLayout {

	private UIMapInfo uiMapInfo;
	private TextView  descriptionTextView;
	
	public MapLocationDisplayView(Context context) {
		super(context);
	}
	public MapLocationDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapLocationDisplayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public static void setOnMapClickListenerToStartDirections(final View _view, GoogleMap map_fragment, final REController _controller, 
			final Double _latitude, final Double _longitude){
		// Does nothing without a map or without both coordinates.
		if(map_fragment == null || _latitude == null || _longitude == null){
			return;
		}
		// Shared by map clicks and marker clicks, so both start directions and record the same
		// analytics event.
		final Runnable mapClickRunnable = new Runnable() {
			@Override
			public void run() {
				_controller.startDirectionsIntent(_latitude, _longitude);
				AnalyticsHandler.recordNewAppEvent(_view.getContext(), AppAction.GET_DIRECTIONS_BUTTON);
			}
		};
		map_fragment.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				mapClickRunnable.run();
			}
		});
		map_fragment.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
				mapClickRunnable.run();
				// Returning true consumes the marker click.
				return true;
			}
		});
	}
	
	private void setSelectedLocationRun(final View _view, GoogleMap map_fragment, final REController _controller, 
			String locationDescription, final Double _latitude, final Double _longitude){
		
		boolean hasLocation = true;
		
		// The point (0, 0) counts as no location.
		if(_latitude == null || _longitude == null || (_latitude == 0 && _longitude == 0)){
			hasLocation = false;
		}
		
		if(hasLocation == false){
			// The map holder view may be null, so every visibility change on it is guarded.
			if(_view != null){
				_view.setVisibility(View.GONE);
			}
		}else{
		
			setOnMapClickListenerToStartDirections(_view, map_fragment, _controller, _latitude, _longitude);
			LatLng classLocation = new LatLng(_latitude, _longitude);
			
			if(_view != null){
				_view.setVisibility(View.VISIBLE);
			}
			
			map_fragment.clear();
			map_fragment.moveCamera(GoogleMapsUtils.createCameraPosition(_latitude, _longitude));
			
			MarkerOptions classLocationMarker = new MarkerOptions();
			classLocationMarker.position(classLocation);
			
			map_fragment.addMarker(classLocationMarker);
		}
		
		// With no location and a blank description the whole view is gone. A non-blank description
		// is shown even without a location.
		if(Utils.isTrimmedStringNullOrEmpty(locationDescription)){
			descriptionTextView.setVisibility(View.GONE);
			if(hasLocation == false){
				//we have no location or description so we hide the whole thing
				setVisibility(View.GONE);
			}else{
				setVisibility(View.VISIBLE);
			}
		}else{
			setVisibility(View.VISIBLE);
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(locationDescription);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void init(FragmentActivity activity){
		LayoutInflater layoutInflater = AndroidUtils.getLayoutInflaterFromContext(activity);
		
		boolean useMainActivityfragment = false;
		// When this returns non-null, the second layout and the second fragment id are used
		// instead of the first.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.component_displayed_map_location_map_fragment);
		if(fragment == null ){
			useMainActivityfragment = true;
		}
		
		addView(layoutInflater.inflate(
				useMainActivityfragment ? R.layout.component_displayed_map_location : R.layout.component_displayed_map_location2
				, this, false), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		uiMapInfo = useMainActivityfragment ? 
				new UIMapInfo(activity, R.id.component_displayed_map_location_map_fragment)
		:
			new UIMapInfo(activity, R.id.component_displayed_map_location_map_fragment2);
		
		// The map holder starts INVISIBLE. It becomes visible only once a location with
		// coordinates is set.
		uiMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
			
			@Override
			public void run(View mapHolderView, GoogleMap map_fragment) {
				if(mapHolderView != null){
					mapHolderView.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Looked up after inflation, and setSelectedLocationRun depends on it being set.
		descriptionTextView = (TextView) findViewById(R.id.component_displayed_map_location_textview);
	}
	
	public void kill(){
		uiMapInfo.kill();
	}
	
	public void setSelectedLocation(final REController _controller,
			final String locationDescription, final Double _latitude, final Double _longitude) {
		// Map work is posted through uiMapInfo rather than run directly, so the arguments are
		// captured as final for the runnable.
		uiMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
			@Override
			public void run(View _view, GoogleMap map_fragment) {
				setSelectedLocationRun(_view, map_fragment, _controller, locationDescription, _latitude, _longitude);
			}
		});
	}
}
