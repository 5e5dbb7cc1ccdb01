package com.jalladex.view.page.challenges;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.map.CampusTourSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

/**
 * Paged, pull-to-refresh list of campus tours. Tapping a tour opens its CampusTourSubPage.
 */
public class CampusToursSubPage extends AbstractSubPage {
	private ResourcesUIBPRVAdapter<CampusTour> challengesListAdapter;

	public CampusToursSubPage(MainView _mainView) {
		super(_mainView);
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_challenges;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.tours;
	}

	@Override
	public void initComponents(View _rootView) {
		REPullRecyclerView challengesListView = (REPullRecyclerView) _rootView.findViewById(R.id.page_challenges_pull_to_refresh_list);

		challengesListAdapter = new ResourcesUIBPRVAdapter<CampusTour>(controller.getMainActivity(), challengesListView) {

			@Override
			protected int getItemId(CampusTour _resource) {
				// The tour id serves as the adapter's item id.
				return _resource.id;
			}

			@Override
			protected AbstractUIBParams itemToUIBP(CampusTour _resource) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(_resource.img_url))
						.setTitle(_resource.name)
						.setDescription(_resource.description);
			}

			@Override
			protected void refreshQueryImpl(int _offset, int _limit, final REPagedRVAdapter.ItemsCallback<CampusTour> _itemsCallback) {
				// The adapter's offset and limit are passed straight to the web service. The
				// result goes back through the adapter's callback.
				controller.getWebserviceAPISubController().getCampusTours(_offset, _limit, new GetRequestCallBack<ResourcesListResource<CampusTour>>() {

					@Override
					protected void requestResult(ResourcesListResource<CampusTour> _result) {
						_itemsCallback.result(_result);
					}
				});
			}
		};

		challengesListView.setAdapter(challengesListAdapter);

		challengesListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams _item, REAUIActionListenerCallback _callback) {
				CampusTour campusTour = (CampusTour) AbstractUIBParams.getAssociatedObject(_item);
				// Rows without an associated CampusTour return before the completion callback is
				// called.
				if (campusTour == null)
					return;

				openPage(new CampusTourSubPage(mainView, campusTour));
				_callback.onUIActionCompleted();
			}
		});

		// Performs the first load once the adapter and the click listener are in place.
		refreshUI();
	}

	@Override
	public void refreshUI() {
		// Posted to the UI thread because refreshUI may be called from other threads.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				challengesListAdapter.refreshMostRecent();
			}
		});
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_TOURS_LIST;
	}
}
