package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.campuslinks.CampusLinksSubPage;
import com.jalladex.view.page.home.favorites.UserFavoritesEditSubPage;

/**
 * Home favorite tile. Two sentinel obj_id values mark the built-in "add favorite" and "get
 * started" tiles. Any other favorite is treated as a campus link.
 */
public class UIBUserFavorite extends AbstractUIB<UIBUserFavorite.Params> {
	
	private CardView cardViewContainer;
	private ViewWithFlatScaledBackground colorizedCircle;
	private WebRoundImageView imageView;
	private TextView textView;
	
	private View overlayButton;

	UIBUserFavorite(Context context) {
		super(context);
	}
	
	/**
	 * Sentinel tiles open the favorites editor. Other favorites open their campus link, or do
	 * nothing when the object is not a campus link.
	 */
	private static void executeFavoriteClickAction(MainView mainView, UserFavorite favorite) {
		if (
				(favorite.obj_id == FAVORITE_ID_ADD_FAVORITE) ||
				(favorite.obj_id == FAVORITE_ID_GET_STARTED)) {
			final UserFavoritesEditSubPage userFavoritesSubPage = new UserFavoritesEditSubPage(mainView);
			mainView.openPage(userFavoritesSubPage);
		} else {
			final CampusLink campusLink = favorite.getObjAsCampusLink();
			if (campusLink == null) {
				return;
			}
			CampusLinksSubPage.openCampusLink(mainView, campusLink);
		}
	}
	
	/**
	 * Sentinel ids checked throughout this class. The two must stay distinct from each other.
	 */
	static final int FAVORITE_ID_ADD_FAVORITE = -2;
	static final int FAVORITE_ID_GET_STARTED = -1;
	/**
	 * The add tile is flat. Every other tile, including a null favorite, gets a 2 dip elevation.
	 */
	private float getCardViewElevation(UserFavorite favorite) {
		if (favorite != null) {
			if (favorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
				return 0;
			}
		}
		return AndroidUtils.dipToPixels(context, 2);
	}
	/**
	 * Null means the colored circle is hidden. This applies to a null favorite and to the add
	 * tile.
	 */
	private Integer getFavoriteBGColor(UserFavorite favorite) {
		if (favorite == null) {
			return null;
		}
		if (favorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
			return null;
		}
		return (favorite.obj_id == FAVORITE_ID_GET_STARTED) ?
				AndroidUtils.getColor(context, R.color.color_palette_orange) :
					AndroidUtils.getColor(context, R.color.white);
	}
	/**
	 * Requires a non-null favorite. The only caller checks for null first.
	 */
	private static IAnalyticsAppAction getFavoriteClickAnalyticsAction(UserFavorite favorite) {
		if (favorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
			return AppAction.HOME_FAVORITE_ADD;
		}
		if (favorite.obj_id == FAVORITE_ID_GET_STARTED) {
			return AppAction.HOME_FAVORITE_GET_STARTED;
		}
		return AppAction.HOME_FAVORITE_CLICK;
	}
	private float getFavoriteImageSize(UserFavorite favorite) {
		// Sentinel tiles and null get 24 dip and campus links get 52 dip. At density 2 that is 48
		// px versus 104 px.
		final int iconSizeDip = (favorite == null || (favorite.obj_id == FAVORITE_ID_ADD_FAVORITE || favorite.obj_id == FAVORITE_ID_GET_STARTED)) ? 24 : 52;
		return AndroidUtils.dipToPixels(context, iconSizeDip);
	}
	/**
	 * Returns null for a null favorite or a non-campus-link object. Sentinel tiles use bundled
	 * drawables through an internal resource URL.
	 */
	public static String getFavoriteImageURL(UserFavorite favorite) {
		if (favorite == null) {
			return null;
		}
		final String url;
		if (favorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
			url = AndroidImageLoaderUtils.createURLForInternalAppResourceFromDrawableResId(R.drawable.ic_favorites_add);
		} else if (favorite.obj_id == FAVORITE_ID_GET_STARTED) {
			url = AndroidImageLoaderUtils.createURLForInternalAppResourceFromDrawableResId(R.drawable.ic_favorites);
		} else {
			final CampusLink campusLink = favorite.getObjAsCampusLink();
			if (campusLink == null) {
				return null;
			}
			url = campusLink.img_url;
		}
		return url;
	}
	private static View.OnClickListener getFavoriteOnClickListener(MainView mainView, final UserFavorite userFavorite) {
		if (userFavorite == null) {
			return null;
		}
		// The callback is reported complete right after the action starts, without waiting for the
		// page to open.
		return new REAOnClickListener(getFavoriteClickAnalyticsAction(userFavorite)) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback callback) {
				executeFavoriteClickAction(mainView, userFavorite);

				callback.onUIActionCompleted();
			}
		};
	}
	public static String getFavoriteTitleText(Context context, UserFavorite favorite) {
		if (favorite == null) {
			return null;
		}
		if (favorite.obj_id == FAVORITE_ID_ADD_FAVORITE) {
			return context.getString(R.string.add_favorite);
		}
		if (favorite.obj_id == FAVORITE_ID_GET_STARTED) {
			return context.getString(R.string.get_started);
		}
		final CampusLink campusLink = favorite.getObjAsCampusLink();
		if (campusLink == null) {
			return null;
		}
		return campusLink.name;
	}
	private String getFavoriteTitleText(UserFavorite favorite) {
		return getFavoriteTitleText(context, favorite);
	}

	/**
	 * Every visible property is recomputed from the same favorite, so a reused block keeps nothing
	 * from its previous favorite. A null favorite gives no circle, a small image, no text and no
	 * click action.
	 */
	private void setUserFavorite(MainView mainView, UserFavorite favorite) {
		final float cardElevationPixels = getCardViewElevation(favorite);
		final Integer bgColorizedColor = getFavoriteBGColor(favorite);
		final float favoriteImageDimensionPixels = getFavoriteImageSize(favorite);
		final String imageURL = getFavoriteImageURL(favorite);
		final String titleString = getFavoriteTitleText(favorite);
		final View.OnClickListener onClickListener = getFavoriteOnClickListener(mainView, favorite);

		cardViewContainer.setCardElevation(cardElevationPixels);

		if (bgColorizedColor == null) {
			colorizedCircle.setVisibility(View.GONE);
		} else {
			colorizedCircle.setVisibility(View.VISIBLE);
			colorizedCircle.setPaintColor(bgColorizedColor);
			colorizedCircle.setPaintPressedColor(bgColorizedColor);
		}
		final ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
		imageLayoutParams.width = (int)favoriteImageDimensionPixels;
		imageLayoutParams.height = (int)favoriteImageDimensionPixels;
		imageView.setLayoutParams(imageLayoutParams);
		imageView.setBitmapUrl(imageURL);
		textView.setText(titleString);
		
		// The overlay covers the tile and takes the clicks, so it also carries the accessibility
		// label.
		overlayButton.setContentDescription(titleString);
		setOnClickListener(onClickListener);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_user_favorite;
	}

	@Override
	protected void initView(View view) {
		cardViewContainer = (CardView)view.findViewById(R.id.component_ui_block_user_favorite_cardview_container);
		colorizedCircle = (ViewWithFlatScaledBackground)view.findViewById(R.id.component_ui_block_user_favorite_bg_colorized_circle);
		imageView = (WebRoundImageView)view.findViewById(R.id.component_ui_block_user_favorite_image_view);
		textView = (TextView)view.findViewById(R.id.component_ui_block_user_favorite_textview);
		overlayButton = view.findViewById(R.id.component_ui_block_user_favorite_overlay_button);
	}
	
	/**
	 * Routes every click listener to the overlay, including calls made from this class, so the
	 * tile's children never receive taps.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		overlayButton.setOnClickListener(onClickListener);
	}
	
	@Override
	public void setParams(Params p) {
		// Without a controller nothing is rebound and super.setParams is not called. The block
		// keeps its previous state.
		final REController ctrl = REController.getController(context);
		if (ctrl == null) {
			return;
		}
		final MainView view = ctrl.getMainView();
		setUserFavorite(view, p.userFavorite);
	}
	
	///////////////////////////////////////////////////////////////
	//// Builder
	///////////////////////////////////////////////////////////////

	public static final class Params extends AbstractUIBParams<UIBUserFavorite> {
		
		private final UserFavorite userFavorite;
		
		/**
		 * The favorite is fixed at construction and may be null.
		 */
		public Params(Context context, UserFavorite userFavorite) {
			super(context);
			this.userFavorite = userFavorite;
		}
		
	}
}
