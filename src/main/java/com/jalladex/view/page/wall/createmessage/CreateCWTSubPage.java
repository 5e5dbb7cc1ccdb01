package com.jalladex.view.page.wall.createmessage;

import android.view.View;
import android.widget.EditText;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.AbstractFeedSubPage;

import java.util.List;

/**
 * Writes a campus feed thread. With a category it creates a new post there. With editingPost it
 * edits that thread.
 */
public class CreateCWTSubPage extends AbstractCreateMessageSubPage {
	
	private final CampusWallThread editingPost;
	private final SocialPostCategory socialPostCategory;
	
	/**
	 * Each public constructor sets exactly one of the category and the post to edit, and passes
	 * null for the other.
	 */
	public CreateCWTSubPage(MainView mainView, CampusWallThread editingPost) {
		this(mainView, null, editingPost);
	}
	
	public CreateCWTSubPage(MainView mainView, SocialPostCategory socialPostCategory) {
		this(mainView, socialPostCategory, null);
	}
	
	private CreateCWTSubPage(MainView mainView, SocialPostCategory socialPostCategory, CampusWallThread editingPost) {
		super(mainView);
		
		this.socialPostCategory = socialPostCategory;
		this.editingPost = editingPost;
	}

	@Override
	protected Integer getCharPostLimitImpl() {
		// A null second argument requests the campus feed limit rather than a group's limit.
		return AbstractFeedSubPage.getCharPostLimit(controller, null);
	}
	
	@Override
	public void initComponents(View rootView) {
		super.initComponents(rootView);
		
		EditText messageEditText = getCreateMessageUIHandler().messageEditText;
		
		// The category decides the title first. The edit branch fills in the existing text and
		// images.
		if(socialPostCategory == null) {
			if(editingPost == null) {
				setTitleComponentText(R.string.new_message);
			}else{
				setTitleComponentText(R.string.edit_post);
				getCreateMessageUIHandler().setMessageImagesURLs(WallImage.getImagesUrl(editingPost.image_list));
				AndroidUtils.setEditTextAndPlaceCursorToTheEnd(messageEditText, editingPost.message);
			}
		}else{
			setTitleComponentText(socialPostCategory.name);
		}
		
		// A null category, whether for a new post or an edit, gets the DEFAULT_CTA hint.
		messageEditText.setHint(SelectFeedChannelSubPage.getSocialPostCategoryCTA(socialPostCategory).postWritingHintStringResId);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() { 
		return AppContext.ADD_CAMPUS_FEED_POST; 
	}
	
	private int actionPostMessage(int channelId, String textMessage, List<String> wallImagesURLs) {
		// -2 until the callback reports the request's HTTP code
		final int[] requestResult = {-2};
		PostRequestCallBack<CampusWallThread> postCallback = new PostRequestCallBack<CampusWallThread>() {
			protected void requestResult(CampusWallThread resourceDownParam, int httpCode, String httpReplyMessage) {
				requestResult[0] = httpCode;
			}
		};
		
		controller.getWebserviceAPISubController().postCampusWallThread(channelId, textMessage, wallImagesURLs, postCallback);
		// Blocks the background thread until the callback has run, so requestResult[0] holds the
		// HTTP code. Must not be called on the UI thread.
		postCallback.waitForRequestCompletion();
		
		return requestResult[0];
	}
	private int actionEditMessage(int campusFeedThreadId, String textMessage, List<String> wallImagesURLs) {
		final int[] requestResult = {-2};
		PutRequestCallBack<CampusWallThread> putCallback = new PutRequestCallBack<CampusWallThread>() {
			protected void requestResult(CampusWallThread resourceDownParam, int httpCode, String httpReplyMessage) {
				requestResult[0] = httpCode;
			}
		};
		
		// The edit uses the same -2 default and blocking wait as the post.
		controller.getWebserviceAPISubController().putCampusWallThreadContent(campusFeedThreadId, textMessage, wallImagesURLs, putCallback);
		putCallback.waitForRequestCompletion();
		
		return requestResult[0];
	}
	
	@Override
	protected int shareButtonActionBlocking() {
		String messageText = getCreateMessageUIHandler().getMessageText();
		
		if(editingPost == null) {
			// With no category the post goes to channel 1, the channelId of STUDENT_FEED in
			// WallCategoryCTA.
			return actionPostMessage(socialPostCategory == null ? 1 : socialPostCategory.id, messageText, getCreateMessageUIHandler().getMessageImagesURLs());
		}else{
			return actionEditMessage(editingPost.id, messageText, getCreateMessageUIHandler().getMessageImagesURLs());
		}
	}

}
