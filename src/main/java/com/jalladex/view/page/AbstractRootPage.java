package com.jalladex.view.page;

import com.jalladex.view.MainView;

public abstract class AbstractRootPage extends AbstractPage {

	protected AbstractRootPage(MainView _mainView) {
		super(_mainView);
	}

	/**
	 * Final, so root pages always report -1 for both transitions.
	 */
	@Override
	public final int getInAnimation() {
		return -1;
	}
	
	@Override
	public final int getOutAnimation() {
		return -1;
	}
}
