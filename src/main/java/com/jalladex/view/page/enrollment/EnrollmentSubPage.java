package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.SessionManager;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.middlewareapi.MWAPIBridge;
import com.jalladex.middlewareapi.MWAPICredentials;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.Appointment;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class EnrollmentSubPage extends AbstractEnrollmentSubPage implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private Future<String> mFutureCollegeSchedulerUrl;
	
	private SpinnerWithTextViewAttributes mTermSpinner;		
	private boolean spinneractive;

	private TextView mEmptyTextView;
	private TextView mEmptyDetailsView;
	private Dialog mEnrollmentProgressDialog;	
	private LinearLayout courseDetailEmptyLayout;
	
	private PullToRefreshListViewContainer mPullToRefreshContainer;
	private UIBlockLVAdapter mClassesListAdapter;  
	private EnrollmentActionsDrawer mActionsView;
	private View mActionsButton;
	
	private boolean refreshingMode;
	
	public EnrollmentSubPage(MainView parent) {
		super(parent, new EnrollmentSubPageParams());
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ENROLLMENT_HOME;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_home;
	}
	
	@Override
	protected void initComponentsImpl(View mainView) {
		super.initComponentsImpl(mainView);
		EnrollmentData.initInstance(controller.getAcademicAccountManager().getIntegrationConfigDataForExtraDataType(1));

		SessionManager sessionManager = controller.getSessionManager();
		
		User me = sessionManager.getCurrentUser();
		Session mySession = sessionManager.getCurrentSession();

		// Without a signed-in user and session the page closes before any view is looked up, so
		// the view fields stay null.
		if(me == null || mySession == null) { 
			closeSubPage(); 
			return; 
		}
		
		// Credentials are set before the scheduler URL call below, which is started here so it can
		// finish before the user taps the scheduler.
		MWAPICredentials cred = MWAPICredentials.getInstance();
		cred.setUser(me.email);
		cred.setSessionId(mySession.id);
		
		// A missing integration URL aborts the page with a server-error toast.
		if(enrollmentData.url != null) {
			mFutureCollegeSchedulerUrl = MWAPIEnrollment.callCollegeSchedulerUrl(enrollmentData.url);
		} else {
			AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.integration_error_message_server);
			closeSubPage();
			return;
		}

		doStandardHeader(getTitleString(), this);
		
		mEmptyTextView = findViewById(android.R.id.empty);
		mEmptyTextView.setVisibility(View.GONE);		
		mTermSpinner = findViewById(R.id.enrollment_spinner_id);
		mTermSpinner.setPrompt(getString(R.string.select_enrollment_term));  
		mTermSpinner.setSelectorDrawable(R.drawable.spinner_holo_light);
		mTermSpinner.setAdapter(enrollmentData.termAdapter);
		mTermSpinner.setOnItemSelectedListener(this);
		
		courseDetailEmptyLayout = findViewById(R.id.enrollment_empty_section_details_id);
		courseDetailEmptyLayout.setVisibility(View.GONE);

		mEmptyDetailsView = findViewById(R.id.empty_section_details_id);	
		mEmptyDetailsView.setOnClickListener(null);

		mClassesListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);
		
		mPullToRefreshContainer = findViewById(R.id.enrollment_list);
		mPullToRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh(true);
			}
		});
		
		// The swipe gesture stays off until a non-empty enrollment list has been shown.
		mPullToRefreshContainer.setPullToRefreshMotionEnabled(false);
		mPullToRefreshContainer.setAdapter(mClassesListAdapter);
		
		REAListView listView = mPullToRefreshContainer.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		View search = findViewById(R.id.enrollment_search_fab_button);
		View imageView = search.findViewById(R.id.enrollment_search_fab_button_icon);
		Drawable drawable = imageView.getBackground();
		DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
		int brandingColor = AppBranding.getBrandingColorForUIControl(parentContext);
		drawable = imageView.getBackground();
		DrawableCompat.setTint(drawable, brandingColor);
		// The id is replaced so clicks reach the enrollment_search_container_id branch of onClick.
		search.setId(R.id.enrollment_search_container_id);
		search.setOnClickListener(this);
		
		mActionsView = findViewById(R.id.actionsView);
		mActionsView.setDelegate(this);
		
		mActionsButton = findViewById(R.id.actions_icon_button);
		mActionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActionsView.show();
			}
		});

		// Cleared before terms load so the selection event fired while filling the spinner does
		// not trigger a second refresh.
		spinneractive = false;
		enrollmentDialogs.resetProgress();
		enrollmentData.pullTerms(
				new IAsyncCallback<List<Terms>>() {
	
					@Override
					public void onComplete(List<Terms> result) {
						termsTaskComnplete(result);
					}
					
					@Override
					public void onBegin() {
						termsTaskBegin();
					}
			
		}, true);
	}


	@Override
	public void onClick(View view) {
		Intent intent;
		AbstractEnrollmentSubPage subPage;
		int i = view.getId();
		if(i == R.id.action_header_navigation_id){	
			closeSubPage();
		}else if(i == R.id.enrollment_search_container_id){
			intent = new Intent();
			
			intent.putExtra("com.readyeducation.banner_title", getString(R.string.enrollment_search_title));
			
			subPage = new EnrollmentSearchSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent));
			openPage(subPage);
		} else if(i == R.id.enrollment_planner_container_id) {
			intent = new Intent();
			// Relies on a term being selected in the spinner.
			intent.putExtra("com.readyeducation.class.acadCareer", ((Terms)mTermSpinner.getSelectedItem()).AcadCareer);
			subPage = new EnrollmentPlannerSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent));
			openPage(subPage);
		} else if(i == R.id.enrollment_cscheduler_container_id) {
			String cSchedulerUrl = getCollegeSchedulerUrl();
			if(cSchedulerUrl !=null) {
				intent = new Intent();
				intent.putExtra("com.readyeducation.banner_title", getString(R.string.enrollment_college_scheduler));
				intent.putExtra("com.readyeducation.web_url", cSchedulerUrl);
				subPage = new CollegeSchedulerSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent));
				openPage(subPage);
			}
		} else if(i == R.id.enrollment_drop_container_id){
			Drop();
		} else if(i == R.id.enrollment_shoppingcart_container_id) {
			// Ignored while an enrollment load is still in progress.
			if(enrollmentDialogs.isInProgress()) return;
			intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "SC");
			intent.putExtra("com.readyeducation.banner_title", getString(R.string.shopping_car_enrollment_title));

			subPage = new EnrollmentClassesSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent));
			openPage(subPage);				
		} else if(i == R.id.popup_list_item_id) {
			
			if(mActionsView.isShowing()) {
				mActionsView.hide();
			}
			
			String value = (String)view.getTag();
			if(getString(R.string.drop_class_enrollment).equals(value)) {
				Drop();
			} else if(getString(R.string.swap_class_enrollment).equals(value)){
				intent = new Intent();
				intent.putExtra("com.readyeducation.class.enroll", "S");
				intent.putExtra("com.readyeducation.banner_title", getString(R.string.swap_enrollment_title));
				subPage = new SwapClassesSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent));	
				openPage(subPage);
			}
		}	
	}

	private void Drop() {
		Terms t = (Terms)mTermSpinner.getSelectedItem();
		List<EnrollmentClass> studentdrops = enrollmentData.getEnrollments(t);
		// The drop page opens only when the selected term has enrollments; an empty list does
		// nothing.
		if(!studentdrops.isEmpty()) {
			Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "D");

			// With no term the title ends in " - " followed by nothing.
			intent.putExtra("com.readyeducation.banner_title", getString(R.string.drop_enrollment_title) + " - " + (t==null?"":((Terms)t).TermDescr));
			AbstractEnrollmentSubPage subPage = new EnrollmentClassesSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent));

			openPage(subPage);
		}
	}

	private void enrollentListTaskComplete(List<EnrollmentClass> result) {
		mPullToRefreshContainer.onRefreshComplete();
		enrollmentDialogs.progress(false);
		if(mEnrollmentProgressDialog!=null && mEnrollmentProgressDialog.isShowing())
			mEnrollmentProgressDialog.dismiss();
		// Nulled after dismissal so the next begin callback builds a fresh dialog.
		mEnrollmentProgressDialog = null;
		refreshingMode = false;		
		if(result!=null && !result.isEmpty()) {
			MainActivity activity = controller.getMainActivity();
			List<DynamicFields> dfll = null;
			if(enrollmentData.configData!=null)
				dfll = enrollmentData.configData.DefaultList;
			
			final List<EnrollmentClass> enrollments = result;
			final Terms term = (Terms)mTermSpinner.getSelectedItem();
			mClassesListAdapter.clear();
			for(final EnrollmentClass enrollment: enrollments) {
				UIBEnrollmentClassListItem.Params params;
				params = new UIBEnrollmentClassListItem.Params(activity).setEnrollment(enrollment).setDynamicFields(dfll);
				
				params.setOnClickAction(new REAOnClickListener(AppAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						enrollmentData.selectedClass = enrollment;
						Intent intent = new Intent();
						intent.putExtra("com.readyeducation.class.enroll", "D");
						// The related class is passed in its toString form and is left out when
						// none is found.
						EnrollmentClass c = getRelatedEnrollmentClass(term, enrollmentData.selectedClass);
						if(c!=null)					
							intent.putExtra("com.readyeducation.class.object", c.toString());
						AbstractEnrollmentSubPage subPage = new EnrollmentDetailSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent));
						openPage(subPage);
					}
				});
				
				mClassesListAdapter.add(params);				
			}
			mActionsView.showDropAction();
			mActionsButton.setVisibility(View.VISIBLE);
			mClassesListAdapter.notifyDataSetChanged();
			mPullToRefreshContainer.setPullToRefreshMotionEnabled(true);
		} else {

			mEmptyTextView.setVisibility(View.GONE);
			if(mEmptyDetailsView!=null) {
				String term_mess = getString(R.string.msg_no_enrollment_term);
				Terms selectedTerm = ((Terms)mTermSpinner.getSelectedItem());
				if(selectedTerm!=null) {
					term_mess = selectedTerm.TermDescr;
				}

				String msg = getString(R.string.msg_no_enrollment_classes) + " " + term_mess;
				mEmptyDetailsView.setText(msg);
			}
			courseDetailEmptyLayout.setVisibility(View.VISIBLE);
			// The drop action is hidden for an empty list. The actions button is hidden only when
			// no other action is left.
			mActionsView.hideDropAction();
			if(mActionsView.getActionsCount()==0)
				mActionsButton.setVisibility(View.GONE);
		}
	}

	private void refresh(boolean hardRefresh) {

		// A hard refresh from the swipe gesture discards cached enrollments; other callers reuse
		// them.
		if(hardRefresh) enrollmentData.resetEnrollments();
		refreshingMode = true;
		// Re-enabled here because an empty terms result disables the spinner.
		mTermSpinner.setEnabled(true);
		courseDetailEmptyLayout.setVisibility(View.GONE);
		
		// With no terms cached, the terms are reloaded first. Their completion then selects a term
		// and fetches its enrollments.
		if (enrollmentData.getTerms(true).isEmpty()) {
			enrollmentData.pullTerms(new IAsyncCallback<List<Terms>>() {
				
				@Override
				public void onComplete(List<Terms> result) {
					termsTaskComnplete(result);
				}
				
				@Override
				public void onBegin() {
					termsTaskBegin();
				}
			}, true);
		}
		else {
			Terms term = (Terms)mTermSpinner.getSelectedItem();
			
			if(term!=null) {
				String termno = term.TermNo;
				Appointment appointment = term.appointment;				
				if(appointment != null) {	
					handleAppointment(termno, appointment);
				}else {
					enrollmentData.pullEnrollments(termno, new IAsyncCallback<List<EnrollmentClass>>() {
	
						@Override
						public void onBegin() {
							enrollmenListTaskBegin();
						}
	
						@Override
						public void onComplete(List<EnrollmentClass> result) {
							enrollentListTaskComplete(result);
						}
	
					});					
				}
			}
		}
	}

	private void termsTaskBegin() {
		mEmptyTextView.setVisibility(View.GONE);
		enrollmentDialogs.progress(true);
		// No modal dialog is shown while refreshingMode is true, that is, while a load started by
		// refresh() is running. An existing dialog is reused rather than created twice.
		if(!refreshingMode && (mEnrollmentProgressDialog==null || !mEnrollmentProgressDialog.isShowing()) ) {
			if(mEnrollmentProgressDialog==null) {
				mEnrollmentProgressDialog = enrollmentDialogs.progress(parentContext, getString(R.string.please_wait), getString(R.string.loading));
			}
			if(!mEnrollmentProgressDialog.isShowing())
				mEnrollmentProgressDialog.show();
		}
		// The adapter is emptied at the start so the addAll on completion does not append to terms
		// from an earlier load.
		enrollmentData.termAdapter.clear();		
	}

	private void termsTaskComnplete(List<Terms> result) {
		enrollmentDialogs.progress(false);
		if(mEnrollmentProgressDialog!=null && mEnrollmentProgressDialog.isShowing())
			mEnrollmentProgressDialog.dismiss();
		// Nulled after dismissal so the next begin callback builds a fresh dialog.
		mEnrollmentProgressDialog = null;
		refreshingMode = false;

		if(result!=null && !result.isEmpty()) {
			enrollmentData.termAdapter.addAll(result);
			// Prefers the term whose date range contains now. With none, the first term is
			// selected.
			int position = getCurrentTermPosition();
			if(position>=0)
				mTermSpinner.setSelection(position);
			else
				mTermSpinner.setSelection(0);
			// The chosen term is stored in the shared data before fetching, so viewDisplayed can
			// compare the spinner against it later.
			enrollmentData.selectedTerm = (Terms)mTermSpinner.getSelectedItem();
			fetchData();
		}else {
			// No terms: the spinner is disabled until the next refresh, and the empty-terms
			// message is shown.
			mTermSpinner.setEnabled(false);
			mEmptyTextView.setVisibility(View.GONE);
			if(mEmptyDetailsView!=null) {
				mEmptyDetailsView.setText(getString(R.string.enrollment_no_term_msg));
			}
			courseDetailEmptyLayout.setVisibility(View.VISIBLE);			
		}
	}
	
	private void handleAppointment(String termno, Appointment appointment) {
		Long t = appointment.start;
		
		// Enrollments are pulled only once the appointment start, in epoch milliseconds, has
		// passed. Before that the list is not loaded and the start date and time are shown
		// instead.
		if(System.currentTimeMillis()>t){

			enrollmentData.pullEnrollments(termno, new IAsyncCallback<List<EnrollmentClass>>() {

				@Override
				public void onBegin() {
					enrollmenListTaskBegin();
				}

				@Override
				public void onComplete(List<EnrollmentClass> result) {
					enrollentListTaskComplete(result);
				}

			});
		}else {

			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			String date = dateFormat.format(new Date(t));
			boolean is24HrsFormat = RETimeFormatter.is24HourFormat(parentContext);
			dateFormat.applyPattern("hh:mm a");
			if(is24HrsFormat) {
				dateFormat.applyPattern("HH:mm a");
			}
			String time = dateFormat.format(new Date(t));
			mEmptyTextView.setText(controller.getMainActivity().getString(R.string.msg_enrollment_date, date,time));
			mEmptyTextView.setVisibility(View.VISIBLE);
			// The term's classes are not loaded yet, so the previous term's rows go.
			mClassesListAdapter.clear();
			mClassesListAdapter.notifyDataSetChanged();
			if(mEnrollmentProgressDialog!=null && mEnrollmentProgressDialog.isShowing())
				mEnrollmentProgressDialog.dismiss();
			mEnrollmentProgressDialog = null;
		}

	}

	private void fetchData() {
		Terms term = (Terms)mTermSpinner.getSelectedItem();
		if(term!=null) {
			String termno = term.TermNo;
			Appointment appointment = term.appointment;
			
			if(appointment != null) {	
				handleAppointment(termno, appointment);
			}else {
				enrollmentData.pullEnrollments(termno, new IAsyncCallback<List<EnrollmentClass>>() {

					@Override
					public void onBegin() {
						enrollmenListTaskBegin();
					}

					@Override
					public void onComplete(List<EnrollmentClass> result) {
						enrollentListTaskComplete(result);
					}

				});
			}
		}else {
			// No selected term: the load state is closed out and the generic "no term" message is
			// shown.
			if(mEnrollmentProgressDialog!=null && mEnrollmentProgressDialog.isShowing())
				mEnrollmentProgressDialog.dismiss();
			mEnrollmentProgressDialog = null;
			refreshingMode = false;
			mEmptyTextView.setVisibility(View.GONE);
			if(mEmptyDetailsView!=null) {
				String term_mess = getString(R.string.msg_no_enrollment_term);
				String msg = getString(R.string.msg_no_enrollment_classes) + " "+ term_mess;
				mEmptyDetailsView.setText(msg);
			}
			courseDetailEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the index of the first term with TermBeginDate < now < TermEndDate, both bounds
	 * exclusive, skipping null items. Returns -1 when none matches or the adapter is empty.
	 */
	private int getCurrentTermPosition() {
		int size = enrollmentData.termAdapter.getCount();
		Terms term;
		long now = System.currentTimeMillis();
		for(int i=0;i<size;i++) {
			term = enrollmentData.termAdapter.getItem(i);
			if(term!=null && term.TermBeginDate<now && term.TermEndDate>now)
				return i;
		}
		return -1;
	}

	private void enrollmenListTaskBegin() {
		mEmptyTextView.setVisibility(View.GONE);
		courseDetailEmptyLayout.setVisibility(View.GONE);
		enrollmentDialogs.progress(true);

		// Old rows are cleared at the start of each load so a failed or empty result never shows
		// the previous term's classes.
		mClassesListAdapter.clear(); 
		mClassesListAdapter.notifyDataSetChanged();
	
		if(!refreshingMode && (mEnrollmentProgressDialog==null || !mEnrollmentProgressDialog.isShowing())) {
			if (mEnrollmentProgressDialog == null) {
				mEnrollmentProgressDialog = enrollmentDialogs.progress(parentContext, getString(R.string.please_wait), getString(R.string.loading));
			}
			
			if (!mEnrollmentProgressDialog.isShowing()) {
				mEnrollmentProgressDialog.show();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Terms selectedTerm;
		// The first selection event is swallowed because spinneractive starts false, so only later
		// user choices reset selectedTerm and refresh. A null item at the position is ignored as
		// well.
		if(spinneractive && (selectedTerm = (Terms)parent.getItemAtPosition(position))!=null) {
			enrollmentData.selectedTerm = selectedTerm;
			refresh(false);
		}

		spinneractive = true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { /*empty*/ }
	
	@Override
	public synchronized void kill() {
		// The dialog is dismissed, then the shared enrollment state, credentials and bridge are
		// cleared before the page is torn down.
		if (mEnrollmentProgressDialog != null && mEnrollmentProgressDialog.isShowing()) {
			mEnrollmentProgressDialog.dismiss();
		}

		enrollmentData.reset();
		MWAPICredentials.getInstance().clear();
		MWAPIBridge.clear();
		
		super.kill();		
	}

	private String getCollegeSchedulerUrl() {
		if(mFutureCollegeSchedulerUrl == null) return null;
		
		String url;
		try {
			// Blocks until the scheduler URL request finishes. Any failure, including
			// interruption, yields null, and the click then opens nothing.
			url = mFutureCollegeSchedulerUrl.get();
		} catch(Exception e) {
			e.printStackTrace();
			url = null;
		}
		return url;		
	}

	@Override
	public void viewDisplayed() {
		super.viewDisplayed();
		
		Object o = mTermSpinner.getSelectedItem();
		// Another page may have changed enrollmentData.selectedTerm. In that case the spinner is
		// moved back to it and the page refreshes. Otherwise it refreshes only when
		// isEnrollmentsUIRefreshRequired is set, and clears the flag so this happens once.
		if(o!=null && !o.equals(enrollmentData.selectedTerm)) {
			mTermSpinner.setSelection(enrollmentData.termAdapter.getPosition(enrollmentData.selectedTerm));
		} else {
			if(!enrollmentData.isEnrollmentsUIRefreshRequired) {
				return;
			}
			enrollmentData.isEnrollmentsUIRefreshRequired = false;
		}
		
		refresh(false);
	}

	@Override
	public boolean interceptBackButtonAction() {
		// Back closes the actions drawer first and is consumed; only then does the default back
		// handling run.
		if(mActionsView.isShowing()) {
			mActionsView.hide();
			return true;
		} else {
			return super.interceptBackButtonAction();
		}
	}

}
