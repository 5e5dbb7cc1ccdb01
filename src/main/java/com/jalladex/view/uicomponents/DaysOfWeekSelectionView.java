package com.jalladex.view.uicomponents;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Row of seven day check boxes. The selection is given as Calendar day codes unless a
 * DayCodeConverter maps them.
 */
@SuppressLint("InflateParams")
public class DaysOfWeekSelectionView extends LinearLayout {
	
	private CheckBox sundayButton, mondayButton, tuesdayButton,
	wednesdayButton, thursdayButton, fridayButton,
	saturdayButton;
	private CheckBox[] daysToggleButtons;

	/**
	 * Set while the selection is restored in code, so those setChecked calls are not reported as
	 * user actions.
	 */
	private boolean ignoreAnalytics = false;


	/**
	 * Maps Calendar.SUNDAY..SATURDAY (1..7) to the caller's own codes. Without a converter,
	 * Calendar codes are used as they are.
	 */
	public static interface DayCodeConverter {
		int gregorianToCustomDayCode(int gregorianCode);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When not editable, children never see the touch and false is returned, so no box can be
		// toggled.
		return editable && super.dispatchTouchEvent(ev);
	}

	/**
	 * A TreeSet, so duplicate codes collapse and iteration is ascending.
	 */
	private final Set<Integer> selectedDaysCodeList = new TreeSet<Integer>();
	private DayCodeConverter dayCodeConverter = null;
	private boolean editable = true;

	public DaysOfWeekSelectionView(Context context) {
		super(context);
	}

	public DaysOfWeekSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DaysOfWeekSelectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DaysOfWeekSelectionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	private void checkToggleButtonIfMatchingDayCode(CheckBox checkBox) {
		final int toggleButtonDayCode = getToggleButtonDayCode(checkBox);
		for (Integer selectedDayCode : selectedDaysCodeList) {
			// Unboxes selectedDayCode, so the codes are compared by value.
			if (selectedDayCode == toggleButtonDayCode) {
				// Only ever checks a box. Unchecking is left to setSelectedDaysCodeList, which
				// clears all boxes first.
				checkBox.setChecked(true);
				break;
			}
		}
	}

	private int getToggleButtonDayCode(CheckBox checkBox) {
		//the default java Calendar gregorian code. starts from 1 (Sunday). we will then convert if needed.
		return gregorianToCustomDayCode(getToggleButtonGregorianDayCode(checkBox));
	}

	private int getToggleButtonGregorianDayCode(CheckBox checkBox) {
		//the default java Calendar gregorian code. starts from 1 (Sunday). we will then convert if needed.
		if (checkBox == sundayButton) {
			return Calendar.SUNDAY;
		}else if (checkBox == mondayButton) {
			return Calendar.MONDAY;
		}else if (checkBox == tuesdayButton) {
			return Calendar.TUESDAY;
		}else if (checkBox == wednesdayButton) {
			return Calendar.WEDNESDAY;
		}else if (checkBox == thursdayButton) {
			return Calendar.THURSDAY;
		}else if (checkBox == fridayButton) {
			return Calendar.FRIDAY;
		}else if (checkBox == saturdayButton) {
			return Calendar.SATURDAY;
		}else{
			//default
			return Calendar.SUNDAY;
		}
	}

	private int gregorianToCustomDayCode(int gregorianCode) {
		if (dayCodeConverter == null) {
			return gregorianCode;
		} else {
			return dayCodeConverter.gregorianToCustomDayCode(gregorianCode);
		}
	}

	private void updateToggleButtonsState() {
		ignoreAnalytics = true;
		for (CheckBox dayToggleButton : daysToggleButtons) {
			checkToggleButtonIfMatchingDayCode(dayToggleButton);
		}
		ignoreAnalytics = false;
	}

	
	public Set<Integer> getSelectedDaysCodeList(){
		// Built from the current box states rather than selectedDaysCodeList, so user toggles are
		// included. A new set is returned on each call.
		Set<Integer> list = new TreeSet<Integer>();

		for (CheckBox checkBox : daysToggleButtons) {
			if(checkBox.isChecked()){
				list.add(gregorianToCustomDayCode(getToggleButtonGregorianDayCode(checkBox)));
			}
		}
		
		return list;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Content is inflated here, so the view works only when inflated from XML. Built in code,
		// daysToggleButtons stays null.
		this.setOrientation(HORIZONTAL);
		AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_days_of_week_selector_view, this, true);

		sundayButton    = (CheckBox)findViewById(R.id.subpage_select_class_time_sunday_button);
		mondayButton    = (CheckBox)findViewById(R.id.subpage_select_class_time_monday_button);
		tuesdayButton   = (CheckBox)findViewById(R.id.subpage_select_class_time_tuesday_button);
		wednesdayButton = (CheckBox)findViewById(R.id.subpage_select_class_time_wednesday_button);
		thursdayButton  = (CheckBox)findViewById(R.id.subpage_select_class_time_thursday_button);
		fridayButton    = (CheckBox)findViewById(R.id.subpage_select_class_time_friday_button);
		saturdayButton  = (CheckBox)findViewById(R.id.subpage_select_class_time_saturday_button);

		// Sunday-first order, the same as Calendar order.
		daysToggleButtons = new CheckBox[]{ 
				sundayButton,
				mondayButton,
				tuesdayButton,
				wednesdayButton,
				thursdayButton,
				fridayButton,
				saturdayButton
		};
		
		for(final CheckBox cb : daysToggleButtons) {
			cb.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.DAY_SELECTED) {
				@Override
				protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback applicationActionCallback) {
					// Changes made by updateToggleButtonsState are not reported.
					if(ignoreAnalytics) {
						//not analytics for this
						return;
					}
					
					applicationActionCallback.onUIActionCompleted(
							isChecked ? AppAction.DAY_SELECTED : AppAction.DAY_DESELECTED,
									null,
									gregorianToCustomDayCode(getToggleButtonDayCode(cb)));
				}

			});
		}
	}
	

	public void setDayCodeConverter(DayCodeConverter dayCodeConverter) {
		this.dayCodeConverter = dayCodeConverter;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setSelectedDaysCodeList(List<Integer> dayCodeList){
		// Everything is reset first, so a previous selection never survives.
		selectedDaysCodeList.clear();

		for (CheckBox checkBox : daysToggleButtons) {
			checkBox.setChecked(false);
		}

		// A null list leaves all boxes unchecked and the view visible.
		if (dayCodeList != null) {
			// -1 marks days with no typical class time: hide the selector
			if(dayCodeList.contains(-1)) {
				setVisibility(View.GONE);
				return;
			}
			
			selectedDaysCodeList.addAll(dayCodeList);
			updateToggleButtonsState();	
		}
		setVisibility(View.VISIBLE);
	}
}
