package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.REDate;
import com.jalladex.utils.Utils;

/**
 * Block that renders a SocialGroupThread with title, body, added time and comment count.
 * Subclasses fill in the body through setBodyTextFromSGT.
 */
public abstract class AbstractUIBSocialGroupThread<T extends AbstractUIBSocialGroupThread.Params> extends AbstractUIBSocialPost<T> {
	public abstract static class Params<T extends AbstractUIBSocialGroupThread> extends AbstractUIBSocialPost.Params<T> {
		public final SocialGroupThread socialGroupThread; //non-null
		boolean isTextEllipsized;

		public Params(Context context, SocialGroupThread socialGroupThread) {
			super(context);
			this.socialGroupThread = socialGroupThread;
		}

		public Params<T> setTextEllipsized(boolean isTextEllipsized) {
			this.isTextEllipsized = isTextEllipsized;
			return this;
		}
	}

	/**
	 * Always builds summary-mode params. Uses the HTML variant only when message_html is
	 * non-empty, otherwise the raw one.
	 */
	public static AbstractUIBSocialGroupThread.Params createSummaryViewParamsFromSocialGroupThread(Context context, SocialGroupThread socialGroupThread) {
		Params<? extends AbstractUIBSocialGroupThread> params;

		if(Utils.isStringNullOrEmpty(socialGroupThread.message_html))
			params = new UIBSocialGroupThreadRaw.Params(context, socialGroupThread);
		else
			params = new UIBSocialGroupThreadHTML.Params(context, socialGroupThread);

		params.setSummaryViewMode(true);

		return params;
	}

	private TextView categoryTextView;
	private TextView titleTextView;
	private TextView addedTimeTextView;
	private TextView commentsCounterTextView;
	private ViewWithFlatScaledBackground countIconView;

	AbstractUIBSocialGroupThread(Context context) {
		super(context);
	}

	@Override
	protected void initView(View view) {
		categoryTextView          = (TextView) view.findViewById(R.id.component_ui_block_social_group_thread_category_textview);
		titleTextView             = (TextView) view.findViewById(R.id.component_ui_block_social_group_thread_title_textview);
		addedTimeTextView         = (TextView) view.findViewById(R.id.component_ui_block_social_group_thread_added_time_textview);
		commentsCounterTextView   = (TextView) view.findViewById(R.id.component_ui_block_social_group_thread_comments_counter_textview);
		countIconView              = (ViewWithFlatScaledBackground) view.findViewById(R.id.component_ui_block_social_group_thread_count_icon);
	}

	@Override
	public void setParams(T params) {
		super.setParams(params);

		SocialGroupThread socialGroupThread = params.socialGroupThread;

		if(params.summaryViewMode)
			categoryTextView.setVisibility(View.GONE);
		else {
			categoryTextView.setVisibility(View.VISIBLE);
			categoryTextView.setText(R.string.discussion);
		}

		// Ellipsized titles are capped at one line. Otherwise the line count is unbounded, which
		// undoes any earlier cap.
		titleTextView.setMaxLines(params.isTextEllipsized? 1 : Integer.MAX_VALUE);
		titleTextView.setText(socialGroupThread.subject);

		setBodyTextFromSGT(socialGroupThread);
		// added_time is in epoch seconds.
		addedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, REDate.fromEpochSeconds(socialGroupThread.added_time)));

		if(params.summaryViewMode) {
			commentsCounterTextView.setVisibility(View.GONE);
			countIconView.setVisibility(View.GONE);
		}
		else {
			commentsCounterTextView.setVisibility(View.VISIBLE);
			countIconView.setVisibility(View.VISIBLE);
			// comment_count both selects the plural form and fills the number in the string.
			commentsCounterTextView.setText(context.getResources().getQuantityString(R.plurals.x_discussion_threads, socialGroupThread.comment_count, socialGroupThread.comment_count));

			int brandingPrimaryColorStrong = AppBranding.getBrandingColorForUIControl(context);
			// The same color for every state keeps the icon from changing when pressed or
			// disabled.
			countIconView.setPaintColor(brandingPrimaryColorStrong);
			countIconView.setPaintPressedColor(brandingPrimaryColorStrong);
			countIconView.setPaintDisabledColor(brandingPrimaryColorStrong);
		}
	}

	protected abstract void setBodyTextFromSGT(SocialGroupThread socialGroupThread);
}
