package com.jalladex.view.page.locations;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Sub-page that shows one block of dietary text. The text is passed in at construction and set
 * into the layout's text view when components are initialized.
 */
class DiningDietarySubPage extends AbstractSubPage {
	
	private final String mContent;
	
	DiningDietarySubPage(final MainView mainView, final String content) {
		super(mainView);
		mContent = content;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.DINING_DIETARY;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_dining_dietary;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.location_dietary;
	}
	
	@Override
	public void initComponents(final View _view) {
		final TextView diningDietaryContent = (TextView) _view.findViewById(R.id.subpage_dining_dietary_text);
		diningDietaryContent.setText(mContent);
	}
}
