package com.jalladex.view.page.schedule.subpage.myevents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.schedule.eventinfo.SchoolCourseInfo;
import com.jalladex.controller.service.schedule.listener.REScheduleAdapter;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.page.schedule.subpage.UserEventEditSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitleWithRawCount;
import com.jalladex.view.uicomponents.uiblock.UIBMyEventsListItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows items in three sections: upcoming, ongoing and past. Each section has its own order, and a
 * section with no items gets no header. Subclasses supply the fetch, the filter and the per-item
 * fields.
 */
public abstract class AbstractMyEventsListingSubPage<T> extends AbstractSubPage {
	
	private UIBEmptyStateListFooter emptyStateUIBlock;
	
	private UIBlockLVAdapter mainListAdapter;
	
	private final Comparator<T> upComingItemsComparator;
	private final Comparator<T> onGoingItemsComparator;
	private final Comparator<T> pastItemsComparator;
	
	AbstractMyEventsListingSubPage(MainView mainView) {
		super(mainView);
		
		// Name then id, so items with equal edit or start times still get a fixed order.
		final Comparator<T> tieBreakerComparator = new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				UserEvent lhsUE = getItemAsUserEvent(lhs);
				UserEvent rhsUE = getItemAsUserEvent(rhs);
				return UserEvent.NAME_THEN_ID_COMPARATOR.compare(lhsUE, rhsUE);
			}
		};
		
		//		upcoming items use the default user event order
		this.upComingItemsComparator = new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				UserEvent lhsUE = getItemAsUserEvent(lhs);
				UserEvent rhsUE = getItemAsUserEvent(rhs);
				return UserEvent.DEFAULT_COMPARATOR.compare(lhsUE, rhsUE);
			}
		};
		//		ongoing items are sorted by last edited
		this.onGoingItemsComparator = new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				long lhsLastEdit = getItemLastEditEpochSeconds(lhs);
				long rhsLastEdit = getItemLastEditEpochSeconds(rhs);
				long deltaLastEdit = lhsLastEdit - rhsLastEdit;
				if(deltaLastEdit < 0) return  1;
				if(deltaLastEdit > 0) return -1;
				return tieBreakerComparator.compare(lhs, rhs);
			}
		};
		//		past items are sorted from latest to oldest
		this.pastItemsComparator = new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				long lhsTime = getItemStartTimeMillis(lhs);
				long rhsTime = getItemStartTimeMillis(rhs);
				long deltaTime = lhsTime - rhsTime;
				if(deltaTime < 0) return  1;
				if(deltaTime > 0) return -1;
				return tieBreakerComparator.compare(lhs, rhs);
			}
		};
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_events_listing;
	}
	
	/**
	 * The footer must be added before setAdapter; older ListView versions reject footers added
	 * after an adapter is set.
	 */
	@Override
	protected void initComponents(View _subpageView) {
		
		ListView mainListView = (ListView) _subpageView.findViewById(R.id.subpage_my_events_listing_main_listview);
		
		//			empty state
		emptyStateUIBlock = UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBEmptyStateListFooter.Params(controller.getMainActivity())
				.setParentListView(mainListView)
				.setHintText(getEmptyStateTextResId())
				.setIconImageResId(getEmptyStateDrawableResId())
				);
		mainListView.addFooterView(emptyStateUIBlock.getInflatedView());
		// Stays hidden until a refresh finds all three sections empty.
		emptyStateUIBlock.setVisible(false);
		
		//			list
		mainListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBListSectionTitleWithRawCount.Params.class, UIBMyEventsListItem.Params.class) {
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				AbstractUIBParams pars = (AbstractUIBParams) getItem(position);
				
				return UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), pars, convertView).getInflatedView();
			}
			// Section headers are disabled so only event rows react to taps.
			@Override
			protected boolean ollIsEnabled(int position) {
				return getItem(position) instanceof UIBMyEventsListItem.Params;
			}
		};
		
		mainListView.setAdapter(mainListAdapter);
	}
	
	
	/**
	 * The forced extra id is null unless a subclass pins new events to a course.
	 */
	@Override
	protected void actionAddButton(REAUIActionListenerCallback _callback) {
		openPage(new UserEventEditSubPage(mainView, null, getNewUserEventType(), getNewUserEventForcedExtraId()));
		_callback.onUIActionCompleted();
	}
	
	/**
	 * The listener is registered before the first refresh, so later edits or removals refetch and
	 * rebuild the whole list.
	 */
	@Override
	public void viewAdded() {
		super.viewAdded();
		addScheduleListener(new REScheduleAdapter() {
			@Override
			public void userEventChanged(UserEvent ue) {
				refreshUI();
			}

			@Override
			public void userEventRemoved(int id) {
				refreshUI();
			}
		});
		refreshUI();
	}
	
	/**
	 * Runs in the fetch callback, which may be off the UI thread. The lists are fully built and
	 * sorted before being handed to the UI thread, and are not touched afterwards.
	 */
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		setWaitViewVisible(true);
		
		fetchItemsList(new CallbackNN<List<T>>() {
			@Override
			public void result(List<T> items) {
				final long now = System.currentTimeMillis();
				final long today = Utils.getDayStartMillis(now);
				
				List<T> filteredItems = getFilteredItemsList(items);
				final List<T> upcomingItemsList = new ArrayList<>();
				final List<T> ongoingItemsList = new ArrayList<>();
				final List<T> pastItemsList = new ArrayList<>();

				for(T item : filteredItems) {
					long itemStartTimeMillis = getItemStartTimeMillis(item);
					// All-day items compare against the start of today, so one dated today stays
					// upcoming for the whole day. Others compare against the current instant. The
					// -1000 marker is never upcoming because it is below any current time.
					boolean upComing = isItemAllDay(item) ? (today <= itemStartTimeMillis) : (now <= itemStartTimeMillis);
					if(upComing) {
						upcomingItemsList.add(item);
					}else {
						// a start time of -1000 marks an ongoing item
						if(itemStartTimeMillis == -1000L) {
							ongoingItemsList.add(0, item);
						}else {
							pastItemsList.add(0, item);
						}
					}
				}
				
				// Sorting replaces the insertion order, so the front inserts above have no effect
				// on the final order.
				sortUpcomingItems(upcomingItemsList);
				sortOngoingItems(ongoingItemsList);
				sortPastItems(pastItemsList);
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override public void run() {
						refreshUIRun(upcomingItemsList, ongoingItemsList, pastItemsList);
					}
				});
				
				_refreshEndRunnable.run();
				setWaitViewVisible(false);
			}
		});
	}
	
	/**
	 * Clears and refills the adapter on each refresh, and notifies once after every row has been
	 * added.
	 */
	private void refreshUIRun(List<T> _upcomingItemsList, List<T> _ongoingItemsList, List<T> _pastItemsList) {
		mainListAdapter.clear();
		
		if(!_upcomingItemsList.isEmpty()) {
			addHeaderToAdapter(R.string.upcoming_adjective, _upcomingItemsList);
			addItemToAdapter(_upcomingItemsList);
		}
		
		if(!_ongoingItemsList.isEmpty()) {
			addHeaderToAdapter(R.string.ongoing, _ongoingItemsList);
			addItemToAdapter(_ongoingItemsList);
		}
		
		if(!_pastItemsList.isEmpty()) {
			addHeaderToAdapter(R.string.past_adjective, _pastItemsList);
			addItemToAdapter(_pastItemsList);
		}
		
		// Shown only when all three sections are empty, including when filtering removed every
		// fetched item.
		emptyStateUIBlock.setVisible(_upcomingItemsList.isEmpty() && _ongoingItemsList.isEmpty() && _pastItemsList.isEmpty());
		mainListAdapter.notifyDataSetChanged();
	}
	
	private void addHeaderToAdapter(int _titleTextResId, List<T> _categoryItems){
		mainListAdapter.add(new UIBListSectionTitleWithRawCount.Params(controller.getMainActivity())
				.setTitleTextResId(_titleTextResId)
				.setCount(_categoryItems.size()));
	}
	
	private void addItemToAdapter(List<T> _categoryItems){
		for(T item : _categoryItems) {
			final UserEvent userEvent = getItemAsUserEvent(item);
			
			long itemStartTimeMillis = getItemStartTimeMillis(item);
			// The -1000 marker shows the "ongoing" label instead of a date. Otherwise subclasses
			// choose a date-and-time format or a date-only format.
			String itemDateText = itemStartTimeMillis == -1000L ? controller.getMainActivity().getString(R.string.ongoing) : 
				(isDisplayEntriesTime() 
						? RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochMillis(itemStartTimeMillis), isItemAllDay(item)) 
								: RETimeFormatter.courseAssignmentDateToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochMillis(itemStartTimeMillis)));
			
			mainListAdapter.add(new UIBMyEventsListItem.Params(controller.getMainActivity())
					.setCategoryText(getCategoryText(item))
					.setDateText(itemDateText)
					.setTitleText(userEvent.title)
					.setDescriptionText(userEvent.description)
					.setOnClickAction(new REAOnClickListener(AppAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
							openPage(new UserEventDisplaySubPage(mainView, userEvent.local_id, userEvent.type));
							_callback.onUIActionCompleted();
						}
					})
					);
		}
	}
	
	private void sortUpcomingItems(List<T> _upcomingItems) {
		Collections.sort(_upcomingItems, upComingItemsComparator);
	}
	
	private void sortOngoingItems(List<T> _ongoingItems) {
		Collections.sort(_ongoingItems, onGoingItemsComparator);
	}
	
	private void sortPastItems(List<T> _pastItems) {
		Collections.sort(_pastItems, pastItemsComparator);
	}
	
	/**
	 * A null list is treated as empty.
	 */
	private List<T> getFilteredItemsList(List<T> _unfilteredItemsList){
		List<T> res = new ArrayList<>();
		if(_unfilteredItemsList != null) {
			for(T item : _unfilteredItemsList) {
				if(isDisplayableEntry(item)) res.add(item);
			}
		}
		return res;
	}
	
	boolean isDisplayEntriesTime() {
		return true;
	}
	

	Integer getNewUserEventForcedExtraId() {
		return null;
	}

	protected abstract void fetchItemsList(CallbackNN<List<T>> _callback);
	
	protected abstract int getEmptyStateTextResId();
	
	protected abstract int getNewUserEventType();
	
	protected abstract boolean isDisplayableEntry(T _item);
	
	protected abstract String getCategoryText(T item);
	
	protected abstract UserEvent getItemAsUserEvent(T item);
	
	protected abstract boolean isItemAllDay(T item);
	
	protected abstract long getItemStartTimeMillis(T item);
	
	protected abstract long getItemLastEditEpochSeconds(T item);
	
	protected abstract int getEmptyStateDrawableResId();
	
	/**
	 * Maps the requested course ids to display names, using the course code or the course name
	 * when the code is null or empty. Courses outside the given ids are skipped.
	 */
	static final class CourseNamesStore {
		
		private final REController controller;
		private final Set<Integer> courseIds;
		private final Map<Integer, String> courseIdToNameMap = new HashMap<>();
		
		CourseNamesStore(MainView mainView, Set<Integer> courseIds) {
			this.controller = mainView.getController();
			this.courseIds = courseIds;
		}
		
		void fetch(Callback<Void> _completedCallback) {
			controller.getScheduleManager().getSchoolCoursesList(new Callback<List<SchoolCourseInfo>>() {
				@Override
				public void result(List<SchoolCourseInfo> courses) {
					if(courses != null) {
						for(SchoolCourseInfo courseEntry : courses){
							SchoolCourse course = courseEntry.course;
							if(course != null && courseIds.contains(course.id)) {
								courseIdToNameMap.put(course.id, Utils.isStringNullOrEmpty(course.course_code)?course.course_name:course.course_code);
							}
						}
					}
					
					// Always called, even when the course list is null, so chained fetches still
					// run; the map is then simply left unchanged.
					_completedCallback.result(null);
				}
			});
		}
		
		/**
		 * Null for any id not filled by fetch, which subclasses use as a display filter.
		 */
		String getCourseName(int _courseId) {
			return courseIdToNameMap.get(Integer.valueOf(_courseId));
		}
	}

}
