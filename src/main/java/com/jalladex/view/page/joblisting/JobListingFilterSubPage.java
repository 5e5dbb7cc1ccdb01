package com.jalladex.view.page.joblisting;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.RECheckBox;
import com.jalladex.androidutils.view.uidatainfo.UISearchInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.List;

/**
 * Lets the user edit a search string and job-type checkboxes. A subclass decides what to do with a
 * changed filter.
 */
public abstract class JobListingFilterSubPage extends AbstractSubPage {
	
	private EditText textSearchEditText;
	
	private RECheckBox 
		fullTimeCheckbox,
		partTimeCheckbox,
		summerCheckbox,
		internshipCheckbox,
		creditedCheckbox,
		volunteerCheckbox,
		onCampusCheckbox;
	
	/**
	 * Used to prefill the fields and as the baseline for detecting a change. It is never modified
	 * here.
	 */
	private final JobListingFilter initialJobListingFilter;
	
	public JobListingFilterSubPage(MainView _mainView, JobListingFilter _jobListingFilter) {
		super(_mainView);
		this.initialJobListingFilter = _jobListingFilter;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.search_jobs;
	}

	@Override
	protected void actionValidateButton(REAUIActionListenerCallback _callback) {
		JobListingFilter newJobListingFilter = createNewJobListingFilter();
		
		// This depends on JobListingFilter.equals. When nothing changed, the callback is skipped
		// so the caller does not reload, but the page closes either way.
		if (!initialJobListingFilter.equals(newJobListingFilter)) {
			filterChangeApplied(newJobListingFilter);
		}
		
		closeSubPage();
		_callback.onUIActionCompleted();
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_joblisting_filters;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.JOB_SEARCH;
	}

	@Override
	public void initComponents(View _view) {
		textSearchEditText = (EditText) _view.findViewById(R.id.component_search_bar_search_edittext);
		textSearchEditText.setText(initialJobListingFilter.searchStr);
		// Created only for the search-bar behaviour it wires up. No reference is kept, and
		// searching happens on validate, not here.
		new UISearchInfo<String>(controller.getMainActivity(), _view, 
				R.id.component_search_bar_search_edittext, 
				-1, R.id.component_search_bar_clear_search_button) {
			@Override
			protected void performSearch(String _str, Callback<List<String>> _resultCallback) {
				// nothing to do, the subpage will be called to work with search string textField value
			}
			
			@Override
			protected void searchResultListChanged(List<String> _newSearchResults) {
				// nothing to do, we can ignore
			}
		};
		
		textSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		textSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView _v, int _actionId, KeyEvent _event) {
				// The keyboard's search key acts like the validate button. Returning true consumes
				// the event. Any other action is left to the default handling.
				if (_actionId == EditorInfo.IME_ACTION_SEARCH) {
					actionValidateButton(new REAUIActionListenerCallback(_v, AppAction.SAVE_BUTTON));
					return true;
				}
				return false;
			}
		});
		
		fullTimeCheckbox = (RECheckBox) _view.findViewById(R.id.subpage_joblisting_filters_checkbox_full_time);
		fullTimeCheckbox.setChecked(initialJobListingFilter.fullTime);
		
		partTimeCheckbox = (RECheckBox) _view.findViewById(R.id.subpage_joblisting_filters_checkbox_part_time);
		partTimeCheckbox.setChecked(initialJobListingFilter.partTime);
		
		summerCheckbox = (RECheckBox) _view.findViewById(R.id.subpage_joblisting_filters_checkbox_summer);
		summerCheckbox.setChecked(initialJobListingFilter.summer);
		
		internshipCheckbox = (RECheckBox) _view.findViewById(R.id.subpage_joblisting_filters_checkbox_internship);
		internshipCheckbox.setChecked(initialJobListingFilter.internship);
		
		creditedCheckbox = (RECheckBox) _view.findViewById(R.id.subpage_joblisting_filters_checkbox_credited);
		creditedCheckbox.setChecked(initialJobListingFilter.credited);
		
		volunteerCheckbox = (RECheckBox) _view.findViewById(R.id.subpage_joblisting_filters_checkbox_volunteer);
		volunteerCheckbox.setChecked(initialJobListingFilter.volunteer);
		
		onCampusCheckbox = (RECheckBox) _view.findViewById(R.id.subpage_joblisting_filters_checkbox_on_campus);
		onCampusCheckbox.setChecked(initialJobListingFilter.onCampus);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// The keyboard is shown once the view is attached, with the cursor after any prefilled
		// text.
		AndroidUtils.showSoftKeyboardWithCursorAtTheEnd(controller.getMainActivity(), textSearchEditText);
	}
	
	private JobListingFilter createNewJobListingFilter() {
		JobListingFilter newJobListingFilter = new JobListingFilter();
		
		String searchStr = textSearchEditText.getText().toString();
		// Only spaces and tabs count as blank. "a b" strips to "ab", 2 characters, so it is
		// dropped with a toast. " abc " strips to 3 and is kept as typed, spaces included. An
		// empty field never shows the toast.
		if (searchStr.length() > 0 && searchStr.replaceAll(" ", "").replaceAll("\\t", "").length() < 3) { /* too short once spaces and tabs are removed */
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.search_ignored_too_short);
			// A dropped search becomes "". If the starting filter had a search string, this still
			// counts as a change.
			searchStr = "";
		}
		newJobListingFilter.searchStr = searchStr;
		
		newJobListingFilter.fullTime = fullTimeCheckbox.isChecked();
		newJobListingFilter.partTime = partTimeCheckbox.isChecked();
		newJobListingFilter.summer = summerCheckbox.isChecked();
		newJobListingFilter.internship = internshipCheckbox.isChecked();
		newJobListingFilter.credited = creditedCheckbox.isChecked();
		newJobListingFilter.volunteer = volunteerCheckbox.isChecked();
		newJobListingFilter.onCampus = onCampusCheckbox.isChecked();
		
		return newJobListingFilter;
	}
	
	protected abstract void filterChangeApplied(JobListingFilter _jobListingFilter);

}
