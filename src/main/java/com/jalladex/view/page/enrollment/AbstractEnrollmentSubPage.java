package com.jalladex.view.page.enrollment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.enrollment.widgets.EnrollmentIDialogs;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

abstract class AbstractEnrollmentSubPage<T extends AbstractEnrollmentSubPage.EnrollmentSubPageParams> extends AbstractSubPage {

	static final String EXTRA_URL = "com.readyeducation.web_url";

	static final String EXTRA_HTML_TEXT = "com.readyeducation.html_text";	

	private final T mParams;
	
	static final String EXTRA_CLASS_OBJECT =  "com.readyeducation.class.object";
	static final String EXTRA_CLASS_TERM =  "com.readyeducation.class.termNo";
	static final String EXTRA_CLASS_ACADCAREER =  "com.readyeducation.class.acadCareer";
	static final String EXTRA_CLASS_ENROLL =  "com.readyeducation.class.enroll";

	// generic list values
	static final String EXTRA_SEARCHABLE_LIST = "com.readyeducation.searchablelist";
	static final String EXTRA_BANNER_TITLE = "com.readyeducation.banner_title";
	static final String EXTRA_BANNER_SECOND_TITLE = "com.readyeducation.banner_secondtitle";
	static final String EXTRA_BANNER_THIRD_TITLE = "com.readyeducation.banner_thirdtitle";
	static final String EXTRA_SELECTED_VALUE = "com.readyeducation.selectedvalue";

	private View m_contentView;
	Context parentContext;

	EnrollmentData enrollmentData;
	EnrollmentIDialogs enrollmentDialogs;
	
	AbstractEnrollmentSubPage(MainView mainView, T params) {
		super(mainView);
		
		this.mParams = params;
	}

	@Override
	protected final void initComponents(View contentView) {
		initComponentsImpl(contentView);
	}

	void initComponentsImpl(View contentView) {
		
		parentContext = controller.getMainActivity();

		m_contentView = contentView;
		enrollmentDialogs = new EnrollmentIDialogs(m_contentView);
		
		enrollmentData = EnrollmentData.getInstance();
		
		// The term adapter lives in the shared EnrollmentData instance and is built only once.
		// Later pages reuse it, along with the context of the page that created it. The fields
		// above are still set on every call.
		if (enrollmentData.termAdapter != null) return;
		
		enrollmentData.termAdapter = new REListViewAdapter<Terms>(parentContext, R.layout.component_enrollment_spinner_item) {

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				final TextView view = (TextView) super.getDropDownView(position,convertView, parent);
				final Terms term = getItem(position);
				// A null item keeps the text the superclass already set.
				if (term != null){
					view.setText(term.TermDescr);
				}
				return view;
			}

			@Override
			public View ollGetView(int position,View convertView, ViewGroup parent){
				final TextView view = (TextView) super.ollGetView(position,convertView, parent);
				final Terms term = getItem(position);
				if (term != null){
					view.setText(term.TermDescr);
				}
				return view;
			}

		};
		enrollmentData.termAdapter.setDropDownViewResource(R.layout.component_enrollment_spinner_item_text);
	}

	/**
	 * Returns true when enrollment is at or over its cap and the wait list still has room.
	 * Example: 30 of 30 enrolled with 2 of 5 waitlisted gives true, and 3 of 5 waitlisted with 29
	 * of 30 enrolled gives false. Blank fields count as 0 and non-numeric text throws
	 * NumberFormatException. The class must not be null.
	 */
	static boolean isWaitingListClassFull(EnrollmentClass _class) {
		String value_enrollTotal = _class.enrollmentTotal;
		String value_enrollCap = _class.enrollmentCap;
		String value_waitListTotal = _class.waitListTotal;
		String value_waitListCap = _class.waitListCap;

		int enrollTotal = Utils.isTrimmedStringNullOrEmpty(value_enrollTotal)?0:Integer.parseInt(value_enrollTotal);
		int enrollCap = Utils.isTrimmedStringNullOrEmpty(value_enrollCap)?0:Integer.parseInt(value_enrollCap);
		int waitListTotal = Utils.isTrimmedStringNullOrEmpty(value_waitListTotal)?0:Integer.parseInt(value_waitListTotal);
		int waitListCap = Utils.isTrimmedStringNullOrEmpty(value_waitListCap)?0:Integer.parseInt(value_waitListCap);

		boolean result = enrollTotal >= enrollCap && waitListTotal < waitListCap; 
		return result;
	}

	static boolean isWaitlistClass(EnrollmentClass _class) {
		if (_class == null) return false;

		String value_enrollTotal = _class.enrollmentTotal;
		String value_enrollCap = _class.enrollmentCap;
		String value_waitListTotal = _class.waitListTotal;
		String value_waitListCap = _class.waitListCap;

		int enrollTotal = Utils.isTrimmedStringNullOrEmpty(value_enrollTotal)?0:Integer.parseInt(value_enrollTotal);
		int enrollCap = Utils.isTrimmedStringNullOrEmpty(value_enrollCap)?0:Integer.parseInt(value_enrollCap);
		int waitListTotal = Utils.isTrimmedStringNullOrEmpty(value_waitListTotal)?0:Integer.parseInt(value_waitListTotal);
		int waitListCap = Utils.isTrimmedStringNullOrEmpty(value_waitListCap)?0:Integer.parseInt(value_waitListCap);

		boolean result = false;
		// A class that is full with a full wait list is rejected first. Otherwise the result
		// depends only on wait-list room, so when both wait-list numbers are blank (0 and 0) it is
		// false.
		if (enrollTotal >= enrollCap && waitListTotal >= waitListCap){
			return result;
		}
		if (waitListTotal < waitListCap){
			result = true;
		}
		return result;
	}

	static boolean isWaitListEnrollment(EnrollmentClass _class) {
		if (_class == null) return false;
		
		String value_waitListAvail = _class.waitListAvail;
		String value_enrollAvail = _class.enrollmentAvail;
		String value_enrollmentStatus = _class.enrollmentStatus;
		
		boolean enrolled = Utils.isTrimmedStringNullOrEmpty(value_enrollmentStatus)?false:value_enrollmentStatus.equals("E");
		int waitListAvail = Utils.isTrimmedStringNullOrEmpty(value_waitListAvail)?0:Integer.parseInt(value_waitListAvail);
		int enrollAvail = Utils.isTrimmedStringNullOrEmpty(value_enrollAvail)?0:Integer.parseInt(value_enrollAvail);
		
		boolean result = false;	
		// True only when wait-list seats are open, no enrollment seats remain and the status is
		// not "E". Example: waitListAvail 3 with enrollAvail 0 and status "W" gives true.
		if (waitListAvail > 0 && enrollAvail <= 0 && !enrolled){
			result = true;
		}
		
		return result;
	}

	
	EnrollmentClass getRelatedEnrollmentClass(Terms term, EnrollmentClass enrollClass) {
		if (enrollClass.relatedClassNo == null) return null; 
		final List<EnrollmentClass> classes = enrollmentData.getEnrollments(term);
		return getRelatedClass(classes, enrollClass);
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public boolean interceptBackButtonAction() {
		// Returning true consumes the back press after closing this sub-page.
		closeSubPage();
		return true;
	}

	final LayoutInflater getLayoutInflater() {
		return controller.getMainActivity().getLayoutInflater();
	}

	final Resources getResources() {
		return controller.getMainActivity().getResources();
	}

	final String getString(int id) {
		return controller.getMainActivity().getString(id);
	}

	final Intent getIntent() {
		return mParams.getIntent();
	}

	void doStandardHeader(String title, final View.OnClickListener backClickListener) {
		TextView tv_title = (TextView)findViewById(R.id.header_title_id);
		tv_title.setText(title);

		findViewById(R.id.action_header_navigation_id).setOnClickListener(backClickListener);
	}

	void hideKeyboard(){
		AndroidUtils.hideSoftKeyboard(parentContext, m_contentView);
	}

	/**
	 * Closes enrollment sub-pages in list order until it reaches the requested parent class or a
	 * page that is not an enrollment sub-page. The pages are copied to an array first, so closing
	 * pages does not disturb the loop.
	 */
	void viewParentSubPage(Class<? extends AbstractEnrollmentSubPage> parent) {
		AbstractPage[] pages = controller.getMainView().getPagesContainer().getPagesList().toArray(new AbstractPage[]{});
		for (AbstractPage abstractPage : pages) {		
			if (parent.equals(abstractPage.getClass())) break;
			if (AbstractEnrollmentSubPage.class.isAssignableFrom(abstractPage.getClass()))
				abstractPage.closeSubPageWithoutAnimation();
			else
				break;
		}
	}

	/**
	 * Waits on the future off the UI thread. onBegin runs before the wait and onComplete runs
	 * after it on the UI thread. A failed or interrupted future reaches onComplete as null.
	 */
	static class HandleListAsync<T extends AbstractMWResource> extends AsyncTask<Void,Void,List<T>> {
		private final Future<List<T>> mFuture;
		private final IAsyncCallback<List<T>> mCallback;

		HandleListAsync(Future<List<T>> future, IAsyncCallback<List<T>> callback) {
			mFuture = future;
			mCallback = callback;
		}

		@Override
		protected List<T> doInBackground(Void... arg0) {
			try {
				List<T> result = mFuture.get();
				return result;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<T> result) {
			if (mCallback != null) mCallback.onComplete(result);
		}

		@Override
		protected void onPreExecute() {
			if (mCallback != null) mCallback.onBegin();
		}
	}

	static class HandleResourceAsync<T extends AbstractMWResource> extends AsyncTask<Void,Void,T> {
		private final Future<T> mFuture;
		private final IAsyncCallback<T> mCallback;

		HandleResourceAsync(Future<T> future, IAsyncCallback<T> callback) {
			mFuture = future;
			mCallback = callback;
		}

		@Override
		protected T doInBackground(Void... arg0) {
			try {
				T result = mFuture.get();
				return result;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(T result) {
			if (mCallback != null) mCallback.onComplete(result);
		}

		@Override
		protected void onPreExecute() {
			if (mCallback != null) mCallback.onBegin();
		}
	}

	void doEnroll(final EnrollmentClass enrollClass, final boolean drop, final IAsyncCallback<EnrollStatus> iAsyncCallback){
		doEnroll(enrollClass, drop, null, iAsyncCallback);
	}

	void doEnroll(final EnrollmentClass enrollClass, final boolean drop, final EnrollmentClass dropClass, final IAsyncCallback<EnrollStatus> iAsyncCallback){
		doEnroll(enrollClass, enrollClass.classNo, drop, dropClass, iAsyncCallback);
	}

	void doEnroll(final EnrollmentClass enrollClass, String classNo, final boolean drop, final EnrollmentClass dropClass, final IAsyncCallback<EnrollStatus> iAsyncCallback){		
		// Without a URL no request is made and the callback completes right away with null.
		if (enrollmentData.url == null) {
			if (iAsyncCallback != null) {
				iAsyncCallback.onComplete(null);
			}
			return;
		}
			
		// A null dropClass sends a null drop class number.
		final Future<EnrollStatus> future = MWAPIEnrollment.callEnroll(enrollmentData.url,
				enrollClass.institution, enrollClass.termNo, classNo,
				drop, (dropClass == null)?null:dropClass.classNo);

		new HandleResourceAsync<EnrollStatus>(future, iAsyncCallback)
		.executeOnExecutor(ThreadPool.getExecutor(), new Void[] {});
	}

	void doSearch(final IAsyncCallback<List<EnrollmentClass>> iAsyncCallback){
		doSearch(enrollmentData.searchCriteria,iAsyncCallback);
	}

	void doSearch(final JSONObject searchCriteria, final IAsyncCallback<List<EnrollmentClass>> iAsyncCallback){		
		final Future future = MWAPIEnrollment.callSearch(enrollmentData.url, searchCriteria, 1);
		// Unwraps the first element of the search tuple on the pool. A null tuple or any failure
		// yields a null list, which reaches the callback the same way as a failed request.
		Future<List<EnrollmentClass>> classResults = new ThreadPool<List<EnrollmentClass>>().schedule(new Callable<List<EnrollmentClass>>() {
			@Override
			public List<EnrollmentClass> call(){
				try {
					Tuple2NN result = (Tuple2NN) future.get();
					if (result != null) return (List<EnrollmentClass>) result.get1();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
		
		new HandleListAsync<EnrollmentClass>(classResults, iAsyncCallback).executeOnExecutor(ThreadPool.getExecutor(), new Void[] {});
	}

	/**
	 * The first argument supplies institution, term and class number. The second argument's class
	 * number, if present, is sent as the drop class.
	 */
	void doDrop(final EnrollmentClass dropClass, final EnrollmentClass _class, final IAsyncCallback<EnrollStatus> iAsyncCallback){
		doDrop(dropClass, dropClass.classNo, _class, iAsyncCallback);
	}

	void doDrop(final EnrollmentClass enrollClass, String classNo, final EnrollmentClass dropClass, final IAsyncCallback<EnrollStatus> iAsyncCallback){		
		final Future<EnrollStatus> future = MWAPIEnrollment.callDrop(enrollmentData.url,
				enrollClass.institution, enrollClass.termNo, classNo,
				(dropClass == null)?null:dropClass.classNo);
		new HandleResourceAsync<EnrollStatus>(future, iAsyncCallback).executeOnExecutor(ThreadPool.getExecutor(), new Void[] {});
	}

	static final String RECORDTYPE_CLASS = "CLASS";
	static final String RECORDTYPE_RELATED = "RELATED";
	static final String RECORDTYPE_COURSE = "COURSE";
	static final String RECORDTYPE_AUTO = "AUTO";

	/**
	 * Returns the first class whose number matches relatedClassNo. Returns null when there is no
	 * related number or no match.
	 */
	EnrollmentClass getRelatedClass(List<EnrollmentClass> classes, EnrollmentClass _class) {
		if (_class.relatedClassNo == null) return null;
		for (EnrollmentClass enrollmentClass : classes) {
			if (_class.relatedClassNo.equals(enrollmentClass.classNo))
				return enrollmentClass;
		}
		return null;
	}
	
	void unselect(final REAListView listView, String classNo){
		if (listView == null || classNo == null) return;
		
		final int count = listView.getCount();
		// getCount is the adapter size, but getChildAt only reaches views currently attached, so
		// rows beyond them come back null and are skipped. Rows that are not on screen are never
		// unchecked.
		for (int i=0;i<count;i++){
			final View view = listView.getChildAt(i);
			if (view == null) continue;			
			final RadioButton radio= (RadioButton)view.findViewById(R.id.enrollment_list_item_radio_button);
			if (radio == null || radio.isChecked() == false) continue;
			final EnrollmentClass enrollClass = (EnrollmentClass)radio.getTag(R.id.enrollment_list_item_radio_button);
			if (enrollClass == null || classNo.equals(enrollClass.classNo) == false) continue;
			radio.setChecked(false);
			// Stops at the first checked radio button for this class number.
			break;
		}

	}
	
	void unselect(final REAListView listView){
		if (listView == null) return;
		
		final int count = listView.getCount();
		for (int i=0;i<count;i++){
			final View view = listView.getChildAt(i);
			if (view == null) continue;			
			final RadioButton radio= (RadioButton)view.findViewById(R.id.enrollment_list_item_radio_button);
			if (radio == null || radio.isChecked() == false) continue;
			final EnrollmentClass enrollClass = (EnrollmentClass)radio.getTag(R.id.enrollment_list_item_radio_button);
			if (enrollClass == null) continue;
			// Unlike the overload above, this one unchecks every checked row that carries a class
			// tag.
			radio.setChecked(false);
		}

	}
	
	public static class EnrollmentSubPageParams{
		final Intent mIntent;
		EnrollmentSubPageParams() {
			// The default constructor supplies an empty Intent, so getIntent is non-null on this
			// path.
			this(new Intent());
		}
		
		EnrollmentSubPageParams(Intent intent){
			mIntent = intent;
		}
		
		Intent getIntent() {
			return mIntent;
		}
	}

}
