package com.jalladex.view.page.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.CircleDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.AbstractTransparentBackgroundSubPage;

/**
 * Dialog card for favorites: an icon on a coloured circle, an optional title, a message, optional
 * details and a close button.
 */
public abstract class AbstractUserFavoriteMessageSubPage extends AbstractTransparentBackgroundSubPage {
	
	private final int iconBGCircleColor;
	private final int iconResId;
	/**
	 * String resource ID for the title. It is an Integer so that null can mean no title, which
	 * hides the title view.
	 */
	private final Integer titleText;
	private final int messageText;
	/**
	 * Plain text rather than a resource ID; null hides the details view.
	 */
	private final String detailsText;
	
	AbstractUserFavoriteMessageSubPage(MainView _mainView, int _iconBGCircleColor, int _iconResId, Integer _titleText, int _messageText, String _detailsText) {
		super(_mainView);
		iconBGCircleColor = _iconBGCircleColor;
		iconResId = _iconResId;
		titleText = _titleText;
		messageText = _messageText;
		detailsText = _detailsText;
	}
	
	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_user_favorite_message;
	}
	
	@Override
	protected void initSubComponents(View _subLayoutView) {
		// iconBGCircleColor is a color resource ID, resolved to a color value before the circle is
		// built.
		AndroidUtils.setBackgroundDrawable(_subLayoutView.findViewById(R.id.subpage_user_favorite_message_icon_container), new CircleDrawable(AndroidUtils.getColor(controller.getMainActivity(), iconBGCircleColor)));
		
		ImageView iconView = (ImageView) _subLayoutView.findViewById(R.id.subpage_user_favorite_icon_view);
		AndroidImageLoaderUtils.loadImageIntoImageView(controller.getMainActivity(), iconView, iconResId);
		
		TextView titleView = (TextView) _subLayoutView.findViewById(R.id.subpage_user_favorite_title_textview);
		if (titleText == null) {
			titleView.setVisibility(View.GONE);
		}
		else {
			// Visibility is set on both branches, so the result never depends on the layout's
			// default.
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}
		
		TextView messageView = (TextView) _subLayoutView.findViewById(R.id.subpage_user_favorite_message_textview);
		messageView.setText(messageText);
		
		TextView detailsView = (TextView) _subLayoutView.findViewById(R.id.subpage_user_favorite_details_textview);
		if (detailsText == null) {
			detailsView.setVisibility(View.GONE);
		}
		else {
			detailsView.setVisibility(View.VISIBLE);
			detailsView.setText(detailsText);
		}
		
		_subLayoutView.findViewById(R.id.subpage_user_favorite_message_close_button).setOnClickListener(new REAOnClickListener(AppAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
				closeSubPage();
				_callback.onUIActionCompleted();
			}
		});
	}
	
	/**
	 * Outside taps are ignored; the close button or the back button closes this dialog.
	 */
	@Override
	protected boolean canClickOutSideToClose() {
		return false;
	}
}
