package com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler;

import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;

import java.util.List;

/**
 * Sub-comment rows for one comment. The child type is Void, so the rows here have no nested
 * replies and no child lookups are overridden.
 */
public class SocialGroupSubCommentsUIHandler extends AbstractSocialPostUIHandler<SocialGroupComment, SocialGroupSubComment, Void> {
	
	public SocialGroupSubCommentsUIHandler(REController controller, AbstractPage parentPage, final SocialGroupComment parentItem, SocialPostGlobalParams socialPostGlobalParams) {
		super(controller, parentPage, parentItem, socialPostGlobalParams);
	}
	
	/**
	 * Paged by offset and maxCount, unlike the single unpaged child fetch in the comments handler.
	 */
	protected void fetchBaseItems(SocialGroupComment parentItem, int offset, int maxCount, final com.jalladex.utils.Callback<List<SocialGroupSubComment>> callback) {
		controller.getWebserviceAPISubController().getSocialGroupCommentSubComments(parentItem.id, offset, maxCount, new GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupSubComment> resultsContainer, int httpStatusCode, String statusMessage) {
				// A missing result container reaches the callback as null, not as an empty list.
				callback.result(resultsContainer == null ? null : resultsContainer.resourcesList);
			}
		});
	}
	
	protected AbstractUIBSocialPost.Params parentItemToUIBParams(SocialGroupComment parentItem) {
        // The parent comment is shown as the header. This is the only call that passes true as the
        // second argument. It is never marked first or same-author.
        return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(controller.getMainActivity(), true, parentItem, false, false);
	}
	
	protected AbstractUIBSocialPost.Params baseItemToUIBParams(SocialGroupSubComment socialGroupSubComment, SocialGroupSubComment firstBaseItem, SocialGroupSubComment secondBaseItem) {
        // Reference comparison, so only the same instance passed as firstBaseItem counts as first.
        boolean isFirstItem              = socialGroupSubComment == firstBaseItem;
        boolean isSurroundedBySameAuthor = secondBaseItem != null && secondBaseItem.id == socialGroupSubComment.id;

		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(controller.getMainActivity(), false, socialGroupSubComment, isFirstItem, isSurroundedBySameAuthor);
	}
	
	protected SocialPostUIHandlerParams<SocialGroupComment, SocialGroupSubComment> createParams(SocialPostGlobalParams socialPostGlobalParams) {
		return (new SocialPostUIHandlerParams<SocialGroupComment, SocialGroupSubComment>(socialPostGlobalParams))
				.setUiHandlerPoster(new SocialPostUIHandlerPoster<SocialGroupComment, SocialGroupSubComment>() {
					@Override
					SocialGroupSubComment createTmpLocalMessage(SocialGroupComment parentItem, String text) {
						User user = controller.getSessionManager().getCurrentUser();
						// Returns null when no user is signed in, so no local placeholder
						// sub-comment is built.
						return user == null ? null : new SocialGroupSubComment(user.id, parentItem.id, user.username, text);
					}

					@Override
					void postMessage(SocialGroupComment parentItem, String text, final CallbackNN<Tuple2<Integer, SocialGroupSubComment>> callback) {
						User user = controller.getSessionManager().getCurrentUser();
						if (user == null) {
							return;
						}
						
						// Stays null when there is no courses academic account info or it holds no
						// account. The post is still sent, with a null account id.
						Integer selectedCoursesAccountId = null;
						AcademicAccountInfo academicAccountInfo = controller.getAcademicAccountManager().getCoursesAcademicAccountInfo();
						if (academicAccountInfo == null) {
							selectedCoursesAccountId = null;
						}else {
							AcademicAccount account = academicAccountInfo.getAcademicAccount();
							selectedCoursesAccountId = account == null ? null : account.id;
						}
						
						controller.getWebserviceAPISubController().postSocialGroupThreadSubComment(selectedCoursesAccountId, parentItem.id, text, new PostRequestCallBack<SocialGroupSubComment>() {
 							@Override
							protected void requestResult(final SocialGroupSubComment resource, final int httpStatusCode, String errorMessage) {
 								// The status code and resource are passed to the callback on the
 								// UI thread.
 								controller.getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										callback.result(new Tuple2<Integer, SocialGroupSubComment>(httpStatusCode, resource));
									}
								});
							}
						});
					}
		});
	}
	
	@Override
	protected int getBaseItemId(SocialGroupSubComment socialGroupSubComment) {
		return socialGroupSubComment.id;
	}

	@Override
	boolean isBaseItem(AbstractUIBSocialPost.Params params) {
		// Only rows holding a SocialGroupSubComment are base items. The header row for the parent
		// comment holds a SocialGroupComment, so it returns false.
		if (params instanceof AbstractUIBSocialGroupComment.Params) {
			WallComment feedPostComment = ((AbstractUIBSocialGroupComment.Params) params).feedPostComment;
			return feedPostComment instanceof SocialGroupSubComment;
		}else {
			return false;
		}
	}
	
}
