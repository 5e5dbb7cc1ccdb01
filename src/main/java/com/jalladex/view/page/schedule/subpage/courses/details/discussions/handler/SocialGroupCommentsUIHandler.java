package com.jalladex.view.page.schedule.subpage.courses.details.discussions.handler;

import android.view.View;

import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.schedule.subpage.courses.details.discussions.SchoolCourseDSubCommentsSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;

import java.util.List;

public class SocialGroupCommentsUIHandler extends AbstractSocialPostUIHandler<SocialGroupThread, SocialGroupComment, SocialGroupSubComment> {
	
	
	/**
	 * Comment rows for one thread. Each comment is a base item and its sub-comments are its
	 * children, linked through comment_id.
	 */
	public SocialGroupCommentsUIHandler(REController controller, AbstractPage parentPage, final SocialGroupThread parentItem, SocialPostGlobalParams socialPostGlobalParams) {
		super(controller, parentPage, parentItem, socialPostGlobalParams);
		
		// Sub-comments reported by the model go to handleChildItemAdded.
		// getChildItemParentId(SocialGroupSubComment) then ties each one to its comment row by
		// comment_id.
		parentPage.addModelListener(new REModelAdapter() {
			@Override
			public void socialGroupThreadSubCommentPosted(SocialGroupSubComment socialGroupThreadSubComment) {
				handleChildItemAdded(socialGroupThreadSubComment);
			}
		});
	}
	
	protected void fetchBaseItems(SocialGroupThread parentItem, int offset, int maxCount, final com.jalladex.utils.Callback<List<SocialGroupComment>> callback) {
		controller.getWebserviceAPISubController().getSocialGroupThreadComments(parentItem.id, offset, maxCount, new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
			
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupComment> resultsContainer) {
				// A missing result container reaches the callback as null, not as an empty list.
				callback.result(resultsContainer == null? null : resultsContainer.resourcesList);
			}

		});
	}
	
	protected void fetchChildrenItems(SocialGroupComment baseItem, final com.jalladex.utils.Callback<List<SocialGroupSubComment>> callback) {
		// Fetches every sub-comment of one comment in a single request, with no offset or page
		// size.
		controller.getWebserviceAPISubController().getAllSocialGroupCommentSubComments(baseItem.id, new GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupSubComment> resultsContainer) {
				callback.result(resultsContainer == null? null : resultsContainer.resourcesList);
			}
		});
	}
	
	protected AbstractUIBSocialPost.Params parentItemToUIBParams(SocialGroupThread parentItem) {
		return AbstractUIBSocialGroupThread.createSummaryViewParamsFromSocialGroupThread(controller.getMainActivity(), parentItem);
	}
	
	protected AbstractUIBSocialPost.Params baseItemToUIBParams(final SocialGroupComment socialGroupComment, SocialGroupComment firstBaseItem, SocialGroupComment secondBaseItem) {
        // Reference comparison, so only the same instance passed as firstBaseItem counts as first,
        // not an equal copy.
        boolean isFirstItem              = socialGroupComment == firstBaseItem;
        boolean isSurroundedBySameAuthor = secondBaseItem != null && secondBaseItem.id == socialGroupComment.id;

		// The second argument is false for every row here. Only the sub-comments page passes true,
		// and only for its parent comment header.
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(controller.getMainActivity(), false, socialGroupComment, isFirstItem, isSurroundedBySameAuthor)
				.setOnCommentsClickAction(new REAOnClickListener(AppAction.THREAD_COMMENTS_VIEW) {
					@Override
					public void onClickImpl(View view, REAUIActionListenerCallback callback) {
						toggleChildrenVisible(socialGroupComment);
						callback.onUIActionCompleted();
					}
				})
				.setOnReplyClickAction(new REAOnClickListener(AppAction.THREAD_COMMENT_REPLY) {
					@Override
					public void onClickImpl(View view, REAUIActionListenerCallback callback) {
						MainView mainView = controller.getMainView();
						// The reply page receives the same global params as this handler.
						mainView.openPage(new SchoolCourseDSubCommentsSubPage(mainView, socialGroupComment, handlerParams.socialPostGlobalParams));
						callback.onUIActionCompleted();
					}
				});
	}
	
	protected AbstractUIBSocialPost.Params childItemToUIBParams(SocialGroupSubComment socialGroupSubComment) {
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(controller.getMainActivity(), false, socialGroupSubComment, false, false);
	}
	
	protected SocialPostUIHandlerParams<SocialGroupThread, SocialGroupComment> createParams(SocialPostGlobalParams socialPostGlobalParams) {
		return (new SocialPostUIHandlerParams<SocialGroupThread, SocialGroupComment>(socialPostGlobalParams))
				.setUiHandlerPoster(new SocialPostUIHandlerPoster<SocialGroupThread, SocialGroupComment>() {
					@Override
					SocialGroupComment createTmpLocalMessage(SocialGroupThread parentItem, String text) {
						User user = controller.getSessionManager().getCurrentUser();
						// Returns null when no user is signed in, so no local placeholder comment
						// is built.
						return user == null ? null : new SocialGroupComment(user.id, parentItem.id, user.username, text);
					}

					@Override
					void postMessage(SocialGroupThread parentItem, String text, final CallbackNN<Tuple2<Integer, SocialGroupComment>> callback) {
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
						
						controller.getWebserviceAPISubController().postSocialGroupThreadComment(selectedCoursesAccountId, parentItem.id, text, null, new PostRequestCallBack<SocialGroupComment>() {
 							@Override
							protected void requestResult(final SocialGroupComment resource, final int httpStatusCode, String errorMessage) {
 								// The status code and resource are passed to the callback on the
 								// UI thread, not on the thread that delivered the request result.
 								controller.getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										callback.result(new Tuple2<Integer, SocialGroupComment>(httpStatusCode, resource));
									}
								});
							}
						});
					}
		});
	}
	
	@Override
	protected int getBaseItemId(SocialGroupComment socialGroupComment) {
		return socialGroupComment.id;
	}

	@Override
	Integer getBaseItemId(AbstractUIBSocialPost.Params baseItemParams) {
		// Returns null for any row whose params do not hold a SocialGroupComment, such as
		// sub-comment rows.
		if (baseItemParams instanceof AbstractUIBSocialGroupComment.Params) {
			WallComment feedPostComment = ((AbstractUIBSocialGroupComment.Params) baseItemParams).feedPostComment;
			if (feedPostComment instanceof SocialGroupComment) {
				return ((SocialGroupComment) feedPostComment).id;
			}
		}
		return null;
	}

	@Override
	Integer getChildItemParentId(SocialGroupSubComment socialGroupSubComment) {
		return socialGroupSubComment.comment_id;
	}

	@Override
	Integer getChildItemParentId(AbstractUIBSocialPost.Params baseItemParams) {
		// Only sub-comment rows give a parent id. It is matched against the comment ids from
		// getBaseItemId.
		if (baseItemParams instanceof AbstractUIBSocialGroupComment.Params) {
			WallComment feedPostComment = ((AbstractUIBSocialGroupComment.Params) baseItemParams).feedPostComment;
			if (feedPostComment instanceof SocialGroupSubComment) {
				return ((SocialGroupSubComment) feedPostComment).comment_id;
			}
		}
		return null;
	}

	@Override
	boolean isBaseItem(AbstractUIBSocialPost.Params params) {
		// Comment and sub-comment rows use the same Params type. Only the type of feedPostComment
		// tells them apart.
		if (params instanceof AbstractUIBSocialGroupComment.Params) {
			WallComment feedPostComment = ((AbstractUIBSocialGroupComment.Params) params).feedPostComment;
			return feedPostComment instanceof SocialGroupComment;
		}else {
			return false;
		}
	}

}
