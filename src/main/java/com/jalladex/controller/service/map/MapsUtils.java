package com.jalladex.controller.service.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.Callback;
import com.jalladex.view.uicomponents.REListElementDisplay;

import java.util.List;

/**
 * Helpers shared by the campus map pages: the campus POI list shown under the map search, and the
 * colors of the numbered building markers.
 */
public class MapsUtils {

	/**
	 * Color of the building at _index among _numberOfBuildings. The hues are spread evenly around the
	 * color wheel, starting from the branding color, so neighbouring stops differ.
	 */
	public static int getColorForBuilding(Context _context, int _index, int _numberOfBuildings) {
		float[] hsv = new float[3];
		Color.colorToHSV(AppBranding.getBrandingColorForUIControl(_context), hsv);
		hsv[0] = (hsv[0] + 360f * _index / _numberOfBuildings) % 360f;
		return Color.HSVToColor(hsv);
	}

	/**
	 * Rows for _campusPOIs, in the given order: the name, and the address for buildings. With
	 * _numberedIcons each row shows the numbered colored circle of its marker, numbered by the POI's
	 * position in _allCampusPOIs, the list the markers were made from. With a non-null
	 * _openSubPageCallback each row has an info button that hands its POI to the callback.
	 */
	public static REListViewAdapter<ICampusPOI> createCampusPOIArrayAdapter(final REController _controller, List<ICampusPOI> _campusPOIs,
			final List<ICampusPOI> _allCampusPOIs, final boolean _numberedIcons, final Callback<ICampusPOI> _openSubPageCallback) {
		return new REListViewAdapter<ICampusPOI>(_controller.getMainActivity(), android.R.layout.simple_list_item_1, _campusPOIs) {
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				final ICampusPOI campusPOI = getItem(position);
				Context context = _controller.getMainActivity();

				SimpleListElementDisplay.SLEDParams.Builder params = new SimpleListElementDisplay.SLEDParams.Builder()
						.setLayout(_openSubPageCallback == null ? SimpleListElementDisplay.RowLayout.BIG_ROW : SimpleListElementDisplay.RowLayout.BIG_ROW_SIDE_HINT)
						.setTitle(campusPOI.getName())
						.setShortDescription(campusPOI instanceof CampusPOI ? ((CampusPOI) campusPOI).address : null);

				if (_numberedIcons) {
					int index = _allCampusPOIs.indexOf(campusPOI);
					params.setIconBackgroundOutline(false)
						.setIcon(new AndroidImageLoaderUtils.RELoadableImage(AndroidUtils.createBitmapCircleWithNumber(context, index + 1,
								getColorForBuilding(context, index, _allCampusPOIs.size()))));
				}
				if (_openSubPageCallback != null) {
					params.setHintIcon(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.ic_action_info));
				}

				View rowView = REListElementDisplay.getViewForListAdapter(_controller, convertView, parent, params);

				if (_openSubPageCallback != null) {
					View infoButton = rowView.findViewById(com.jalladex.androidutils.R.id.component_simple_list_element_image_hint_background_view);
					infoButton.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_MAP_BUILDING_INFO_BUTTON) {
						@Override
						public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
							_openSubPageCallback.result(campusPOI);
							_callback.onUIActionCompleted(campusPOI.getId());
						}
					});
				}
				return rowView;
			}
		};
	}
}
