package com.jalladex.view.page.userprofile.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Settings page shaped as a tree: one root switch, labelled with the page title, above a container
 * of child settings. The children are shown only while the root switch is on. Subclasses fill
 * settingsChildrenContainer and may replace the root switch's listener.
 */
public abstract class TreeSettingsSubPage extends AbstractSubPage {
	
	protected OnOffOptionView rootOnOffSettingsView;
	
	/**
	 * Vertical LinearLayout; children are added with LinearLayout.LayoutParams.
	 */
	protected LinearLayout settingsChildrenContainer;
	
	protected TreeSettingsSubPage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * State of the root switch when the page is built.
	 */
	protected abstract boolean isInitiallyGlobalChecked();
	
	/**
	 * Called by the default root listener on every change of the root switch, before the children
	 * visibility is adjusted.
	 */
	protected abstract void onGlobalChecked(boolean isChecked);
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_tree_settings;
	}
	
	@Override
	protected void initComponents(View rootView) {
		rootOnOffSettingsView = (OnOffOptionView) rootView.findViewById(R.id.subpage_tree_settings_root_onoffsettingsview);
		settingsChildrenContainer = (LinearLayout) rootView.findViewById(R.id.subpage_tree_settings_children_container);
		
		rootOnOffSettingsView.setText(getTitleString());
		// The initial state is set before the listener, so showing it does not call
		// onGlobalChecked.
		rootOnOffSettingsView.setChecked(isInitiallyGlobalChecked());
		rootOnOffSettingsView.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.TREE_SETTINGS_ROOT_CHECK) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
				onGlobalChecked(isChecked);
				adjustTreeChildrenVisibility();
				callback.onUIActionCompleted(isChecked ? 1 : 0);
			}
		});
		
		adjustTreeChildrenVisibility();
	}
	
	/**
	 * Shows the children while the root switch is on and hides them otherwise. Must run on the UI
	 * thread.
	 */
	protected void adjustTreeChildrenVisibility() {
		settingsChildrenContainer.setVisibility(rootOnOffSettingsView.isChecked() ? View.VISIBLE : View.GONE);
	}
}
