package com.jalladex.view.page.events;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.EventInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.uicomponents.ItemsUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;

/**
 * Lists the user's events from one request and opens the matching detail page on tap; subclasses
 * supply the fetch and the empty-state icon and text.
 */
public abstract class AbstractMyEventsSubPage extends AbstractSubPage {

	protected abstract void getEvents(GetRequestCallBack<ResourcesListResource<? extends EventInterface>> requestCallBack);

	protected abstract int getEmptyStateFooterIcon();

	protected abstract String getEmptyStateFooterPlaceHolderText();

	AbstractMyEventsSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	protected final int getLayoutID() {
		return R.layout.subpage_my_events;
	}

	private ItemsUIBPRVAdapter<EventInterface> eventsListAdapter;

	@Override
	protected void initComponents(View rootView) {
		REPullRecyclerView pullListView = (REPullRecyclerView) rootView.findViewById(R.id.subpage_my_events_pulllistview);

		eventsListAdapter = new ItemsUIBPRVAdapter<EventInterface>(controller.getMainActivity(), pullListView) {

			@Override
			protected int getItemId(EventInterface event) {
				return event.getId();
			}

			@Override
			protected AbstractUIBParams itemToUIBP(EventInterface event) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
				.setImage(new AndroidImageLoaderUtils.RELoadableImage(event.getThumbImageUrl())).
				setTitle(event.getTitle()).
				setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(),
						RETimeFormatter.REDate.fromEpochMillis(event.getStart() * 1000l)));
			}

			@Override
			protected void refreshQueryImpl(int hashCodeToUse, int numberToRequest,
					final REPagedRVAdapter.ItemsCallback<EventInterface> _itemsCallback) {
				// The page hash and requested count are ignored; getEvents returns the whole list
				// in one call.
				getEvents(new GetRequestCallBack<ResourcesListResource<? extends EventInterface>>() {
					@Override
					protected void requestResult(ResourcesListResource<? extends EventInterface> data, int code,
							String errorMessage) {
						// A null result is passed on when no data came back, and a non-null list
						// is passed otherwise.
						ArrayList<EventInterface> result = null;
						if (data != null) {
							result = new ArrayList<>();
							// Copies the wildcard-typed list into a list of EventInterface so the
							// callback can take it.
							result.addAll(data.resourcesList);
						}
						_itemsCallback.result(result);
					}
				});
			}

			@Override
			protected int getListRefreshMostRecentItemCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(controller.getMainActivity(), getEmptyStateFooterIcon(),
						getEmptyStateFooterPlaceHolderText(), getEmptyStateFooterActionButtonText(),
						getEmptyStateFooterAction());
			}

			@Override
			protected View getLoadFailedStateFooterView() {
				return createFooterViewForRefreshAction(controller.getMainActivity(), controller.getMainActivity().getString(R.string.refresh));
			}
		};

		pullListView.setAdapter(eventsListAdapter);

		eventsListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams params, REAUIActionListenerCallback _callback) {
				EventInterface event = (EventInterface) AbstractUIBParams.getAssociatedObject(params);
				// Rows without an attached event are ignored, and the callback is not completed
				// for them.
				if (event == null) {
					return;
				}
				actionEventClick(event);
				_callback.onUIActionCompleted(event.getId());
			}
		});

		refreshUI();
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		// The adapter is created in initComponents, so this must not run before it.
		eventsListAdapter.refreshMostRecent();
	}

	private void actionEventClick(EventInterface rawEvent) {
		AbstractSubPage subPage = null;
		// A unified event is unwrapped first so the checks below see the event it holds.
		if (rawEvent instanceof UnifiedEvent) {
			rawEvent = ((UnifiedEvent) rawEvent).eventObj;
		}
		if (rawEvent instanceof Event) {
			subPage = new EventDetailsSubPage(mainView, rawEvent.getId());
		} else if (rawEvent instanceof UserEvent) {
			UserEvent userEvent = (UserEvent) rawEvent;
			// Type 3 user events point to an event whose id is held in extra_id
			if (userEvent.type == 3) {
				subPage = new EventDetailsSubPage(mainView, userEvent.extra_id);
			} else {
				subPage = new UserEventDisplaySubPage(mainView, rawEvent.getId());
			}
		}

		// Any other event type opens nothing.
		if (subPage == null) {
			return;
		}

		openPage(subPage);
	}

	private REAOnClickListener getEmptyStateFooterAction() {
		return new REAOnClickListener(AppAction.BROWSE_EVENTS) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback callback) {
				openPage(new EventsSubPage(mainView));
				callback.onUIActionCompleted();
			}
		};
	}
	
	private String getEmptyStateFooterActionButtonText() {
		return controller.getMainActivity().getString(R.string.browse_events);
	}
}
