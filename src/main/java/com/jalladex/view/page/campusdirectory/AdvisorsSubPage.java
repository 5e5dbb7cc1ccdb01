package com.jalladex.view.page.campusdirectory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists advisors grouped by semester. Each group is a semester name header followed by its
 * advisors.
 */
public class AdvisorsSubPage extends AbstractSubPage {
	
	/**
	 * Items are either Advisor rows or String semester headers, so the type is Object.
	 */
	private REPagedLVAdapter<Object>    advisorListAdapter;

	public AdvisorsSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ADVISORS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_advisors;
	}
	@Override
	protected int getTitleStringResId() {
		return R.string.advisors;
	}
	@Override
	protected void initComponents(View rootContentView) {
		PullToRefreshListViewContainer advisorsListView = (PullToRefreshListViewContainer) rootContentView.findViewById(R.id.subpage_advisors_listview);
		advisorListAdapter = new REPagedLVAdapter<Object> (controller.getMainActivity(), advisorsListView) {
			
			private static final int ITEM_VIEW_TYPE_ADVISOR   = 0;
			private static final int ITEM_VIEW_TYPE_TITLE     = 1;
			@Override
			public int getViewTypeCount() {
				// Must match the two ITEM_VIEW_TYPE constants below.
				return 2;
			}
			@Override
			public int getItemViewType(int position) {
				Object item = getItem(position);
				if (item instanceof Advisor) {
					return ITEM_VIEW_TYPE_ADVISOR;
				} else
					return ITEM_VIEW_TYPE_TITLE;
			}
			@Override
			protected boolean ollIsEnabled(int position) {
				Object item = getItem(position);
				if (item instanceof Advisor) {
					Advisor advisor = (Advisor) item;
					return !Utils.isStringNullOrEmpty(advisor.phone) || !Utils.isStringNullOrEmpty(advisor.email);
				} else
					return false;
			}
			@Override
			protected View createView(int position, Object item, ViewGroup parent, View convertView) {
				
				Object genericItem = getItem(position);
				if (genericItem instanceof Advisor) {
					Advisor advisor = (Advisor) genericItem;
					List<String> contacts = new ArrayList<String>();
					if(!Utils.isStringNullOrEmpty(advisor.phone)) contacts.add(advisor.phone);
					if(!Utils.isStringNullOrEmpty(advisor.email)) contacts.add(advisor.email);
					
					
					// The description is null when there is no contact. Otherwise it is the phone
					// and the email on separate lines.
					String contactInfo = contacts.isEmpty() ? null : Utils.objectCollectionToStringWithSeparator(contacts, "\n");
					SimpleListElementDisplay.SLEDParams.Builder sledBuilder = new SimpleListElementDisplay.SLEDParams.Builder();
					sledBuilder.setTitle(advisor.name).setLongDescription(contactInfo);
					return REListElementDisplay.getViewForListAdapter(controller, convertView, parent, sledBuilder);
				} else {
					SimpleListElementDisplay.TitleHeaderViewHolder.Params thvhp = new SimpleListElementDisplay.TitleHeaderViewHolder.Params(controller.getMainActivity());
					thvhp.setTitleText(genericItem.toString());
					return SimpleListElementDisplay.createTitleHeaderViewWithTextButtonView(thvhp, convertView, parent);
				}
			}
			@Override
			protected int getObjectId(Object genericItem) {
				if (genericItem instanceof Advisor) {
					Advisor item = (Advisor) genericItem;
					return item.id;
				} else if (genericItem instanceof String) {
				    // Header ids come from the name's hash, so two semesters with the same name
				    // get the same id.
				    return genericItem.hashCode();
				} else {
				    return 0; // should not happen
				}
			}
			@Override
			protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
				
				// Advisors are requested for each semester one at a time. Each request is waited
				// for before the next, which blocks the thread running this callback.
				controller.getScheduleManager().getSemestersList(new CallbackNN<List<UserCalendar>>() {
					@Override
					public void result(final List<UserCalendar> _calendars) { 
						// Semester names act as section headers followed by their advisors
						final List<Object> advisors = new ArrayList<>();
						for(UserCalendar calendar: _calendars) {
							final List<Advisor> advisorList = new ArrayList<>();
							GetRequestCallBack<ResourcesListResource<Advisor>> listener = new GetRequestCallBack<ResourcesListResource<Advisor>>() {
								@Override
								protected void requestResult(final ResourcesListResource<Advisor> _ret) {
									// A null result counts as no advisors for that semester.
									if(_ret == null) return;
									advisorList.addAll(_ret.resourcesList);
								}									
							};
							// The same _start/_end range is sent for every semester.
							controller.getWebserviceAPISubController().getAdvisors(_start, _end, calendar.id, listener);
							listener.waitForRequestCompletion();
							// Semesters with no advisors get no header.
							if (!advisorList.isEmpty()) {
								advisors.add(calendar.name);
								advisors.addAll(advisorList);
							}
						}
						// All semesters are returned together in one result.
						queryResult(_start, _end, _preRunnable, _postRunnable, advisors);
					}
				});
				
			}
			@Override
			protected int getListRefreshMostRecentItemCount() {
				// MAX_VALUE makes a single refresh load every row.
				return Integer.MAX_VALUE; // we want to load the entire advisors list 
			}
		};
		advisorsListView.setAdapter(advisorListAdapter);
		advisorsListView.getListView().setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, REAUIActionListenerCallback callback) {
				final Object genericItem = advisorsListView.getListView().getItemAtPosition(position);
				// Taps on headers are ignored.
				if (genericItem instanceof Advisor) {
					Advisor advisor = (Advisor)genericItem;
					advisorClickedAction(controller, advisor);
					callback.onUIActionCompleted(advisor.id);
				} else {
					return;
				}
			}
		});
		
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		advisorListAdapter.refreshMostRecent();
	}
	
	/**
	 * Offers a choice only for a non-empty phone or email. With neither, the dialog has no
	 * choices. Also callable from outside this page.
	 */
	public static void advisorClickedAction(final REController _controller, final Advisor _advisor) {
		AndroidUtils.REMultiChoiceDialogParams mcdp = new AndroidUtils.REMultiChoiceDialogParams(_controller.getMainActivity(), 0);
		mcdp.setTitle(R.string.contact_by);
		if(!Utils.isStringNullOrEmpty(_advisor.phone))
			mcdp.addChoice(AppAction.ADVISOR_CONTACT_PHONE).setName(R.string.advisor_phone_contact_choice_label).setRunnable(new Runnable() { public void run() {
				_controller.startCall(_advisor.phone);
			}} );
		if(!Utils.isStringNullOrEmpty(_advisor.email))
			mcdp.addChoice(AppAction.ADVISOR_CONTACT_EMAIL).setName(R.string.advisor_email_contact_choice_label).setRunnable(new Runnable() { public void run() {
				_controller.startMail(_advisor.email);
			}} );
		
		AndroidUtils.showMultiChoiceDialog(mcdp);
	}
}
