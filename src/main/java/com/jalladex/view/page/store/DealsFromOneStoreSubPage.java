package com.jalladex.view.page.store;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;

public class DealsFromOneStoreSubPage extends AbstractDealsSubPage {
	
	/**
	 * This store limits the list to its deals and sets the page id suffix.
	 */
	private final Store store;
	
	DealsFromOneStoreSubPage(MainView mainView, Store store) {
		super(mainView);
		this.store = store;
	}
	
	@Override
	protected Store getStore() {
		return store;
	}
	
}
