package com.jalladex.view.uicomponents.uiblock;

import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches blocks per params class. A block whose view has no parent, for example after
 * UIBlocksContainer.clearContent, is rebound with the new params and reused; otherwise a new block
 * is created and cached.
 */
class UIBlockRecycler {
	private final Map<Class<?>, List<AbstractUIB>> cacheContent;

	public UIBlockRecycler() {
		cacheContent = new HashMap<>();
	}
	
	@SuppressWarnings("unchecked")
	public <T extends AbstractUIB> T createUIBlock(MainActivity mainActivity, AbstractUIBParams<T> params) {
		Class<?> contentClass = params.getClass();
		
		List<AbstractUIB> uibList = cacheContent.get(contentClass);
		if(uibList == null || uibList.isEmpty()) {
			uibList = new ArrayList<>();
			cacheContent.put(contentClass, uibList);
		}
		for(AbstractUIB uib : uibList) 
			if(uib.getInflatedView().getParent() == null) { //view was already detached
				uib.setParams(params);
				return (T)uib;
			}
		
		AbstractUIB uib = UIBlocksContainer.createUIBlock(mainActivity, params);
		uibList.add(uib);
		return (T)uib;
	}
}
