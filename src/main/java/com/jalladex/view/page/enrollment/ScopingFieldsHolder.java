package com.jalladex.view.page.enrollment;

import android.widget.ArrayAdapter;

import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;

import java.util.ArrayList;
import java.util.List;

class ScopingFieldsHolder {
	static final int EDIT = 1;
	static final int POPULATE = 3;
	static final int CHECK = 5;
	
	int type;
	ScopingFields fields;
	ArrayAdapter<CharSequence> adapter;
	
	/**
	 * Returns null when there is no config or no scoping fields. Otherwise it returns only the
	 * visible fields, possibly an empty list.
	 */
	static List<ScopingFieldsHolder> get(IntegrationConfigData configData) {
		if(configData==null || configData.scopingFields.isEmpty()) return null;
		List<ScopingFieldsHolder> holders = new ArrayList<>();
		ScopingFieldsHolder holder;
		for(ScopingFields f: configData.scopingFields) {
			if(!f.visible) continue;
			holder = new ScopingFieldsHolder();
			// populated takes precedence over is_boolean; a field that is neither becomes EDIT.
			holder.type = f.populated ? POPULATE : (f.is_boolean ? CHECK : EDIT);
			holder.fields = f;
			holders.add(holder);
		}
		
		return holders;
	}
}
