package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.Utils;

/**
 * A pin-icon row showing a location string. Tapping it opens directions only when coordinates were
 * set with setLatLng.
 */
public class UIBLocationString extends AbstractUIBLeftNeutralColorIconRowItem<UIBLocationString.Params> {

	UIBLocationString(Context context) {
		super(context);
	}
	
	@Override
	public void setParams(final Params params) {
		super.setParams(params);
		
		// With no text the whole row is hidden, whatever the coordinates.
		if (Utils.isStringNullOrEmpty(params.locationString)) {
			// No more to do here.
			setVisible(false);
			return;
		}else{
			setVisible(true);
		}

		// Only an exact (0, 0) disables directions. A point with just one zero coordinate, such as
		// (0, 30), still gets them.
		if (params.latitude == 0 && params.longitude == 0) {
			// Cannot show directions in maps.
			setOnClickListener(null);
		}else{
			setOnClickListener(new REAOnClickListener(AppAction.GET_DIRECTIONS_BUTTON) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback clickDoneCallback) {
					REController controller = REController.getController(UIBLocationString.this.context);
					if (controller == null) {
						// Impossible to do anything else!
						return;
					}
					
					controller.startDirectionsIntent(params.latitude, params.longitude);
					// This is reached only after the intent starts. When there is no controller,
					// the callback is never called.
					clickDoneCallback.onUIActionCompleted();
				}
			});
		}
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBLocationString> {

		private double latitude			= 0d;
		private double longitude		= 0d;
		private String locationString	;
		
		public Params(Context context) {
			super(context);
			// Titles wrap without a line limit, so long addresses are never cut short.
			setTitleMaxLines(Integer.MAX_VALUE);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_pin;
		}
		
		public Params setLatLng(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
			return this;
		}
		
		/**
		 * This sets both the field checked in setParams and the visible title.
		 */
		public Params setLocationString(String locationString) {
			this.locationString = locationString;
			this.setTitle(locationString);
			return this;
		}
		
	}

}
