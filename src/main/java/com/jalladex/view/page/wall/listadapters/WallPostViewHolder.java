package com.jalladex.view.page.wall.listadapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;

/**
 * Views of one feed post or comment row (layout component_wall_post_view_holder). It is created
 * once per inflated row and kept as the row's tag.
 */
public final class WallPostViewHolder {
	
	public final View				rootView;
	public final View				topSeparatorView;
	public final WebRoundImageView	avatarImageView;
	public final TextView			userNameTextView;
	public final WebImageView		categoryIcon;
	public final TextView			categoryText;
	public final TextView			timeTextView;
	public final ImageView			moreButton;
	public final TextView			hiddenTextView;
	public final TextView			messageTextView;
	public final View				imageContainer;
	public final WebImageView		imageView;
	public final TextView			moreImagesTextView;
	public final View				countersContainer;
	public final TextView			likesCountButton;
	public final TextView			commentsCountButton;
	public final View				bottomButtonsContainer;
	public final TextView			likeButton;
	public final TextView			commentButton;
	
	public WallPostViewHolder(View view) {
		rootView				= view;
		topSeparatorView		= view.findViewById(R.id.component_wall_post_top_separator);
		avatarImageView			= (WebRoundImageView) view.findViewById(R.id.component_wall_post_avatar_imageview);
		userNameTextView		= (TextView) view.findViewById(R.id.component_wall_post_user_name_textview);
		categoryIcon			= (WebImageView) view.findViewById(R.id.component_wall_post_category_icon);
		categoryText			= (TextView) view.findViewById(R.id.component_wall_post_category_textview);
		timeTextView			= (TextView) view.findViewById(R.id.component_wall_post_time_textview);
		moreButton				= (ImageView) view.findViewById(R.id.component_wall_post_more_button);
		hiddenTextView			= (TextView) view.findViewById(R.id.component_wall_post_hidden_textview);
		messageTextView			= (TextView) view.findViewById(R.id.component_wall_post_message_textview);
		imageContainer			= view.findViewById(R.id.component_wall_post_image_container);
		imageView				= (WebImageView) view.findViewById(R.id.component_wall_post_imageview);
		moreImagesTextView		= (TextView) view.findViewById(R.id.component_wall_post_more_images_textview);
		countersContainer		= view.findViewById(R.id.component_wall_post_counters_container);
		likesCountButton		= (TextView) view.findViewById(R.id.component_wall_post_likes_count_button);
		commentsCountButton		= (TextView) view.findViewById(R.id.component_wall_post_comments_count_button);
		bottomButtonsContainer	= view.findViewById(R.id.component_wall_post_bottom_buttons_container);
		likeButton				= (TextView) view.findViewById(R.id.component_wall_post_like_button);
		commentButton			= (TextView) view.findViewById(R.id.component_wall_post_comment_button);
	}
}
