package com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler;

import android.view.View;

import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.SchoolCourseDCommentsSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadRaw;

import java.util.List;

/**
 * Thread rows for one social group. Comments are their children, linked to a thread through
 * group_thread_id.
 */
public class SocialGroupThreadsUIHandler extends AbstractSocialPostUIHandler<SocialGroup, SocialGroupThread, SocialGroupComment> {
	
	public SocialGroupThreadsUIHandler(REController controller, AbstractPage parentPage, final SocialGroup socialGroup, SocialPostGlobalParams socialPostGlobalParams) {
		super(controller, parentPage, socialGroup, socialPostGlobalParams);
		
		// Comments reported by the model go to handleChildItemAdded. getChildItemParentId maps
		// each one to its thread through group_thread_id.
		parentPage.addModelListener(new REModelAdapter() {
			@Override
			public void socialGroupThreadCommentPosted(SocialGroupComment socialGroupThreadComment) {
				handleChildItemAdded(socialGroupThreadComment);
			}
		});
	}
	
	protected void fetchBaseItems(SocialGroup parentItem, int offset, int maxCount, final com.jalladex.utils.Callback<List<SocialGroupThread>> callback) {
		controller.getWebserviceAPISubController().getSocialGroupThreads(parentItem.id, offset, maxCount, null, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupThread> resultsContainer) {
				// A missing result container reaches the callback as null, not as an empty list.
				callback.result(resultsContainer == null? null : resultsContainer.resourcesList);
			}
		});
	}
	
	protected AbstractUIBSocialPost.Params parentItemToUIBParams(SocialGroup parentItem) {
		// No header params are built for the group itself.
		return null;
	}
	
	protected AbstractUIBSocialPost.Params baseItemToUIBParams(final SocialGroupThread socialGroupThread, SocialGroupThread firstBaseItem, SocialGroupThread secondBaseItem) {
		UIBSocialGroupThreadRaw.Params params = new UIBSocialGroupThreadRaw.Params(controller.getMainActivity(), socialGroupThread);
		params.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				MainView mainView = controller.getMainView();
				// The comments page receives the same global params as this handler.
				mainView.openPage(new SchoolCourseDCommentsSubPage(mainView, socialGroupThread, handlerParams.socialPostGlobalParams));
				callback.onUIActionCompleted();
			}
		});
		// Long thread text is shortened in the list rows.
		params.setTextEllipsized(true);
		return params;
	}
	
	protected SocialPostUIHandlerParams<SocialGroup, SocialGroupThread> createParams(SocialPostGlobalParams socialPostGlobalParams) {
		// Row clicks are allowed here. Unlike the two comment handlers, no poster is set, so
		// threads are not posted from this handler.
		return (new SocialPostUIHandlerParams<SocialGroup, SocialGroupThread>(socialPostGlobalParams)).setRowClicksAllowed(true);
	}
	
	@Override
	protected int getBaseItemId(SocialGroupThread socialGroupThread) {
		return socialGroupThread.id;
	}

	@Override
	Integer getBaseItemId(AbstractUIBSocialPost.Params baseItemParams) {
		// Returns null for rows whose params are not thread params.
		return baseItemParams instanceof AbstractUIBSocialGroupThread.Params ? ((AbstractUIBSocialGroupThread.Params) baseItemParams).socialGroupThread.id : null;
	}

	@Override
	Integer getChildItemParentId(SocialGroupComment socialGroupComment) {
		return socialGroupComment.group_thread_id;
	}

	@Override
	boolean isBaseItem(AbstractUIBSocialPost.Params params) {
		// Any thread params count as a base item. No field check is needed, unlike the comment
		// handlers where two item types share one Params type.
		return params instanceof AbstractUIBSocialGroupThread.Params;
	}

}
