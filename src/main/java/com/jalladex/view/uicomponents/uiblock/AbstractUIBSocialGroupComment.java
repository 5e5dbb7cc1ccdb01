package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.drawables.CircleDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.ViewWithRotatableFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.REDate;
import com.jalladex.utils.Utils;

/**
 * Block that renders one WallComment with its author avatar, status line, comments counter and
 * reply action. Subclasses fill in the body through setBodyTextFromSGC.
 */
public abstract class AbstractUIBSocialGroupComment<T extends AbstractUIBSocialGroupComment.Params> extends AbstractUIBSocialPost<T> {
	final private static float DISABLED_VIEWS_ALPHA = 0.5f;

	public abstract static class Params<T extends AbstractUIBSocialGroupComment> extends AbstractUIBSocialPost.Params<T> {
		final public WallComment feedPostComment; //non-null
		boolean sideLineVisible       = false;
		boolean isDisplayingChildren;
		boolean isFetchingChildren;
		boolean isGrayedOut;
		boolean isSyncing;
		boolean isJustPosted;
		REAOnClickListener onCommentsClickAction;
		REAOnClickListener onReplyClickAction;

		public Params(Context context, WallComment feedPostComment) {
			super(context);
			this.feedPostComment = feedPostComment;
		}

		/**
		 * A click on the whole block is not supported, so the listener is ignored. Use
		 * setOnCommentsClickAction or setOnReplyClickAction instead.
		 */
		@Deprecated
		@Override
		public Params<T> setOnClickListener(REAOnClickListener onClickAction) {
			return this;
		}

		public Params<T> setDisplayingChildren(boolean isDisplayingChildren) {
			this.isDisplayingChildren = isDisplayingChildren;
			return this;
		}

		public Params<T> setFetchingChildren(boolean isFetchingChildren) {
			this.isFetchingChildren = isFetchingChildren;
			return this;
		}

		public Params<T> setGrayedOut(boolean isGrayedOut) {
			this.isGrayedOut = isGrayedOut;
			return this;
		}

		public Params<T> setSyncing(boolean isSyncing) {
			this.isSyncing = isSyncing;
			return this;
		}

		public Params<T> setJustPosted(boolean isJustPosted) {
			this.isJustPosted = isJustPosted;
			return this;
		}

		public Params<T> setOnCommentsClickAction(REAOnClickListener onCommentsClickAction) {
			this.onCommentsClickAction = onCommentsClickAction;
			return this;
		}

		public Params<T> setOnReplyClickAction(REAOnClickListener onReplyClickAction) {
			this.onReplyClickAction = onReplyClickAction;
			return this;
		}

		public Params<T> setSideLineVisible(boolean sideLineVisible) {
			this.sideLineVisible = sideLineVisible;
			return this;
		}
	}

	/**
	 * Picks the HTML variant only when the comment has non-empty HTML text. A null or empty value
	 * falls back to the raw variant. Sub-comments always get the side line.
	 */
	public static AbstractUIBSocialGroupComment.Params createViewParamsFromSocialGroupComment(Context context, boolean summaryViewMode, WallComment socialGroupComment, boolean isSyncing, boolean isJustPosted) {
		Params<? extends AbstractUIBSocialGroupComment>  params;

		if(Utils.isStringNullOrEmpty(socialGroupComment.getCommentHtmlText()))
			params = new UIBSocialGroupCommentRaw.Params(context, socialGroupComment);
		else
			params = new UIBSocialGroupCommentHTML.Params(context, socialGroupComment);

		if(socialGroupComment instanceof SocialGroupSubComment)
			params.setSideLineVisible(true);

		params.setSummaryViewMode(summaryViewMode);

		params.setSyncing(isSyncing);
		params.setJustPosted(isJustPosted);

		return params;
	}

	private View sideLineViewTransparent;
	private View sideLineViewSolid;
	private TextView userNameAbrevTextView;
	private TextView userNameFullTextView;
	private TextView statusTextView;
	private ViewWithRotatableFlatScaledBackground statusIconView;
	private View bodyContainer;
	private TextView footerAddedTimeTextView;
	private View commentsCountContainer;
	private TextView commentsCounterTextView;
	private ViewWithRotatableFlatScaledBackground countIconView;
	private View replyContainer;
	private ViewWithFlatScaledBackground replyIconView;
	private View bottomSpacer;

	/**
	 * Alpha last applied to the child views, so they are only updated when it changes. Starts at
	 * 1, matching an undimmed view.
	 */
	private float lastAlpha = 1;

	AbstractUIBSocialGroupComment(Context context) {
		super(context);
	}

	@Override
	protected void initView(View view) {
		sideLineViewTransparent = view.findViewById(R.id.component_ui_block_social_group_comment_side_line_view_transparent);
		sideLineViewSolid = view.findViewById(R.id.component_ui_block_social_group_comment_side_line_view_solid);
		sideLineViewTransparent.setVisibility(View.GONE);
		sideLineViewSolid.setVisibility(View.GONE);
		userNameAbrevTextView = (TextView) view.findViewById(R.id.component_ui_block_social_group_comment_username_abrev_textview);
		userNameFullTextView = (TextView) view.findViewById(R.id.component_ui_block_social_group_comment_username_full_textview);

		statusTextView = (TextView) view.findViewById(R.id.component_ui_block_social_group_comment_status_textview);
		statusIconView = (ViewWithRotatableFlatScaledBackground) view.findViewById(R.id.component_ui_block_social_group_comment_status_iconview);

		bodyContainer = view.findViewById(R.id.component_ui_block_social_group_comment_body_container);

		footerAddedTimeTextView = (TextView) view.findViewById(R.id.component_ui_block_social_group_comment_footer_added_time_textview);

		commentsCountContainer     = view.findViewById(R.id.component_ui_block_social_group_comment_counter_container);
		commentsCounterTextView    = (TextView) view.findViewById(R.id.component_ui_block_social_group_comment_comments_counter_textview);
		countIconView              = (ViewWithRotatableFlatScaledBackground) view.findViewById(R.id.component_ui_block_social_group_comment_count_icon);
		replyContainer = view.findViewById(R.id.component_ui_block_social_group_comment_reply_container);
		replyIconView = (ViewWithFlatScaledBackground) view.findViewById(R.id.component_ui_block_social_group_comment_reply_icon);

		bottomSpacer = view.findViewById(R.id.component_ui_block_social_group_comment_bottom_spacer);
		bottomSpacer.setVisibility(View.GONE);
	}


	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		//The listener goes to the comments counter only, not to the whole view.
		commentsCountContainer.setOnClickListener(onClickListener);
	}

	@Override
	public void setParams(T params2) {
		super.setParams(params2);
		// A syncing comment is treated as grayed out: it is dimmed and its controls are disabled.
		boolean isGrayedOut = params2.isGrayedOut || params2.isSyncing;
		float newAlpha = isGrayedOut? DISABLED_VIEWS_ALPHA : 1f;
		int brandingPrimaryColorStrong = AppBranding.getBrandingColorForUIControl(context);

		if(params2.sideLineVisible) {
			sideLineViewTransparent.setVisibility(View.VISIBLE);
			sideLineViewSolid.setVisibility(View.VISIBLE);
			sideLineViewTransparent.setBackgroundColor(AndroidUtils.colorToAlpha(brandingPrimaryColorStrong, 0.2f));
			sideLineViewSolid.setBackgroundColor(brandingPrimaryColorStrong);
		}
		else {
			sideLineViewTransparent.setVisibility(View.GONE);
			sideLineViewSolid.setVisibility(View.GONE);
		}

		WallComment feedPostComment = params2.feedPostComment;

		final String displayName = feedPostComment.getDisplayName();
		final Drawable avatarFlatScaledBackground = new CircleDrawable(AndroidUtils.userNameStringToAvatarBGColor(context, displayName));

		AndroidUtils.setBackgroundDrawable(userNameAbrevTextView, avatarFlatScaledBackground);
		// Avatar letter is the first character of the trimmed name, e.g. "  ann" gives "a". A null
		// or blank name gives an empty avatar.
		userNameAbrevTextView.setText(Utils.isTrimmedStringNullOrEmpty(displayName)? "" : (""+displayName.trim().charAt(0)));
		userNameFullTextView.setText(displayName);

		// Syncing wins over just-posted. The status text stays at full alpha while syncing even
		// though the rest of the block is dimmed.
		if(params2.isSyncing) {
			statusTextView.setAlpha(1);
			statusTextView.setText(R.string.syncing);
			statusIconView.setAllPaintColors(brandingPrimaryColorStrong);
			AndroidImageLoaderUtils.loadImageIntoImageView(context, statusIconView, R.drawable.ic_post_sync);

			statusIconView.setVisibility(View.VISIBLE);
			statusIconView.setRotateAnimationOn(true);
		}
		else if(params2.isJustPosted) {
			statusTextView.setAlpha(newAlpha);
			statusTextView.setText(R.string.discussion_posted);
			statusIconView.setAllPaintColors(Color.TRANSPARENT);
			AndroidImageLoaderUtils.loadImageIntoImageView(context, statusIconView, R.drawable.ic_post_success);

			statusIconView.setVisibility(View.VISIBLE);
			statusIconView.setRotateAnimationOn(false);
		}
		else {
			statusIconView.setVisibility(View.GONE);
			// Drops the previously loaded status icon so it cannot reappear when the view is shown
			// again.
			statusIconView.setImageBitmap(null);

			// In summary mode the added time goes to the footer instead, so the status line is
			// hidden.
			if (params2.summaryViewMode)
				statusTextView.setVisibility(View.GONE);
			else {
				statusTextView.setAlpha(newAlpha);
				statusTextView.setVisibility(View.VISIBLE);
				statusTextView.setText(RETimeFormatter.pastMessageTimeToString(context, REDate.fromEpochSeconds(feedPostComment.getAddedTimeEpochSeconds())));
			}
		}

		setBodyTextFromSGC(feedPostComment);

		if(params2.summaryViewMode) {
			footerAddedTimeTextView.setVisibility(View.VISIBLE);
			footerAddedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, REDate.fromEpochSeconds(feedPostComment.getAddedTimeEpochSeconds())));
			commentsCountContainer.setVisibility(View.GONE);
			countIconView.setVisibility(View.GONE);
			replyContainer.setVisibility(View.GONE);
			bottomSpacer.setVisibility(View.GONE);
		}
		else {
			footerAddedTimeTextView.setVisibility(View.GONE);

			// A negative sub-comment count hides both the counter and the reply action and shows
			// the bottom spacer in their place.
			if (feedPostComment.getSubCommentsCount() < 0) {
				commentsCountContainer.setVisibility(View.GONE);
				replyContainer.setVisibility(View.GONE);
				bottomSpacer.setVisibility(View.VISIBLE);
			}
			else {
				commentsCountContainer.setVisibility(View.VISIBLE);
				bottomSpacer.setVisibility(View.GONE);

				int counterIconPaintColor;
				// With zero sub-comments the counter is disabled, shows no text and uses a gray
				// icon. Its click listener is left as it was.
				if(feedPostComment.getSubCommentsCount() == 0) {
					commentsCountContainer.setEnabled(false);
					commentsCounterTextView.setVisibility(View.GONE);
					counterIconPaintColor = AndroidUtils.getColor(context, R.color.light_gray);
				}
				else {
					counterIconPaintColor = brandingPrimaryColorStrong;
					commentsCountContainer.setEnabled(!isGrayedOut);

					if (params2.isFetchingChildren) { //override click action with null if we are fetching children
						commentsCountContainer.setEnabled(false);
						commentsCountContainer.setOnClickListener(null);
					}
					else {
						commentsCountContainer.setEnabled(!isGrayedOut);
						commentsCountContainer.setOnClickListener(params2.onCommentsClickAction);
					}

					commentsCounterTextView.setVisibility(View.VISIBLE);
					commentsCounterTextView.setTextColor(params2.isDisplayingChildren ? brandingPrimaryColorStrong : AndroidUtils.getColor(context, R.color.dark_gray2));
					// The count both selects the plural form and fills the number in the string.
					commentsCounterTextView.setText(context.getResources().getQuantityString(R.plurals.x_comments, feedPostComment.getSubCommentsCount(), feedPostComment.getSubCommentsCount()));
				}

				if (params2.isFetchingChildren) {
					AndroidImageLoaderUtils.loadImageIntoImageView(context, countIconView, R.drawable.ic_post_sync);
					countIconView.setRotateAnimationOn(true);
				}
				else {
					if (params2.isDisplayingChildren) {
						countIconView.setRotateAnimationOn(false);
						AndroidImageLoaderUtils.loadImageIntoImageView(context, countIconView, R.drawable.ic_threads_solid);
					}
					else {
						countIconView.setRotateAnimationOn(false);
						AndroidImageLoaderUtils.loadImageIntoImageView(context, countIconView, R.drawable.ic_theads_outline);
					}
				}

				countIconView.setVisibility(View.VISIBLE);
				// Gray for zero sub-comments, branding color otherwise.
				countIconView.setAllPaintColors(counterIconPaintColor);

				replyIconView.setAllPaintColors(brandingPrimaryColorStrong);

				if (params2.onReplyClickAction != null) {
					replyContainer.setVisibility(View.VISIBLE);
					replyContainer.setOnClickListener(params2.onReplyClickAction);
				}
				else
					replyContainer.setVisibility(View.GONE);
			}
		}

		// Applied in every mode, including when the reply container is hidden.
		replyContainer.setEnabled(!isGrayedOut);

		// The status text is excluded here because its alpha is set above, where syncing keeps it
		// at 1.
		if(lastAlpha != newAlpha) {
			lastAlpha = newAlpha;

			sideLineViewTransparent.setAlpha(newAlpha);
			sideLineViewSolid.setAlpha(newAlpha);
			userNameAbrevTextView.setAlpha(newAlpha);
			userNameFullTextView.setAlpha(newAlpha);

			bodyContainer.setAlpha(newAlpha);

			footerAddedTimeTextView.setAlpha(newAlpha);
			commentsCountContainer.setAlpha(newAlpha);
			replyContainer.setAlpha(newAlpha);

			replyIconView.setAlpha(newAlpha);
			commentsCounterTextView.setAlpha(newAlpha);
			countIconView.setAlpha(newAlpha);

			bottomSpacer.setAlpha(newAlpha);
		}
	}

	/**
	 * Fills the body container from the comment. Called on every setParams.
	 */
	protected abstract void setBodyTextFromSGC(WallComment feedPostComment);
}
