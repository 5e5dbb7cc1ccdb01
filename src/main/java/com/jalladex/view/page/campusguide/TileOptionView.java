package com.jalladex.view.page.campusguide;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.utils.Utils;

/**
 * A campus guide tile: a rounded card in the tile color, its image on top and a text box
 * below holding the title and an optional hint. The card sits inside campus_guide_tile_padding on
 * every side, and the whole view takes the clicks, the card showing the touch ripple.
 */
public class TileOptionView extends FrameLayout {
	
	private final RERFBGDrawable	cardBackground;
	private final WebImageView		backgroundImageView;
	private final TextView			titleTextView;
	private final TextView			hintTextView;
	
	public TileOptionView(Context context) {
		this(context, null);
	}
	
	public TileOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		AndroidUtils.getLayoutInflaterFromContext(context).inflate(R.layout.component_tile_option_view, this, true);
		
		View cardView = findViewById(R.id.component_tile_option_view_card);
		backgroundImageView = (WebImageView)findViewById(R.id.component_tile_option_view_imageview);
		titleTextView = (TextView)findViewById(R.id.component_tile_option_view_title);
		hintTextView = (TextView)findViewById(R.id.component_tile_option_view_hint);
		
		backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// The card follows the pressed state of this view, so the ripple shows wherever the tile is
		// touched.
		cardBackground = RERFBGDrawable.createRoundDarkBgNoBorder(cardView, false, Color.TRANSPARENT);
	}
	
	public TextView getTitleTextView() {
		return titleTextView;
	}
	
	public void setTileViewBackgroundColor(int color) {
		cardBackground.setBackgroundColor(color);
	}
	
	/**
	 * A null URL clears the image, so a recycled tile does not keep the previous one.
	 */
	public void setTileViewBackgroundImageBitmapURL(String imageURL) {
		backgroundImageView.setBitmapUrl(imageURL);
	}
	
	/**
	 * An empty hint hides the hint line, giving the title the whole text box.
	 */
	public void setTileViewHintText(String hintText) {
		if (Utils.isStringNullOrEmpty(hintText)) {
			hintTextView.setVisibility(View.GONE);
		} else {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(hintText);
		}
	}
	
	public void setTileViewTitleText(String titleText) {
		titleTextView.setText(titleText);
	}
}
