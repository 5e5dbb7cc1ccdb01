package com.jalladex.view.page.enrollment;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.AcadCareers;
import com.jalladex.middlewareapi.resource.Campuses;
import com.jalladex.middlewareapi.resource.ClassSubjects;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class search form. The term, career and campus come from the middleware; the school's scoping
 * fields (IntegrationConfigData.scopingFields) add text boxes, lists and check boxes under their
 * own criteria keys; keyword, instructor, meeting days, time range and "open classes only" complete
 * it. Searching stores the criteria in enrollmentData.searchCriteria and opens the results in the
 * mode given as EXTRA_CLASS_ENROLL ("E" to enroll, "S" to pick the class to swap to, in which case
 * the search stays in the term of the class being swapped).
 */
class EnrollmentSearchSubPage extends AbstractEnrollmentFlowSubPage {

	private static final String[] DAY_KEYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
	private static final int[] DAY_VIEW_IDS = {R.id.enrollment_search_day_monday, R.id.enrollment_search_day_tuesday,
			R.id.enrollment_search_day_wednesday, R.id.enrollment_search_day_thursday, R.id.enrollment_search_day_friday,
			R.id.enrollment_search_day_saturday, R.id.enrollment_search_day_sunday};

	private String mMode;
	private final List<Terms> mTerms = new ArrayList<>();
	private Spinner mTermSpinner;
	private SpinnerOptions mCareerOptions;
	private SpinnerOptions mCampusOptions;
	private Map<String, Campuses> mCampusDescrMap = new HashMap<>();

	private List<ScopingFieldsHolder> mScopingFields;
	private final Map<ScopingFieldsHolder, View> mScopingViews = new HashMap<>();
	private final Map<ScopingFieldsHolder, SpinnerOptions> mScopingOptions = new HashMap<>();

	private EditText mKeywordView;
	private EditText mInstructorView;
	private CheckBox mOpenOnlyView;
	private TextView mStartTimeView;
	private TextView mEndTimeView;
	/**
	 * Minutes since midnight, or -1 for any time.
	 */
	private int mStartTime = -1;
	private int mEndTime = -1;

	EnrollmentSearchSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_search;
	}

	@Override
	void initComponentsImpl(View contentView) {
		super.initComponentsImpl(contentView);

		mMode = getIntent().getStringExtra(EXTRA_CLASS_ENROLL);
		if (mMode == null) mMode = "E";

		doStandardHeader(getIntent().getStringExtra(EXTRA_BANNER_TITLE), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				closeSubPage();
			}
		});

		mTermSpinner = findViewById(R.id.enrollment_search_term_spinner);
		mCareerOptions = new SpinnerOptions((Spinner) findViewById(R.id.enrollment_search_career_spinner), null);
		mCampusOptions = new SpinnerOptions((Spinner) findViewById(R.id.enrollment_search_campus_spinner), null);
		mKeywordView = findViewById(R.id.enrollment_search_keyword);
		mInstructorView = findViewById(R.id.enrollment_search_instructor);
		mOpenOnlyView = findViewById(R.id.enrollment_search_open_only);
		mStartTimeView = findViewById(R.id.enrollment_search_start_time);
		mEndTimeView = findViewById(R.id.enrollment_search_end_time);

		mStartTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(true);
			}
		});
		mEndTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(false);
			}
		});
		// Without the full time range search only the earliest start time can be chosen.
		if (enrollmentData.configData == null || !enrollmentData.configData.enablefulltimerangesearch) {
			findViewById(R.id.enrollment_search_end_time_label).setVisibility(View.GONE);
			mEndTimeView.setVisibility(View.GONE);
		}

		findViewById(R.id.enrollment_search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		initScopingFields();
		loadCampuses();
		initTerms();
	}

	//**********
	// TERMS AND CAREERS
	//**********

	private void initTerms() {
		final ArrayAdapter<CharSequence> termAdapter = createAdapter();
		mTermSpinner.setAdapter(termAdapter);
		mTermSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				loadCareers(mTerms.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { /*empty*/ }
		});

		// A swap stays in the term of the class being left.
		if ("S".equals(mMode)) {
			if (enrollmentData.selectedTerm != null) {
				mTerms.add(enrollmentData.selectedTerm);
				termAdapter.add(enrollmentData.selectedTerm.TermDescr);
			}
			mTermSpinner.setEnabled(false);
			return;
		}

		enrollmentData.pullTerms(new IAsyncCallback<List<Terms>>() {
			@Override
			public void onBegin() {
				enrollmentDialogs.progress(true);
			}

			@Override
			public void onComplete(List<Terms> result) {
				enrollmentDialogs.progress(false);
				if (isKilled() || result == null) return;
				mTerms.clear();
				termAdapter.clear();
				int selection = 0;
				for (Terms term : result) {
					mTerms.add(term);
					termAdapter.add(term.TermDescr);
					// The term chosen on the enrollment home page is preselected when it is open
					// for search.
					if (enrollmentData.selectedTerm != null && enrollmentData.selectedTerm.TermNo != null
							&& enrollmentData.selectedTerm.TermNo.equals(term.TermNo)) {
						selection = mTerms.size() - 1;
					}
					// Careers of every term are requested now so switching terms shows them at once.
					enrollmentData.prefetchAcadCareers(term.TermNo);
				}
				termAdapter.notifyDataSetChanged();
				if (!mTerms.isEmpty()) mTermSpinner.setSelection(selection);
			}
		}, false);
	}

	private Terms getSelectedTerm() {
		int position = mTermSpinner.getSelectedItemPosition();
		return (position < 0 || position >= mTerms.size()) ? null : mTerms.get(position);
	}

	private void loadCareers(final Terms term) {
		mCareerOptions.defaultCode = term.AcadCareer;
		load(new ThreadPool<List<AcadCareers>>().schedule(new Callable<List<AcadCareers>>() {
			@Override
			public List<AcadCareers> call() {
				return enrollmentData.getAcadCareers(term.TermNo);
			}
		}), mCareerOptions, "Code", "Descr");
	}

	/**
	 * The campus list is shown by description; the campus code is looked up with
	 * buildCampusDescrMap when searching.
	 */
	private void loadCampuses() {
		new HandleListAsync<Campuses>(new ThreadPool<List<Campuses>>().schedule(new Callable<List<Campuses>>() {
			@Override
			public List<Campuses> call() {
				return enrollmentData.getCampuses();
			}
		}), new IAsyncCallback<List<Campuses>>() {
			@Override
			public void onBegin() {
				enrollmentDialogs.progress(true);
			}

			@Override
			public void onComplete(List<Campuses> result) {
				enrollmentDialogs.progress(false);
				if (isKilled()) return;
				mCampusDescrMap = EnrollmentData.buildCampusDescrMap();
				mCampusOptions.clear();
				if (result == null) return;
				for (Campuses campus : result) {
					if (mCampusDescrMap.get(campus.CampusDescr) == campus) {
						mCampusOptions.add(campus.CampusDescr, campus.CampusDescr);
					}
				}
				mCampusOptions.done();
			}
		}).executeOnExecutor(ThreadPool.getExecutor());
	}

	//**********
	// SCOPING FIELDS
	//**********

	/**
	 * Adds a label and an input per visible scoping field. A fixed input of the form with the
	 * same criteria key is hidden so the key is asked once.
	 */
	private void initScopingFields() {
		mScopingFields = ScopingFieldsHolder.get(enrollmentData.configData);
		if (mScopingFields == null) return;

		LinearLayout container = findViewById(R.id.enrollment_search_scoping_container);
		Set<String> keys = new HashSet<>();
		for (ScopingFieldsHolder holder : mScopingFields) {
			keys.add(holder.fields.key);

			TextView label = new TextView(parentContext);
			label.setText(holder.fields.displayString);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			label.setPadding(0, (int) AndroidUtils.dipToPixels(parentContext, 16), 0, 0);

			View input;
			if (holder.type == ScopingFieldsHolder.POPULATE) {
				Spinner spinner = new Spinner(parentContext);
				SpinnerOptions options = new SpinnerOptions(spinner, holder.fields.defaultselection);
				holder.adapter = options.adapter;
				mScopingOptions.put(holder, options);
				populateScopingField(holder, options);
				input = spinner;
			} else if (holder.type == ScopingFieldsHolder.CHECK) {
				CheckBox checkBox = new CheckBox(parentContext);
				checkBox.setText(holder.fields.displayString);
				checkBox.setChecked("Y".equalsIgnoreCase(holder.fields.defaultselection) || "true".equalsIgnoreCase(holder.fields.defaultselection));
				label = null;
				input = checkBox;
			} else {
				EditText editText = new EditText(parentContext);
				editText.setSingleLine(true);
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.setText(holder.fields.value);
				input = editText;
			}
			if (label != null) container.addView(label);
			container.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mScopingViews.put(holder, input);
		}

		hideIfScoped(keys, "acadCareer", R.id.enrollment_search_career_label, R.id.enrollment_search_career_spinner);
		hideIfScoped(keys, "campus", R.id.enrollment_search_campus_label, R.id.enrollment_search_campus_spinner);
		hideIfScoped(keys, "keyword", R.id.enrollment_search_keyword_label, R.id.enrollment_search_keyword);
		hideIfScoped(keys, "instructor", R.id.enrollment_search_instructor_label, R.id.enrollment_search_instructor);
		hideIfScoped(keys, "openOnly", R.id.enrollment_search_open_only);
	}

	private void hideIfScoped(Set<String> scopingKeys, String key, int... viewIds) {
		if (!scopingKeys.contains(key)) return;
		for (int viewId : viewIds) {
			findViewById(viewId).setVisibility(View.GONE);
		}
	}

	/**
	 * Subjects, instruction methods and campuses come from the middleware; any other list field
	 * offers the comma-separated values of its configuration.
	 */
	private void populateScopingField(ScopingFieldsHolder holder, SpinnerOptions options) {
		final String url = enrollmentData.url;
		String key = holder.fields.key;
		if ("subject".equals(key) && url != null) {
			load(new ThreadPool<List<ClassSubjects>>().schedule(new Callable<List<ClassSubjects>>() {
				@Override
				public List<ClassSubjects> call() throws Exception {
					return MWAPIEnrollment.callSubjects(url, enrollmentData.getInstitution()).get();
				}
			}), options, "Subject", "SubjectDescr");
		} else if (("instructionMethod".equals(key) || "instructionMode".equals(key)) && url != null) {
			load(MWAPIEnrollment.callInstructionModes(url), options, "Mode", "Descr");
		} else if ("campus".equals(key)) {
			load(new ThreadPool<List<Campuses>>().schedule(new Callable<List<Campuses>>() {
				@Override
				public List<Campuses> call() {
					return enrollmentData.getCampuses();
				}
			}), options, "Campus", "CampusDescr");
		} else {
			if (!Utils.isTrimmedStringNullOrEmpty(holder.fields.value)) {
				for (String value : holder.fields.value.split(",")) {
					if (!Utils.isTrimmedStringNullOrEmpty(value)) options.add(value.trim(), value.trim());
				}
			}
			options.done();
		}
	}

	/**
	 * Fills the options with the code and label fields of each item once the request completes.
	 */
	private <T extends AbstractMWResource> void load(Future<List<T>> future, final SpinnerOptions options, final String codeKey, final String labelKey) {
		new HandleListAsync<T>(future, new IAsyncCallback<List<T>>() {
			@Override
			public void onBegin() {
				enrollmentDialogs.progress(true);
			}

			@Override
			public void onComplete(List<T> result) {
				enrollmentDialogs.progress(false);
				if (isKilled()) return;
				options.clear();
				if (result != null) {
					for (T item : result) {
						String label = item.getString(labelKey);
						options.add(item.getString(codeKey), Utils.isTrimmedStringNullOrEmpty(label) ? item.getString(codeKey) : label);
					}
				}
				options.done();
			}
		}).executeOnExecutor(ThreadPool.getExecutor());
	}

	//**********
	// TIME RANGE
	//**********

	private void pickTime(final boolean start) {
		int current = start ? mStartTime : mEndTime;
		if (current < 0) current = start ? 8 * 60 : 17 * 60;
		TimePickerDialog dialog = new TimePickerDialog(AndroidUtils.getDateTimePickerDialogContext(controller.getMainActivity()), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				setTime(start, hourOfDay * 60 + minute);
			}
		}, current / 60, current % 60, RETimeFormatter.is24HourFormat(parentContext));
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.enrollment_search_any_time), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				setTime(start, -1);
			}
		});
		dialog.show();
	}

	private void setTime(boolean start, int minutes) {
		if (start) mStartTime = minutes;
		else mEndTime = minutes;
		TextView view = start ? mStartTimeView : mEndTimeView;
		if (minutes < 0) {
			view.setText(R.string.enrollment_search_any_time);
		} else {
			String pattern = RETimeFormatter.is24HourFormat(parentContext) ? "HH:mm" : "hh:mm a";
			view.setText(formatTime(minutes, pattern, Locale.getDefault()));
		}
	}

	private static String formatTime(int minutes, String pattern, Locale locale) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
		calendar.set(Calendar.MINUTE, minutes % 60);
		return new SimpleDateFormat(pattern, locale).format(calendar.getTime());
	}

	//**********
	// SEARCH
	//**********

	private void search() {
		Terms term = getSelectedTerm();
		if (term == null) {
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.enrollment_search_no_term);
			return;
		}

		JSONObject criteria = new JSONObject();
		try {
			criteria.put("termNo", term.TermNo);
			putIfNotEmpty(criteria, "institution", term.Institution);
			if (mCareerOptions.spinner.getVisibility() == View.VISIBLE) {
				putIfNotEmpty(criteria, "acadCareer", mCareerOptions.getSelectedCode());
			}
			if (mCampusOptions.spinner.getVisibility() == View.VISIBLE) {
				Campuses campus = mCampusDescrMap.get(mCampusOptions.getSelectedCode());
				if (campus != null) putIfNotEmpty(criteria, "campus", campus.Campus);
			}

			if (mScopingFields != null) {
				for (ScopingFieldsHolder holder : mScopingFields) {
					View input = mScopingViews.get(holder);
					if (holder.type == ScopingFieldsHolder.POPULATE) {
						putIfNotEmpty(criteria, holder.fields.key, mScopingOptions.get(holder).getSelectedCode());
					} else if (holder.type == ScopingFieldsHolder.CHECK) {
						if (((CheckBox) input).isChecked()) criteria.put(holder.fields.key, true);
					} else {
						putIfNotEmpty(criteria, holder.fields.key, ((EditText) input).getText().toString().trim());
					}
				}
			}

			if (mKeywordView.getVisibility() == View.VISIBLE) {
				putIfNotEmpty(criteria, "keyword", mKeywordView.getText().toString().trim());
			}
			if (mInstructorView.getVisibility() == View.VISIBLE) {
				putIfNotEmpty(criteria, "instructor", mInstructorView.getText().toString().trim());
			}
			for (int i = 0; i < DAY_KEYS.length; i++) {
				if (((CheckBox) findViewById(DAY_VIEW_IDS[i])).isChecked()) criteria.put(DAY_KEYS[i], "Y");
			}
			// Times are sent as the meetings give them, e.g. "09:30 AM".
			if (mStartTime >= 0) criteria.put("startTime", formatTime(mStartTime, "hh:mm a", Locale.US));
			if (mEndTime >= 0 && mEndTimeView.getVisibility() == View.VISIBLE) {
				criteria.put("endTime", formatTime(mEndTime, "hh:mm a", Locale.US));
			}
			if (mOpenOnlyView.getVisibility() == View.VISIBLE && mOpenOnlyView.isChecked()) {
				criteria.put("openOnly", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		enrollmentData.searchCriteria = criteria;
		hideKeyboard();

		Intent intent = new Intent();
		intent.putExtra(EXTRA_CLASS_ENROLL, mMode);
		intent.putExtra(EXTRA_BANNER_TITLE, getString(R.string.search_results));
		intent.putExtra(EXTRA_BANNER_SECOND_TITLE, term.TermDescr);
		openPage(new EnrollmentClassesSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent)));
	}

	private static void putIfNotEmpty(JSONObject criteria, String key, String value) throws JSONException {
		if (!Utils.isTrimmedStringNullOrEmpty(value)) criteria.put(key, value);
	}

	/**
	 * A spinner whose first entry is "Any" (no criterion), with the criteria code of each entry
	 * kept beside its label.
	 */
	private final class SpinnerOptions {
		final Spinner spinner;
		final ArrayAdapter<CharSequence> adapter;
		final List<String> codes = new ArrayList<>();
		String defaultCode;

		SpinnerOptions(Spinner spinner, String defaultCode) {
			this.spinner = spinner;
			this.defaultCode = defaultCode;
			adapter = createAdapter();
			spinner.setAdapter(adapter);
			clear();
		}

		void clear() {
			adapter.clear();
			codes.clear();
			adapter.add(getString(R.string.enrollment_search_any));
			codes.add("");
		}

		void add(String code, String label) {
			codes.add(code);
			adapter.add(label);
		}

		/**
		 * Selects the default entry, matched on its code or label; "Any" otherwise.
		 */
		void done() {
			adapter.notifyDataSetChanged();
			int selection = 0;
			if (!Utils.isTrimmedStringNullOrEmpty(defaultCode)) {
				for (int i = 1; i < codes.size(); i++) {
					if (defaultCode.equalsIgnoreCase(codes.get(i)) || defaultCode.equalsIgnoreCase(String.valueOf(adapter.getItem(i)))) {
						selection = i;
						break;
					}
				}
			}
			spinner.setSelection(selection);
		}

		String getSelectedCode() {
			int position = spinner.getSelectedItemPosition();
			return (position < 0 || position >= codes.size()) ? null : codes.get(position);
		}
	}

	private ArrayAdapter<CharSequence> createAdapter() {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(parentContext, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

}
