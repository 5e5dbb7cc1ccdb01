package com.jalladex.view.page.wall;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.List;

/**
 * Base page listing the users who liked something. Subclasses decide what is queried by
 * implementing refreshQuery; this class builds the paged list and opens a user's profile when a
 * row is tapped.
 */
public abstract class WhoLikedSubPage extends AbstractSubPage {
	
	protected WhoLikedSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.WHO_LIKED_POST_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_who_liked_post;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.people_who_liked;
	}
	
	@Override
	public void initComponents(View inflatedView) {
		REPullRecyclerView whoLikedRecyclerView = (REPullRecyclerView) inflatedView.findViewById(R.id.subpage_who_liked_post_listview);
		
		BasicWhoLikedRVAdapter whoLikedListAdapter = new BasicWhoLikedRVAdapter(whoLikedRecyclerView) {
			
			@Override
			protected void refreshQueryImpl(int previousId, int pageSize, REPagedRVAdapter.ItemsCallback<SimpleUser> itemsCallback) {
				// Adapts the page-level Callback to the adapter's ItemsCallback, so subclasses
				// never deal with adapter types.
				WhoLikedSubPage.this.refreshQuery(previousId, pageSize, new Callback<List<SimpleUser>>() {@Override public void result(List<SimpleUser> result) {
					itemsCallback.result(result);
				}});
			}
		};
		
		whoLikedRecyclerView.setAdapter(whoLikedListAdapter);
		
		whoLikedListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {@Override public void onItemClicked(AbstractUIBParams params, REAUIActionListenerCallback callback) {
			// Only rows that carry a SimpleUser open a profile; any other row is ignored.
			SimpleUser user = (SimpleUser) AbstractUIBParams.getAssociatedObject(params);
			if (user == null) return;
			
			OtherUserSubPage.openOtherUserSubPage(WhoLikedSubPage.this.mainView, user.id);
			// The tapped user's id is reported as the completed action's value.
			callback.onUIActionCompleted(Integer.valueOf(user.id));
		}});

		// Loads the first page as soon as the adapter and click listener are in place.
		whoLikedListAdapter.refreshMostRecent();
	}

	/**
	 * previousId and pageSize come straight from the paged adapter; the users passed to callback
	 * are given to it unchanged.
	 */
	protected abstract void refreshQuery(int previousId, int pageSize, Callback<List<SimpleUser>> callback);
	
	private abstract class BasicWhoLikedRVAdapter extends ResourcesUIBPRVAdapter<SimpleUser> {
		public BasicWhoLikedRVAdapter(REPullRecyclerView recyclerView) {
			super(WhoLikedSubPage.this.mainView.getController().getMainActivity(), recyclerView);
		}
		
		@Override
		protected int getItemId(SimpleUser corpusItem) {
			// The user id serves as the item id for each row.
			return corpusItem.id;
		}

		@Override
		protected AbstractUIBParams itemToUIBP(SimpleUser corpusItem) {
			return new UIBImageRowItem.Params(WhoLikedSubPage.this.controller.getMainActivity())
					.setImage(new AndroidImageLoaderUtils.RELoadableImage(corpusItem.avatar_thumb_url))
					.setTitle(corpusItem.username);
		}
	}
}
