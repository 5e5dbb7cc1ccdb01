package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of featured tiles, each given the same fixed pixel size.
 */
public class UIBFeaturedItems extends AbstractUIB<UIBFeaturedItems.Params> {

	private LinearLayout mainContainer;

	private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();

	private final float tileWidth;
	private final float tileHeight;

	UIBFeaturedItems(MainActivity context) {
		super(context);

		float dipTileWidth = UIBFeaturedItem.TARGET_TILE_WIDTH_DIP;
		// Sizes are converted from dip once, here. On a density-2 screen, 160 x 128.88889 dip
		// becomes 320 x 257.8 px, which is truncated to 320 x 257 when each tile is added.
		float dipTileHeight = 128.88889f;

		tileWidth = AndroidUtils.dipToPixels(context, dipTileWidth);
		tileHeight = AndroidUtils.dipToPixels(context, dipTileHeight);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_featured_items; 
	}

	@Override
	protected void initView(View view) {
		mainContainer = (LinearLayout) view.findViewById(R.id.component_ui_block_featured_tiles_container);
	}

	@Override
	public void setParams(Params params) {
		// Clears old tiles first so that setting params again does not append duplicates.
		mainContainer.removeAllViews();

		for (UIBFeaturedItem.Params featuredItemParams: params.featuredItems) {
			// The cast requires the context to be a MainActivity, which the constructor already
			// demands.
			UIBFeaturedItem featuredItem = uiBlockRecycler.createUIBlock((MainActivity) context, featuredItemParams);
			mainContainer.addView(featuredItem.getInflatedView(), new LinearLayout.LayoutParams((int) tileWidth, (int) tileHeight));
		}
	}

	public static class Params extends AbstractUIBParams<UIBFeaturedItems> {

		final List<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();

		public Params(Context context) {
			super(context);
		}

		public Params setFeaturedItems(List<UIBFeaturedItem.Params> featuredItems) {
			// Copies into this block's own list; a null argument leaves it empty.
			this.featuredItems.clear();
			if (featuredItems != null) {
				this.featuredItems.addAll(featuredItems);
			}
			return this;
		}

	}

}
