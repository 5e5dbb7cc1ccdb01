package com.jalladex.androidutils.app.controller;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.REIndeterminateProgressBar;

public abstract class AbstractMainActivity extends AppCompatActivity {

	public static final String PREF_FILE_NAME_UI_STATE	= "UIState";

	/** Re-applies the branding color to the UI components of this Activity,
	 * on the UI-thread. */
	public final void applyBrandingColorToActivity() {
		// Looked up on the calling thread. It may be null, which the helper treats as nothing to
		// refresh.
		final View rootView = findViewById(android.R.id.content);
		runOnUiThread(new Runnable() { @Override public void run() {
					
			applyBrandingColorToUIComponentsRun(rootView);

		} });
	}
	
	/** Helper called by `applyBrandingColorToActivity` method 
	 *  This method is run on the UI-thread */
	protected void applyBrandingColorToUIComponentsRun(View view) {
		if (view == null)
			return;
		
		// The branches are exclusive, so a matching component is refreshed but its own children
		// are not visited. Only other ViewGroups are descended into, depth first.
		if (view instanceof REButton) {
			((REButton)view).refreshBrandingColor();
		} else if (view instanceof REIconButton) {
			((REIconButton)view).refreshBrandingColor();
		} else if (view instanceof REIndeterminateProgressBar) {
			((REIndeterminateProgressBar)view).refreshBrandingColor();
		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++)
				applyBrandingColorToUIComponentsRun(viewGroup.getChildAt(i));
		}
	}
}
