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

public class UIBEmail extends AbstractUIBLeftNeutralColorIconRowItem<UIBEmail.Params> {

	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBEmail> {

		private String email;
		
		public Params(Context context) {
			super(context);
		}

		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_mail;
		}
		
		public Params setEmail(String email) {
			this.email = email;
			// The address doubles as the row title. Calling setTitle afterwards changes the
			// displayed text but not the address that is mailed.
			super.setTitle(email);
			return this;
		}
	}
	
	UIBEmail(Context context) {
		super(context);
	}
	
	@Override
	public void setParams(Params params) {
		super.setParams(params);
		String emailAddress = params.email;
		
		// A null or empty address hides the row, and no click listener is set.
		if (Utils.isStringNullOrEmpty(emailAddress)) {
			setVisible(false);
		}else {
			setVisible(true);
			setOnClickListener(new REAOnClickListener(AppAction.PHONE_EMAIL_WWW_MAIL) {
				@Override
				public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
					// The cast requires the block to be built with a MainActivity context; any
					// other context throws ClassCastException on tap.
					REController controller = ((MainActivity) context).getController();
					if (controller == null) return;
					
					if (Utils.isStringNullOrEmpty(emailAddress)) return;
					
					controller.startMail(emailAddress);
					_callback.onUIActionCompleted();
				}
			});
		}	
	}
}
