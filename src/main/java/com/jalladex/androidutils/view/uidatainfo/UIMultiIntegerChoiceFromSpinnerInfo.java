package com.jalladex.androidutils.view.uidatainfo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * Drives a Spinner whose choices are the texts of a string array resource, each standing for the
 * integer at the same index of an integer array resource. Choices made by the user are recorded
 * with the analytics action and reported through selectedValueChanged; selections made from code
 * are not reported.
 */
public abstract class UIMultiIntegerChoiceFromSpinnerInfo {
	
	private final Spinner spinner;
	private final int[] values;
	private final IAnalyticsAppAction analyticsAppAction;
	
	/**
	 * Position set from code whose selection callback must not be reported, or -1.
	 */
	private int silentSelectionPosition = -1;
	
	public UIMultiIntegerChoiceFromSpinnerInfo(final Context context, final View parentView, final int spinnerRID, final int choicesStringArrayRID, final int choicesValuesIntArrayRID, final IAnalyticsAppAction analyticsAppAction) {
		this.spinner = (Spinner) parentView.findViewById(spinnerRID);
		this.values = context.getResources().getIntArray(choicesValuesIntArrayRID);
		this.analyticsAppAction = analyticsAppAction;
		
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, choicesStringArrayRID, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// The spinner reports its initial selection at its first layout; that one is not a user
		// choice.
		silentSelectionPosition = spinner.getSelectedItemPosition();
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				if (position == silentSelectionPosition) {
					silentSelectionPosition = -1;
					return;
				}
				silentSelectionPosition = -1;
				
				AnalyticsHandler.recordNewAppEvent(spinner, UIMultiIntegerChoiceFromSpinnerInfo.this.analyticsAppAction);
				selectedValueChanged();
			}
			
			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				// a spinner with choices always has a selection
			}
		});
	}
	
	/**
	 * Called after the user picked a choice.
	 */
	protected abstract void selectedValueChanged();
	
	/**
	 * The value of the selected choice, or null when nothing is selected.
	 */
	public Integer getSelectedValue() {
		final int position = spinner.getSelectedItemPosition();
		if (position < 0 || position >= values.length) {
			return null;
		}
		return values[position];
	}
	
	/**
	 * Selects the first choice with this value, without reporting it. A value that no choice has
	 * leaves the selection unchanged.
	 */
	public void selectIndexForValue(final int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				if (spinner.getSelectedItemPosition() != i) {
					silentSelectionPosition = i;
					spinner.setSelection(i);
				}
				return;
			}
		}
	}
	
}
