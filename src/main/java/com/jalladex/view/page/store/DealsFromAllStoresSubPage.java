package com.jalladex.view.page.store;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;

public class DealsFromAllStoresSubPage extends AbstractDealsSubPage {
	
	public DealsFromAllStoresSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected Store getStore() {
		return null;
	}
	
}
