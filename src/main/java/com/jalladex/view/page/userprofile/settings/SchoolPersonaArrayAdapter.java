package com.jalladex.view.page.userprofile.settings;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlockListItemWithSelectableButton;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

/**
 * List of school personas drawn as selectable round buttons, like the school rows of onboarding.
 * A tap selects the persona (the selected one is filled with the school's branding colour) and
 * calls currentlySelectedSchoolPersonaChanged. The adapter shows the given list itself.
 */
public abstract class SchoolPersonaArrayAdapter extends REListViewAdapter<SchoolPersona> {
	
	private final REController controller;
	
	/**
	 * Null until a row is tapped.
	 */
	private SchoolPersona currentlySelectedSchoolPersona = null;
	
	public SchoolPersonaArrayAdapter(REController _controller, MainView _mainView, List<SchoolPersona> _schoolPersonas) {
		super(_controller.getMainActivity(), android.R.layout.simple_list_item_1, _schoolPersonas);
		controller = _controller;
	}
	
	/**
	 * Called on the UI thread after a row is tapped; the rows are not redrawn by the adapter.
	 */
	protected abstract void currentlySelectedSchoolPersonaChanged();
	
	public SchoolPersona getCurrentlySelectedSchoolPersona() {
		return currentlySelectedSchoolPersona;
	}
	
	/**
	 * Rows report themselves disabled, so selection happens only through each button's own click
	 * listener.
	 */
	@Override
	protected boolean ollIsEnabled(int position) {
		return false;
	}
	
	@Override
	public View ollGetView(int position, View convertView, ViewGroup parent) {
		final SchoolPersona schoolPersona = getItem(position);
		
		School school = controller.getModel().getSchoolInfo().getSchool();
		int brandingColor = AppBranding.getBrandingColorForUIControl(controller.getMainActivity());
		int selectedBGColor = school == null ? brandingColor : AndroidUtils.parseColor(school.branding_color, brandingColor);
		
		AbstractUIBParams<UIBlockListItemWithSelectableButton> params = new UIBlockListItemWithSelectableButton.Params(controller.getMainActivity())
				.setSelected(currentlySelectedSchoolPersona != null && currentlySelectedSchoolPersona.id == schoolPersona.id)
				.setSelectedTextColor(Color.WHITE)
				.setUnselectedTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.gray))
				.setSelectedBGColor(selectedBGColor)
				.setUnselectedBGColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.white))
				.setButtonText(schoolPersona.name)
				.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						currentlySelectedSchoolPersona = schoolPersona;
						currentlySelectedSchoolPersonaChanged();
						callback.onUIActionCompleted(schoolPersona.id);
					}
				});
		
		return UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), params, convertView).getInflatedView();
	}
}
