package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.REAndroidUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the menu options into rows of UIBGridMenuRow blocks, choosing the tiles per row from the
 * current page width.
 */
public class UIBGridMenu<T extends UIBGridMenu.AbstractGridMenuParams> extends AbstractUIB<T> {
	
	private static final int MIN_TILES_PER_ROW = 2;
	
	private static final int OUTER_SPACING_DIP = 9;
	private final float outerSpacing;
	
	private static final int MIN_INTER_TILE_SPACING_DIP = 4;
	private final float minInterTileSpacing;

	private static final int DEFAULT_MIN_ITEM_WIDTH = 108 + 0;
	private static final int DEFAULT_MAX_ITEM_WIDTH = 140 + 0;
	
	/**
	 * Never returns less than MIN_TILES_PER_ROW, even when the page is too narrow. Example with 1
	 * px per dip: page 400, outer 9, gap 4, min 108. The tile area is 382, and rowWidth starts at
	 * 382 - 3*108 - 2*4 = 50 > 0, so the count rises to 3. rowWidth then drops to -62 and the loop
	 * stops at 3 (3*108 + 2*4 = 332 fits; 4 tiles need 444).
	 */
	private static int computeMaxTilesCountPerRow(float outerSpacing, float minInterTileSpacing, float pageWidth, float minItemWidth) {
		float tilesAreaWidth = pageWidth - outerSpacing * 2;

		float minTilesSpaceWidth = minInterTileSpacing * (MIN_TILES_PER_ROW - 1); 

		// When two tiles would each be no wider than the minimum, two is still the answer.
		if (((tilesAreaWidth - minTilesSpaceWidth) / MIN_TILES_PER_ROW) <= minItemWidth) {
			return MIN_TILES_PER_ROW;
		}
		else {
			int tilesCount = MIN_TILES_PER_ROW;
			float rowWidth = 
					tilesAreaWidth 
					- minItemWidth * (1 + tilesCount) 
					- minInterTileSpacing * tilesCount;

			while (rowWidth > 0) {
				tilesCount++;

				rowWidth -= minItemWidth + minInterTileSpacing;
			}

			return tilesCount;
		}
	}

	/**
	 * Shares the width left after both outer margins and the gaps evenly, capped at maxItemWidth;
	 * returns 0 for a count below 1. Example: page 400, outer 9, gap 4, 3 tiles gives (400 - 18 -
	 * 8) / 3 = 124.67, below a 140 cap.
	 */
	private static float computeTilesWidth(float outerSpacing, float minInterTileSpacing, float pageWidth, float maxItemWidth, int tilesCount) {
		if (tilesCount < 1) {
			return 0;
		}
		else {
			float allTileSpacesWidth = minInterTileSpacing * (tilesCount - 1);
			float tilesAreaWidth = pageWidth - (outerSpacing * 2) - allTileSpacesWidth;

			return Math.min(tilesAreaWidth / tilesCount, maxItemWidth);
		}
	}

	private static List<UIBGridMenuRow.Params> createRowParamsList(Context context, float outerSpacing, float minInterTileSpacing, AbstractGridMenuParams params) {
		List<UIBGridMenuRow.Params> rowParamsList = new ArrayList<>();
		// params.context must be a MainActivity for the page width lookup.
		float currentPageWidth = REAndroidUtils.getCurrentPageWidth((MainActivity) params.context);
		int tilesCountPerRow = computeMaxTilesCountPerRow(outerSpacing, minInterTileSpacing, currentPageWidth, params.minItemWidth);
		int menuContentSize = params.menuContent.size();
		// Width is based on the smaller of row capacity and item count, so a menu with fewer items
		// than one row gets wider tiles, up to the max. An empty menu gives width 0 and no rows.
		int tileWidth = (int) (computeTilesWidth(outerSpacing, minInterTileSpacing, currentPageWidth, params.maxItemWidth, Math.min(tilesCountPerRow, menuContentSize)));
		
		// Works on a copy so that menuContent is not consumed by the removals below.
		List<AbstractUIBGridMenuOption.Params> pendingRowParams = new ArrayList<>(params.menuContent);
		while(!pendingRowParams.isEmpty()) {
			List<AbstractUIBGridMenuOption.Params> rowTilesParams = new ArrayList<>();
			while (rowTilesParams.size() < tilesCountPerRow && !pendingRowParams.isEmpty()) {
				rowTilesParams.add(pendingRowParams.remove(0));
			}
			while (rowTilesParams.size() < tilesCountPerRow) { // add some filling "grids" to adjust the padding on last or first row, depending if some grids are missing
				rowTilesParams.add(null);
			}
			boolean shouldUseEvenPadding = tilesCountPerRow == 2 && menuContentSize > 1; // with exactly 2 tiles per row, we apply equal spacing between them and around them
			rowParamsList.add(new UIBGridMenuRow.Params(context, rowTilesParams, tileWidth, shouldUseEvenPadding));
		}
		return rowParamsList;
	}
	
	/**
	 * Lets callers without a UIBGridMenu instance build rows; spacing is converted from dip on
	 * each call.
	 */
	public static List<UIBGridMenuRow.Params> createRowParamsList(Context context, AbstractGridMenuParams params) {
		return createRowParamsList(context, AndroidUtils.dipToPixels(context, OUTER_SPACING_DIP), AndroidUtils.dipToPixels(context, MIN_INTER_TILE_SPACING_DIP), params);
	}
	
	private List<UIBGridMenuRow.Params> createRowParamsList(AbstractGridMenuParams params) {
		return createRowParamsList(context, outerSpacing, minInterTileSpacing, params);
	}

	private UIBlocksContainer uiBlock;

	UIBGridMenu(MainActivity context) {
		super(context);

		this.outerSpacing = AndroidUtils.dipToPixels(context, OUTER_SPACING_DIP);
		this.minInterTileSpacing = AndroidUtils.dipToPixels(context, MIN_INTER_TILE_SPACING_DIP);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_card_menu;
	}

	@Override
	protected void initView(View view) {
		uiBlock = (UIBlocksContainer) view;
	}

	@Override
	public void setParams(T params) {
		List<UIBGridMenuRow.Params> rowParams = createRowParamsList(params);

		// Removes previous rows so repeated setParams calls do not stack up.
		uiBlock.clearContent();
		for (UIBGridMenuRow.Params currentRowParams : rowParams) {
			uiBlock.<UIBGridMenuRow>addUIBlockItem((MainActivity) context, currentRowParams);
		}
	}
	
	public static class CardMenuParams extends AbstractGridMenuParams<UIBGridMenu> {
		public CardMenuParams(Context context) {
			super(context);
		}
	}
	
	public static class GridMenuParams extends AbstractGridMenuParams<UIBGridMenu> {
		public GridMenuParams(Context context) {
			super(context);
		}
	}

	public static abstract class AbstractGridMenuParams<T extends UIBGridMenu> extends AbstractUIBParams<T> {

		final List<AbstractUIBGridMenuOption.Params> menuContent;

		float minItemWidth; // in pixels
		float maxItemWidth; // in pixels

		AbstractGridMenuParams(Context context) {
			super(context);
			this.minItemWidth = AndroidUtils.dipToPixels(context, DEFAULT_MIN_ITEM_WIDTH);
			this.maxItemWidth = AndroidUtils.dipToPixels(context, DEFAULT_MAX_ITEM_WIDTH);
			this.menuContent = new ArrayList<>();
		}

		public void setMaxItemWidthDIP(int maxItemWidthDIP) {
			this.maxItemWidth = AndroidUtils.dipToPixels(context, maxItemWidthDIP);
		}
		
		public void setMenuContent(List<AbstractUIBGridMenuOption.Params> menuContent) {
			this.menuContent.clear();
			// A null list is not accepted here; ArrayList.addAll throws on null.
			this.menuContent.addAll(menuContent);
		}
		
		public void setMinItemWidthDIP(int minItemWidthDIP) {
			this.minItemWidth = AndroidUtils.dipToPixels(context, minItemWidthDIP);
		}
	}

}
