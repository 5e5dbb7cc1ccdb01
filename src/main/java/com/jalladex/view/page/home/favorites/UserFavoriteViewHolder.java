package com.jalladex.view.page.home.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.view.uicomponents.READragListView;

/**
 * One layout holds both the section-header parts and the favorite-body parts. The adapter shows
 * one container and hides the other.
 */
public class UserFavoriteViewHolder extends READragListView.AbstractREDragItemViewHolder {
	final View titleContainer;
	final TextView titleText;
	final TextView titleHintText;
    final TextView actionButton;
	final View bodyContainer;
	public final WebRoundImageView favoriteImage;
    public final TextView favoriteText;
    public final View starContainer;
    public final ImageView starImage;
    public final View handleView;
    
	
	/**
	 * All views are looked up once here, so the layout must contain every listed id.
	 */
	public UserFavoriteViewHolder(View v, READragListView.AbstractREDragViewItemAdapter adapter) {
		super(v, adapter);
		
		titleContainer = v.findViewById(R.id.component_favorite_list_item_title);
		titleText = (TextView) v.findViewById(R.id.component_favorite_list_item_title_text);
		titleHintText = (TextView) v.findViewById(R.id.component_favorite_list_item_title_hint_text);
        actionButton = (TextView) v.findViewById(R.id.component_favorite_list_item_title_action_button);
		bodyContainer = v.findViewById(R.id.component_favorite_list_item_body);
		
		favoriteImage = (WebRoundImageView) v.findViewById(R.id.component_favorite_list_item_body_image);
        favoriteText = (TextView) v.findViewById(R.id.component_favorite_list_item_body_text);
        starContainer = v.findViewById(R.id.component_favorite_list_item_body_star_container);
		starImage = (ImageView) v.findViewById(R.id.component_favorite_list_item_body_star);
        handleView = v.findViewById(R.id.component_favorite_list_item_body_handle);
	}
}
