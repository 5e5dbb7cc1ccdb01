package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.Utils;

/**
 * A phone-icon row showing a number. Tapping it starts a call.
 */
public class UIBPhone extends AbstractUIBLeftNeutralColorIconRowItem<UIBPhone.Params> {

	/**
	 * This must be a MainActivity because the click handler casts context to one to reach the
	 * controller.
	 */
	UIBPhone(MainActivity context) {
		super(context);
	}
	
	@Override
	public void setParams(Params params) {
		super.setParams(params);
		
		// The listener captures this value, so a tap uses the number from the most recent
		// setParams call that built it.
		final String phoneNumber =  params.phoneNumber;
		
		if (Utils.isStringNullOrEmpty(phoneNumber)) {
			// No more to do here.
			setVisible(false);
			return;
		}else{
			setVisible(true);
		}

		setOnClickListener(new REAOnClickListener(AppAction.PHONE_EMAIL_WWW_CALL) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback clickDoneCallback) {
				REController controller = ((MainActivity)UIBPhone.this.context).getController();
				if (controller == null) {
					// Impossible to do anything else!
					return;
				}
				
				if (Utils.isStringNullOrEmpty(phoneNumber)) {
					return;
				}
				controller.startCall(phoneNumber);
				// This is reached only after the call starts. When there is no controller, the
				// callback is never called.
				clickDoneCallback.onUIActionCompleted();
			}
		});
	}
	
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPhone> {

		private String phoneNumber;
		
		public Params(Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_phone;
		}
		
		/**
		 * The number is also shown as the row title.
		 */
		public Params setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
			this.setTitle(phoneNumber);
			return this;
		}
		
	}

}
