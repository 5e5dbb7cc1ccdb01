package com.jalladex.view.page.home.favorites;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.utils.Utils;
import com.jalladex.view.uicomponents.READragListView;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorite;

/**
 * Items in mItemList are either DisplayedFavorite or DisplayedFavoriteSection. Any other type
 * fails the casts below.
 */
public abstract class UserFavoriteListAdapter extends READragListView.AbstractREDragViewItemAdapter<Object, UserFavoriteViewHolder> {
	
	@Override
	protected int getLayoutId() {
		return R.layout.component_favorite_list_item;
	}

	@Override
	protected UserFavoriteViewHolder createViewHolderFromInflatedView(View inflatedView) {
		return new UserFavoriteViewHolder(inflatedView, this);
	}

	@Override
	public long getUniqueItemId(int position) {
		Object itemAtPosition = mItemList.get(position);
		if(itemAtPosition instanceof DisplayedFavorite){
			DisplayedFavorite favoriteAtPosition = (DisplayedFavorite) itemAtPosition;
			// Type in the high 32 bits and id in the low ones, e.g. obj_type 2 with obj_id 15 gives
			// 2^33 + 15, so no two favorites share an id.
			return ((long) favoriteAtPosition.userFavorite.obj_type << 32) + favoriteAtPosition.userFavorite.obj_id;
		}
		else { // section name
			// Sections use the negated hash of their name, so two sections with the same name
			// share an id.
			return -((DisplayedFavoriteSection) itemAtPosition).name.hashCode();
		}
	}

	@Override
	public int getDragItemHandleViewId() {
		return R.id.component_favorite_list_item_body_handle;
	}

	@Override
	protected void onBindDragView(View pressedView, View dragView) {
		//we copy the text and image during the drag
		TextView pressedTextView = (TextView) pressedView.findViewById(R.id.component_favorite_list_item_body_text);
		TextView dragTextView = (TextView) dragView.findViewById(R.id.component_favorite_list_item_body_text);
		dragTextView.setText(pressedTextView.getText());
		
		WebRoundImageView pressedWebImageView = (WebRoundImageView) pressedView.findViewById(R.id.component_favorite_list_item_body_image);
		WebRoundImageView dragWebImageView = (WebRoundImageView) dragView.findViewById(R.id.component_favorite_list_item_body_image);
		dragWebImageView.setImageDrawable(pressedWebImageView.getImageView().getDrawable());
		
		// Tints the dragged copy light gray. The copied text and image keep it looking like the
		// pressed row.
		dragView.findViewById(R.id.component_favorite_list_item_body).setBackgroundColor(AndroidUtils.getColor(dragView.getContext(), R.color.very_light_gray));
	}

	abstract protected void onToggleFavorite(int objType, int objId);
	
	@Override
	public void onBindViewHolder(final UserFavoriteViewHolder holder, int position) {
		// Holders are recycled, so every branch below sets visibility both ways rather than
		// relying on layout defaults.
		super.onBindViewHolder(holder, position);
		Object itemAtPosition = mItemList.get(position);

		if(itemAtPosition instanceof DisplayedFavorite){
			final DisplayedFavorite favoriteAtPosition = (DisplayedFavorite) itemAtPosition;
			
			final boolean isUIEnabled = favoriteAtPosition.isUIEnabled;
			
			Context context = holder.bodyContainer.getContext();
			
			String textString = UIBUserFavorite.getFavoriteTitleText(context, favoriteAtPosition.userFavorite);
			
			holder.titleContainer.setVisibility(View.GONE);
			holder.bodyContainer.setVisibility(View.VISIBLE);
			holder.favoriteImage.setBitmapUrl(UIBUserFavorite.getFavoriteImageURL(favoriteAtPosition.userFavorite));
			holder.favoriteText.setText(textString);
			
			//set the drag handle OR the star
			
			holder.handleView.setVisibility(favoriteAtPosition.isReordering ? View.VISIBLE : View.GONE);
			
			// The star shows only outside reorder mode and only when the UI is enabled. In reorder
			// mode the handle takes its place.
			if(!favoriteAtPosition.isReordering && isUIEnabled) {
				holder.starContainer.setVisibility(View.VISIBLE);
				
				int starImageResourceId;
				
				int contentDescriptionStringResourceId;
				if (favoriteAtPosition.isFavorited){
					starImageResourceId = R.drawable.ic_starfilled_sml;
					contentDescriptionStringResourceId = R.string.accessibility_remove_x_from_favorites;
				}
				else {
					starImageResourceId = R.drawable.ic_star_ol_unfilled_sml;
					contentDescriptionStringResourceId = R.string.accessibility_add_x_to_favorites;
				}

				AndroidImageLoaderUtils.loadImageIntoImageView(context, holder.starImage, starImageResourceId);
				
				CampusLink link = favoriteAtPosition.userFavorite.getObjAsCampusLink();
				
				// With no campus link there is no name for the accessibility text, so the
				// description is left empty.
				if (link == null){
					holder.starContainer.setContentDescription("");
				}
				else {
					holder.starContainer.setContentDescription(context.getString(contentDescriptionStringResourceId, link.name));
				}
				
				holder.starContainer.setOnClickListener(new REAOnClickListener(AppAction.TOGGLE_USER_FAVORITE) {

					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						onToggleFavorite(favoriteAtPosition.userFavorite.obj_type, favoriteAtPosition.userFavorite.obj_id);
						// Reports 1 when this click adds a favorite and 0 when it removes one.
						// This uses the state captured at bind time.
						callback.onUIActionCompleted(!favoriteAtPosition.isFavorited ? 1 : 0);
					}
				});
			}
			else {
				holder.starContainer.setVisibility(View.GONE);
				// Clearing the listener stops a recycled row from keeping a toggle action that
				// belongs to another favorite.
				holder.starContainer.setOnClickListener(null);
			}
		}
		else {
			DisplayedFavoriteSection favoriteSectionAtPosition = (DisplayedFavoriteSection) itemAtPosition;
			
			holder.titleContainer.setVisibility(View.VISIBLE);
			holder.bodyContainer.setVisibility(View.GONE);
			
			
			boolean isTitleNullOrEmpty = Utils.isStringNullOrEmpty(favoriteSectionAtPosition.name);
			
			if(isTitleNullOrEmpty){
				holder.titleText.setVisibility(View.GONE);
			}
			else {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(favoriteSectionAtPosition.name);
			}
			
			if(Utils.isStringNullOrEmpty(favoriteSectionAtPosition.hintText)){
				holder.titleHintText.setVisibility(View.GONE);
			}
			else {
				holder.titleHintText.setVisibility(View.VISIBLE);
				
				// With no title, the hint is centered in the header. Otherwise it aligns left
				// beside the title.
				if(isTitleNullOrEmpty){
					holder.titleHintText.setGravity(Gravity.CENTER);
				}
				else {
					holder.titleHintText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
				
				holder.titleHintText.setText(favoriteSectionAtPosition.hintText);
			}
			
			// The button needs both text and a listener. Missing either hides it.
			if(Utils.isStringNullOrEmpty(favoriteSectionAtPosition.actionText) || favoriteSectionAtPosition.actionListener == null){
				holder.actionButton.setVisibility(View.GONE);
			}
			else {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setText(favoriteSectionAtPosition.actionText);
				holder.actionButton.setOnClickListener(favoriteSectionAtPosition.actionListener);
			}
		}
		
		// The tag is set for both row kinds, so the item view always leads back to its holder.
		holder.itemView.setTag(holder);
	}
}
