package com.jalladex.view.page.wall.createmessage;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.AbstractFeedSubPage;

import java.util.List;

/**
 * Writes a thread in one social group. It creates a new thread, or edits an existing one when
 * mEditingPost is set.
 */
public final class CreateSGTSubPage extends AbstractCreateMessageSubPage {
	
	private final SocialGroupThread mEditingPost;
	private final int mSocialGroupId;
	
	public CreateSGTSubPage(MainView mainView, SocialGroupThread editingPost) {
		// editingPost must not be null. Its group_id is read here to choose the group.
		this(mainView, editingPost.group_id, editingPost);
	}
	
	public CreateSGTSubPage(MainView mainView, int socialGroupId) {
		this(mainView, socialGroupId, null);
	}
	
	private CreateSGTSubPage(MainView mainView, int socialGroupId, SocialGroupThread editingPost) {
		super(mainView);
		this.mSocialGroupId = socialGroupId;
		this.mEditingPost = editingPost;
	}

	@Override
	protected Integer getCharPostLimitImpl() {
		// The limit is looked up for this group, unlike the campus feed page, which passes null.
		return AbstractFeedSubPage.getCharPostLimit(controller, mSocialGroupId);
	}
	
	@Override
	public void initComponents(View rootView) {
		super.initComponents(rootView);
		
		if(mEditingPost == null) {
			setTitleComponentText(R.string.new_message);
		}else{
			setTitleComponentText(R.string.edit_post);
			// When editing, the existing text and images are copied into the composer.
			AndroidUtils.setEditTextAndPlaceCursorToTheEnd(getCreateMessageUIHandler().messageEditText, mEditingPost.message);
			getCreateMessageUIHandler().setMessageImagesURLs(WallImage.getImagesUrl(mEditingPost.image_list));
		}
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() { 
		return AppContext.ADD_CLASS_WALL_POST; 
	}
	
	private int actionPostMessage(int socialGroupId, String textMessage, List<String> wallImagesURLs) {
		// -2 until the callback reports the request's HTTP code
		final int[] requestResult = {-2};
		PostRequestCallBack<SocialGroupThread> postCallback = new PostRequestCallBack<SocialGroupThread>() {
			protected void requestResult(SocialGroupThread resourceDownParam, int httpCode, String httpReplyMessage) {
				requestResult[0] = httpCode;
			}
		};
		
		controller.getWebserviceAPISubController().postSocialGroupThread(socialGroupId, textMessage, wallImagesURLs, postCallback);
		// Blocks the background thread until the callback has run, so requestResult[0] holds the
		// HTTP code. Must not be called on the UI thread.
		postCallback.waitForRequestCompletion();
		
		return requestResult[0];
	}
	private int actionEditMessage(int socialGroupThreadId, String textMessage, List<String> wallImagesURLs) {
		// -2 stays as the result if the callback never reports a code.
		final int[] requestResult = {-2};
		PutRequestCallBack<SocialGroupThread> putCallback = new PutRequestCallBack<SocialGroupThread>() {
			protected void requestResult(SocialGroupThread resourceDownParam, int httpCode, String httpReplyMessage) {
				requestResult[0] = httpCode;
			}
		};
		
		controller.getWebserviceAPISubController().putSocialGroupThread(socialGroupThreadId, textMessage, wallImagesURLs, putCallback);
		putCallback.waitForRequestCompletion();
		
		return requestResult[0];
	}
	
	@Override
	protected int shareButtonActionBlocking() {
		String messageText = getCreateMessageUIHandler().getMessageText();
		
		if(mEditingPost == null) {
			// A new thread goes to the group given at construction. An edit targets the thread's
			// own id.
			return actionPostMessage(mSocialGroupId, messageText, getCreateMessageUIHandler().getMessageImagesURLs());
		}else{
			return actionEditMessage(mEditingPost.id, messageText, getCreateMessageUIHandler().getMessageImagesURLs());
		}
	}

}
