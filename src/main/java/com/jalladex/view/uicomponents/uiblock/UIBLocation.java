package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalladex.R;
import com.jalladex.controller.REController;
import com.jalladex.utils.Utils;
import com.jalladex.view.uicomponents.MapLocationDisplayView;

/**
 * Shows a map and a text row for one location. Each part is hidden on its own when its data is
 * missing.
 */
public class UIBLocation extends AbstractUIB<UIBLocation.Params> {
	

	private MapLocationDisplayView mapView;
	
	private View locationContainer;
	private View locationTextContainer;
	private UIBVLocationString locationTextRow;

	UIBLocation(FragmentActivity context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_location;
	}
	
	@Override
	protected void initView(View convertView) {
		locationContainer = convertView.findViewById(R.id.component_ui_block_location_container);
		mapView = (MapLocationDisplayView)convertView.findViewById(R.id.component_ui_block_location_map_view);
		// The constructor only accepts a FragmentActivity, and this cast relies on that.
		mapView.init((FragmentActivity)context);
		
		locationTextContainer = convertView.findViewById(R.id.component_ui_block_location_text_container);
		locationTextRow = (UIBVLocationString)convertView.findViewById(R.id.component_ui_block_location_text_row);
	}
	
	/**
	 * Lets callers release a block that may never have been created.
	 */
	public static void kill(UIBLocation toKill) {
		if (toKill == null) {
			return;
		}
		
		toKill.kill();
	}
	
	/**
	 * mapView is only set in initView, so it is still null if the view was never inflated.
	 */
	@Override
	public void kill() {
		super.kill();
		if (mapView == null) {
			return;
		}
		
		mapView.kill();
	}

	/**
	 * Content comes only through setLocationInfo.
	 */
	@Override
	public void setParams(Params params) {
		// nothing to do here
	}
	
	/**
	 * The map and the text are handled independently, so either one can show without the other.
	 */
	public void setLocationInfo(REController controller, String locationString, Double latitude, Double longitude) {
		
		// The map is hidden only when both coordinates are null or 0. For example, (null, 0) hides
		// it, but (0, 12.5) shows it.
		if ((latitude == null || latitude == 0) && (longitude == null || longitude == 0)) {
			// Can't display anything on the location. Do not show the map.
			locationContainer.setVisibility(View.GONE);
		}else{
			// Has location entry. Display it on the map.
			locationContainer.setVisibility(View.VISIBLE);
			mapView.setSelectedLocation(controller, null, latitude, longitude);
		}

		if (Utils.isStringNullOrEmpty(locationString)) {
			// Has no location string to display.
			locationTextContainer.setVisibility(View.GONE);
		}else{
			locationTextContainer.setVisibility(View.VISIBLE);
			// These fresh params never get setLatLng, so their coordinates stay 0 and the row gets
			// no directions click listener.
			locationTextRow.setParams(new UIBLocationString.Params(context).setLocationString(locationString));
		}
		
	}
	
	public static final class Params extends AbstractUIBParams<UIBLocation> {

		public Params(Context context) {
			super(context);
		}

	}

}
