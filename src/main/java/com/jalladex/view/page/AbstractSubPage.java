package com.jalladex.view.page;

import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.view.MainView;

public abstract class AbstractSubPage extends AbstractPage {

	protected AbstractSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	/**
	 * Back and close behave the same: close this sub-page, then report the action as completed.
	 */
	@Override
	protected void actionBackButton(REAUIActionListenerCallback _actionCallBack) {
		closeSubPage();
		_actionCallBack.onUIActionCompleted();
	}
	
	@Override
	protected void actionCloseButton(REAUIActionListenerCallback _actionCallBack) {
		closeSubPage();
		_actionCallBack.onUIActionCompleted();
	}
}
