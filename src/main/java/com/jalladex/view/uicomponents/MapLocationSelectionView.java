package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.GoogleMapsUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uidatainfo.UIMapInfo;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.Utils;

/**
 * Frame showing one chosen location on a map, with select and unselect buttons. Call init before
 * any other method: until then uiMapInfo and the buttons are null.
 */
public class MapLocationSelectionView extends FrameLayout {
	
	private Runnable onClickSelectLocationRunnable = null;
	private Runnable onClickUnSelectLocationRunnable = null;

	public MapLocationSelectionView(Context context) {
		super(context);
	}

	public MapLocationSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MapLocationSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//Main UI
	private UIMapInfo uiMapInfo;

	private TextView mapLocationDescriptionTextView; 
	private View selectButton;
	private View selectButton2;
	private View unSelectButton;
	
	private void setSelectedLocationRun(View view, GoogleMap googleMap, REController _controller, String _locationDescription, Double _latitude, Double _longitude) {
		// Exactly (0.0, 0.0) counts as "no location" and takes the same path as null coordinates.
		// A single zero coordinate is kept.
		if (Double.valueOf(0.0).equals(_latitude) && Double.valueOf(0.0).equals(_longitude)) {
			_latitude = null;
			_longitude = null;
		}
		
		// Both coordinates must be present. If either is null, the map view is hidden.
		if (_latitude != null && _longitude != null) {
			MapLocationDisplayView.setOnMapClickListenerToStartDirections(view, googleMap, _controller, _latitude, _longitude);
			
			LatLng latLng = new LatLng(_latitude, _longitude);

			//We update map UI 
			if (view != null) view.setVisibility(View.VISIBLE);
			
			selectButton2.setVisibility(View.GONE);
			unSelectButton.setVisibility(View.VISIBLE);
			
			//Clear marker if any
			googleMap.clear();
				
			googleMap.moveCamera(GoogleMapsUtils.createCameraPosition(_latitude.doubleValue(), _longitude.doubleValue()));
				
			//We add a marker at the selected location
			MarkerOptions mo = new MarkerOptions();
			mo.position(latLng);
			googleMap.addMarker(mo);
		} else {
			if (view != null) view.setVisibility(View.GONE);
			
			// With no coordinates, a non-empty description still counts as a selection, so
			// unselect is offered instead of select.
			if (Utils.isStringNullOrEmpty(_locationDescription)) {
				selectButton2.setVisibility(View.VISIBLE);
				unSelectButton.setVisibility(View.GONE);
			} else {
				selectButton2.setVisibility(View.GONE);
				unSelectButton.setVisibility(View.VISIBLE);
			}
		}
		
		// A whitespace-only description hides the text view.
		if (Utils.isTrimmedStringNullOrEmpty(_locationDescription)) {
			mapLocationDescriptionTextView.setVisibility(View.GONE);
		} else {
			mapLocationDescriptionTextView.setVisibility(View.VISIBLE);
			mapLocationDescriptionTextView.setText(_locationDescription);
		}
	}
	
	/**
	 * Inflates the layout and wires the buttons. selectButton and selectButton2 share one
	 * listener, so both run the same select runnable.
	 */
	public void init(FragmentActivity _parentActivity) {
		LayoutInflater layoutInflater = AndroidUtils.getLayoutInflaterFromContext(_parentActivity);
        
		addView(layoutInflater.inflate(R.layout.component_selected_map_location, this, false), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		uiMapInfo = new UIMapInfo(_parentActivity, R.id.component_selected_map_location_map_fragment);
		
		mapLocationDescriptionTextView = (TextView) findViewById(R.id.component_selected_map_location_location_description_textview);
		
		REAOnClickListener selectLocationListener = new REAOnClickListener(AppAction.SELECT_LOCATION_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback _callback) {
				// If no runnable is set, the click does nothing and the callback is not completed.
				if (onClickSelectLocationRunnable == null) return;

				onClickSelectLocationRunnable.run();
				_callback.onUIActionCompleted();
			}
		};
		selectButton = findViewById(R.id.component_selected_map_location_select_button);
		selectButton.setOnClickListener(selectLocationListener);

		selectButton2 = findViewById(R.id.component_selected_map_location_select_button2);
		selectButton2.setOnClickListener(selectLocationListener);
		
		unSelectButton = findViewById(R.id.component_selected_map_location_unselect_button);
		unSelectButton.setOnClickListener(new REAOnClickListener(AppAction.MAP_VIEW_CLEAR_LOCATION_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback _callback) {
				if (onClickUnSelectLocationRunnable == null) return;

				onClickUnSelectLocationRunnable.run();
				_callback.onUIActionCompleted();
			}
		});
		// Unselect stays hidden until setSelectedLocation shows it.
		unSelectButton.setVisibility(View.GONE);
	}

	/**
	 * Only valid after init, since uiMapInfo is created there.
	 */
	public void kill() {
		uiMapInfo.kill();
	}
	
	public void setOnClickSelectLocationRunnable(Runnable onClickSelectLocationRunnable) {
		this.onClickSelectLocationRunnable = onClickSelectLocationRunnable;
	}
	public void setOnClickUnSelectLocationRunnable(Runnable onClickUnSelectLocationRunnable) {
		this.onClickUnSelectLocationRunnable = onClickUnSelectLocationRunnable;
	}
	
	/**
	 * The update runs inside the runnable handed to uiMapInfo, which supplies the map's view and
	 * map object. Nothing on screen changes until it runs.
	 */
	public void setSelectedLocation(final REController _controller, final String _locationDescription, final Double _latitude, final Double _longitude) {
		uiMapInfo.postMapOperationUIRunnable(new UIMapInfo.MapOperationRunnable() {
			@Override
			public void run(final View view, final GoogleMap googleMap) {
				setSelectedLocationRun(view, googleMap, _controller, _locationDescription, _latitude, _longitude);
			}
		});
	}
	
	/**
	 * Disabling also hides unselect, but enabling does not show it again; only the next
	 * setSelectedLocation does. selectButton2 is never affected.
	 */
	public void setSelectionButtonEnabled(boolean _enabled) {
		if (_enabled) {
			selectButton.setEnabled(true);
		} else {
			selectButton.setEnabled(false);
			unSelectButton.setVisibility(View.GONE);
		}
	}
}
