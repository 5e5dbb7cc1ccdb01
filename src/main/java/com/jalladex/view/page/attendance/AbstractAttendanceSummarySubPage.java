package com.jalladex.view.page.attendance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay.TitleHeaderViewHolder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay.TitleHeaderViewHolder.Params;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog.UnifiedAttendanceLogType;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.events.EventDetailsSubPage;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceEntry;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTotalTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

/**
 * Shows a title and a mixed list from a subclass. Each element's runtime type picks its row:
 * attendance entry, Long overall total, Integer section total, or anything else as a header title.
 */
abstract class AbstractAttendanceSummarySubPage extends AbstractSubPage {

	private REListViewAdapter<Object> mainListAdapter;
	
	AbstractAttendanceSummarySubPage(MainView _mainView) {
		super(_mainView);
	}
	
	/**
	 * Must deliver a title and the list content. A null result closes the page.
	 */
	protected abstract void getContentImpl(Callback<Tuple2NN<String, List<Object>>> _callback);
	
	/**
	 * Only user events and campus-event attendance logs open a details page. For any other item
	 * nothing opens and the action callback is never completed.
	 */
	private void onItemClickImpl(Object _objectClicked, REAUIActionListenerCallback _actionCallBack) {
		int objectId;
		AbstractSubPage subPageToDisplay;
		if (_objectClicked instanceof UserEvent) {
			UserEvent ue = (UserEvent)_objectClicked;
			objectId = ue.id;
			subPageToDisplay = new UserEventDisplaySubPage(mainView, objectId);
		}else if (_objectClicked instanceof UnifiedAttendanceLog) {
			UnifiedAttendanceLog attendanceEntry = (UnifiedAttendanceLog)_objectClicked;
			if (UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath.equals(attendanceEntry.attendance_type)) {
				objectId = attendanceEntry.related_obj.id;
				subPageToDisplay = new EventDetailsSubPage(mainView, objectId);
			}else {
				return;
			}
		}else {
			return;
		}
		openPage(subPageToDisplay);
		// Reports the id of the object whose page was opened.
		_actionCallBack.onUIActionCompleted(objectId);
	}
	
	@Override
	protected int getTitleStringResId() {
		// Placeholder title; refreshUIRun replaces it with the title delivered with the content.
		return R.string.loading;
	}
	
	@Override
	protected final int getLayoutID() {
		return R.layout.subpage_abstract_attendance_summary;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final void initComponents(View _view) {
		ListView mainListView = (ListView)_view.findViewById(R.id.subpage_abstract_attendance_summary_listview);
		mainListAdapter = new REListViewAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
	
			@Override
			public int getViewTypeCount() {
				// Must equal the number of distinct values from getItemViewType, so recycled views
				// are only reused for rows of the same kind.
				return 4;
			}
			
			@Override
			public int getItemViewType(int _index) {
				Object objectAtTheIndex = getItem(_index);
				if (objectAtTheIndex instanceof AttendanceEntryInterface) {
					return 0;
				}else if (objectAtTheIndex instanceof Long) {
					return 1;
				}else if (objectAtTheIndex instanceof Integer) {
					return 2;
				}else {
					return 3;
				}
			}
			
			@Override
			protected boolean ollIsEnabled(int _pos) {
				Object objectAtTheIndex = getItem(_pos);
				return objectAtTheIndex instanceof AttendanceEntryInterface && !(objectAtTheIndex instanceof UserVerifiedCheckin); //verified check-ins are not clickable
			}
			
			@Override
			public View ollGetView(int _position, View _convertView, ViewGroup _parent) {
				Object objectAtTheIndex = getItem(_position);
				if (objectAtTheIndex instanceof AttendanceEntryInterface) {
					UIBAttendanceEntry uibView = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceEntry.class, _convertView);
					uibView.setAttendanceData((AttendanceEntryInterface)objectAtTheIndex);
					return uibView.getInflatedView();
				
				}else if (objectAtTheIndex instanceof Long) {
					Long overallSumValue = (Long)objectAtTheIndex;
					UIBAttendanceTotalTimeSpent uibAttendanceTotalTimeSpent = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceTotalTimeSpent.class, _convertView);
					uibAttendanceTotalTimeSpent.locallySetAttendanceDataRun(0, overallSumValue);
					return uibAttendanceTotalTimeSpent.getInflatedView();
					
				}else if (objectAtTheIndex instanceof Integer) {
					Integer valueForSpecificLayer = (Integer)objectAtTheIndex;
					UIBAttendanceTimeSpent uibAttendanceTimeSpent = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceTimeSpent.class, _convertView);
					uibAttendanceTimeSpent.locallySetAttendanceDataRun(0, valueForSpecificLayer);
					return uibAttendanceTimeSpent.getInflatedView();
				}else {
					Params paramsForHeaderTitleButton = new TitleHeaderViewHolder.Params(controller.getMainActivity());
					// Any other object, normally a section title String, is shown through its
					// string form.
					paramsForHeaderTitleButton.setTitleText(objectAtTheIndex+"");
					
					return SimpleListElementDisplay.createTitleHeaderViewWithTextButtonView(paramsForHeaderTitleButton,
																							_convertView, _parent);
				}
			}
		};
		mainListView.setAdapter(mainListAdapter);
		mainListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			
			@Override
			protected void onItemClickImpl(AdapterView<?> _parent, View _view, int _position, long _id, REAUIActionListenerCallback _actionCallBack) {
				Object objectAtTheIndex = mainListView.getItemAtPosition(_position);
				// Positions with no backing item are ignored.
				if (objectAtTheIndex == null) return;
				AbstractAttendanceSummarySubPage.this.onItemClickImpl(objectAtTheIndex, _actionCallBack);
			}
		});
	}
	
	@Override
	public final void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	protected final void refreshUIImpl(final Runnable _refreshEndRunnable) {
		
		setWaitViewVisible(true);
		
		getContentImpl(new Callback<Tuple2NN<String, List<Object>>>() {
			
			@Override
			public void result(final Tuple2NN<String, List<Object>> _result) {
				// A null result closes the page without hiding the wait view or running the end
				// runnable.
				if (_result == null) {
					closeSubPage();
					return;
				}
			
				// The result callback may arrive off the UI thread, so the list and title are
				// updated on the UI thread.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						refreshUIRun(_result.get1(), _result.get2());
					}
				});
				
				setWaitViewVisible(false);
				_refreshEndRunnable.run();
			}
		});
	}
	
	private void refreshUIRun(final String _title, final List<Object> _dataToDisplay) {
		
		setTitleComponentText(_title);
		
		// Each refresh replaces the whole content instead of appending to it.
		mainListAdapter.clear();
		mainListAdapter.addAll(_dataToDisplay);
		mainListAdapter.notifyDataSetChanged();
	}
}
