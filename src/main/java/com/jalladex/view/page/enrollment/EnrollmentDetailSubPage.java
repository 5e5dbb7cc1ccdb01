package com.jalladex.view.page.enrollment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassDetails;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Details of enrollmentData.selectedClass and the action that fits how it was reached
 * (EXTRA_CLASS_ENROLL): "D" an enrolled class, which can be dropped together with the related class
 * passed as EXTRA_CLASS_OBJECT; "E" a search result, which can be enrolled in or put in the shopping
 * cart; "SC" a shopping cart class, which can be enrolled in or removed from the cart; "S" the class
 * to swap enrollmentData.selectedSwapFromClass for. A class with related sections needs one of them
 * chosen before enrolling or swapping.
 */
class EnrollmentDetailSubPage extends AbstractEnrollmentFlowSubPage {

	private String mMode;
	private EnrollmentClass mClass;
	private EnrollmentClass mRelatedClass;
	private EnrollmentClass mSelectedSection;
	private final List<EnrollmentClass> mSections = new ArrayList<>();

	private TextView mStatusView;
	private UIBlocksContainer mDetailsContainer;
	private RadioGroup mSectionsGroup;
	private TextView mRelatedLabel;
	private Button mActionButton;
	private Button mSecondActionButton;

	EnrollmentDetailSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_detail;
	}

	@Override
	void initComponentsImpl(View contentView) {
		super.initComponentsImpl(contentView);

		mMode = getIntent().getStringExtra(EXTRA_CLASS_ENROLL);
		mClass = enrollmentData.selectedClass;

		doStandardHeader(mClass.subject + " " + mClass.catalogNo);

		mStatusView = findViewById(R.id.enrollment_detail_status);
		mDetailsContainer = findViewById(R.id.enrollment_detail_container);
		mSectionsGroup = findViewById(R.id.enrollment_detail_sections);
		mRelatedLabel = findViewById(R.id.enrollment_detail_related_label);
		mActionButton = findViewById(R.id.enrollment_detail_action_button);
		mSecondActionButton = findViewById(R.id.enrollment_detail_second_action_button);

		mSectionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View checked = group.findViewById(checkedId);
				mSelectedSection = checked == null ? null : (EnrollmentClass) checked.getTag();
			}
		});

		showClass();

		if ("D".equals(mMode)) {
			// The related class travels in its toString (JSON) form.
			String related = getIntent().getStringExtra(EXTRA_CLASS_OBJECT);
			if (related != null) {
				try {
					mRelatedClass = new EnrollmentClass(new JSONObject(related));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mRelatedClass != null) {
				mRelatedLabel.setText(R.string.enrollment_related_class);
				mRelatedLabel.setVisibility(View.VISIBLE);
				TextView relatedText = findViewById(R.id.enrollment_detail_related_text);
				relatedText.setText(describe(mRelatedClass));
				relatedText.setVisibility(View.VISIBLE);
			}
			setAction(mActionButton, R.string.enrollment_drop_button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDrop(mClass, mRelatedClass);
				}
			});
		} else {
			if ("S".equals(mMode)) {
				setAction(mActionButton, R.string.enrollment_swap_button, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						swap();
					}
				});
			} else {
				setAction(mActionButton, R.string.enrollment_enroll_button, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enroll();
					}
				});
				if ("SC".equals(mMode)) {
					setAction(mSecondActionButton, R.string.enrollment_remove_from_cart_button, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeFromCart();
						}
					});
				} else if (enrollmentData.configData != null && enrollmentData.configData.shoppingCart) {
					setAction(mSecondActionButton, R.string.enrollment_add_to_cart_button, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addToCart();
						}
					});
				}
			}
			loadClassDetail();
		}
	}

	private void setAction(Button button, int textResId, View.OnClickListener listener) {
		button.setText(textResId);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	private void showClass() {
		((TextView) findViewById(R.id.enrollment_detail_title)).setText(mClass.classTitle);
		mStatusView.setText(getStatusText(mClass));

		mDetailsContainer.clearContent();
		mDetailsContainer.addUIBlockItem(controller.getMainActivity(), new UIBEnrollmentClassDetails.Params(controller.getMainActivity())
				.setEnrollment(mClass)
				.setDynamicFields(enrollmentData.configData == null ? null : enrollmentData.configData.DetailsView));
	}

	/**
	 * Reloads the class from the middleware: the answer is the class followed by its related
	 * sections, which are listed for the user to pick one.
	 */
	private void loadClassDetail() {
		enrollmentData.pullClassDetail(mClass, new IAsyncCallback<List<EnrollmentClass>>() {
			@Override
			public void onBegin() {
				enrollmentDialogs.progress(true);
			}

			@Override
			public void onComplete(List<EnrollmentClass> result) {
				enrollmentDialogs.progress(false);
				if (result == null || isKilled()) return;

				mSections.clear();
				for (EnrollmentClass c : result) {
					if (mClass.classNo != null && mClass.classNo.equals(c.classNo)) {
						mClass = c;
						enrollmentData.selectedClass = c;
					} else if (mClass.classNo != null && mClass.classNo.equals(c.relatedClassNo)) {
						mSections.add(c);
					}
				}
				showClass();
				showSections();
			}
		});
	}

	private void showSections() {
		mSectionsGroup.removeAllViews();
		mSelectedSection = null;
		if (mSections.isEmpty()) {
			mRelatedLabel.setVisibility(View.GONE);
			mSectionsGroup.setVisibility(View.GONE);
			return;
		}
		mRelatedLabel.setText(R.string.enrollment_select_section);
		mRelatedLabel.setVisibility(View.VISIBLE);
		for (EnrollmentClass section : mSections) {
			RadioButton radio = new RadioButton(parentContext);
			radio.setId(AndroidUtils.generateViewId());
			radio.setTag(section);
			radio.setText(describe(section) + "\n" + getStatusText(section));
			int padding = (int) AndroidUtils.dipToPixels(parentContext, 8);
			radio.setPadding(padding, padding, padding, padding);
			mSectionsGroup.addView(radio);
		}
		mSectionsGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * "Section 01D (class 10102)" followed by one line per meeting with its days and times.
	 */
	private String describe(EnrollmentClass c) {
		StringBuilder text = new StringBuilder(controller.getMainActivity().getString(R.string.enrollment_section_description, c.classSection, c.classNo));
		if (c.classMeetings != null) {
			for (ClassMeeting meeting : c.classMeetings) {
				String days = getMeetingDays(meeting);
				String times = (meeting.startTime == null || meeting.endTime == null) ? null : meeting.startTime + " - " + meeting.endTime;
				if (days == null && times == null) continue;
				text.append('\n');
				if (days != null) text.append(days);
				if (days != null && times != null) text.append(' ');
				if (times != null) text.append(times);
			}
		}
		return text.toString();
	}

	private String getMeetingDays(ClassMeeting meeting) {
		String[] flags = {meeting.monday, meeting.tuesday, meeting.wednesday, meeting.thursday, meeting.friday, meeting.saturday, meeting.sunday};
		int[] names = {R.string.monday_short, R.string.tuesday_short, R.string.wednesday_short, R.string.thursday_short,
				R.string.friday_short, R.string.saturday_short, R.string.sunday_short};
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < flags.length; i++) {
			if (!"Y".equals(flags[i])) continue;
			if (days.length() > 0) days.append(", ");
			days.append(getString(names[i]));
		}
		return days.length() == 0 ? null : days.toString();
	}

	/**
	 * The enrollment state of an enrolled class ("E" or "W"), otherwise its open seats or, when
	 * full, its wait list.
	 */
	private String getStatusText(EnrollmentClass c) {
		if ("E".equals(c.enrollmentStatus)) {
			return getString(R.string.enrollment_status_enrolled);
		}
		if ("W".equals(c.enrollmentStatus)) {
			return controller.getMainActivity().getString(R.string.enrollment_status_waitlisted, c.waitListPosition);
		}
		if (toInt(c.enrollmentTotal) < toInt(c.enrollmentCap)) {
			return controller.getMainActivity().getString(R.string.enrollment_status_seats,
					String.valueOf(toInt(c.enrollmentCap) - toInt(c.enrollmentTotal)), String.valueOf(toInt(c.enrollmentCap)));
		}
		return controller.getMainActivity().getString(R.string.enrollment_status_full, String.valueOf(toInt(c.waitListTotal)), String.valueOf(toInt(c.waitListCap)));
	}

	private static int toInt(String value) {
		return Utils.isTrimmedStringNullOrEmpty(value) ? 0 : Integer.parseInt(value.trim());
	}

	//**********
	// ACTIONS
	//**********

	/**
	 * Checks that a related section is chosen when the class has some, then asks whether to join
	 * the wait list when the class or the section is full and its wait list has room.
	 */
	private void enroll() {
		if (!mSections.isEmpty() && mSelectedSection == null) {
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.enrollment_select_section_required);
			return;
		}
		final EnrollmentClass section = mSelectedSection;
		final boolean waitList = isWaitingListClassFull(mClass) || (section != null && isWaitingListClassFull(section));
		String message = waitList
				? controller.getMainActivity().getString(R.string.enrollment_waitlist_prompt, mClass.classTitle)
				: controller.getMainActivity().getString(R.string.enrollment_enroll_confirm, mClass.classTitle);
		confirm(message, getString(waitList ? R.string.enrollment_waitlist_join : R.string.enrollment_enroll_button), new Runnable() {
			@Override
			public void run() {
				doEnroll(mClass, waitList, section, createStatusCallback(mClass.termNo, true, false));
			}
		});
	}

	private void swap() {
		if (!mSections.isEmpty() && mSelectedSection == null) {
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.enrollment_select_section_required);
			return;
		}
		final EnrollmentClass from = enrollmentData.selectedSwapFromClass;
		final EnrollmentClass section = mSelectedSection;
		enrollmentData.selectedSwapToClass = mClass;
		final boolean waitList = isWaitingListClassFull(mClass) || (section != null && isWaitingListClassFull(section));
		String message = waitList
				? controller.getMainActivity().getString(R.string.enrollment_waitlist_prompt, mClass.classTitle)
				: controller.getMainActivity().getString(R.string.enrollment_swap_confirm, from.classTitle, mClass.classTitle);
		confirm(message, getString(waitList ? R.string.enrollment_waitlist_join : R.string.enrollment_swap_button), new Runnable() {
			@Override
			public void run() {
				new HandleResourceAsync<EnrollStatus>(MWAPIEnrollment.callSwapEnroll(enrollmentData.url, from.institution, from.termNo, from.classNo,
						waitList, enrollmentData.selectedSwapToClass.classNo, section == null ? null : section.classNo),
						createStatusCallback(from.termNo, true, false)).executeOnExecutor(ThreadPool.getExecutor());
			}
		});
	}

	private void addToCart() {
		new HandleResourceAsync<EnrollStatus>(MWAPIEnrollment.callShoppingCartAdd(enrollmentData.url, mClass.institution, mClass.termNo, mClass.classNo, mClass.acadCareer),
				createStatusCallback(mClass.termNo, false, false)).executeOnExecutor(ThreadPool.getExecutor());
	}

	private void removeFromCart() {
		new HandleResourceAsync<EnrollStatus>(MWAPIEnrollment.callShoppingCartDrop(enrollmentData.url, mClass.institution, mClass.termNo, mClass.classNo, mClass.acadCareer),
				createStatusCallback(mClass.termNo, false, true)).executeOnExecutor(ThreadPool.getExecutor());
	}

}
