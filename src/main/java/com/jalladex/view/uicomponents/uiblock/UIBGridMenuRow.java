package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.List;

/**
 * One row of menu tiles whose spacing comes from weighted empty views sharing the leftover width.
 */
public class UIBGridMenuRow extends AbstractUIB<UIBGridMenuRow.Params> {

	private static final int CARDS_DIP_HEIGHT = 100 + 8;
	
	public static final class Params extends AbstractUIBParams<UIBGridMenuRow> {

		final List<AbstractUIBGridMenuOption.Params> menuEntries;
		final int tileWidth;
		final boolean shouldUseEvenPadding;

		/**
		 * Keeps the given list as is; null entries are filler cells.
		 */
		public Params(Context context, List<AbstractUIBGridMenuOption.Params> menuEntries, int tileWidth, boolean shouldUseEvenPadding) {
			super(context);
			this.menuEntries = menuEntries;
			this.tileWidth = tileWidth;
			this.shouldUseEvenPadding = shouldUseEvenPadding;
		}

	}

	private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();

	private LinearLayout mainContainer;
	
	UIBGridMenuRow(MainActivity context) {
		super(context);
	}
	
	/**
	 * Zero width with weight 1, so every spacer gets an equal share of the free width; the 1 dip
	 * height only keeps it measurable.
	 */
	private void addEmptySpacingView() {
		View view = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) AndroidUtils.dipToPixels(context, 1));
		lp.weight = 1;
		mainContainer.addView(view, lp);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_card_menu_row;
	}

	@Override
	protected void initView(View view) {
		mainContainer = (LinearLayout) view.findViewById(R.id.component_ui_block_card_menu_row_container);
	}

	@Override
	public void setParams(Params params) {
		mainContainer.removeAllViews();

		// Even padding gives S T S T S (a spacer before the first tile and after each one).
		// Otherwise the row is T S T S T, with spacers only between tiles, so the outer tiles sit
		// at the container edges.
		boolean firstOption = true;
		for (AbstractUIBGridMenuOption.Params currentParams : params.menuEntries) {
			if (firstOption) {
				firstOption = false;

				if (params.shouldUseEvenPadding) {
					addEmptySpacingView();
				}
			}
			else if (!params.shouldUseEvenPadding) { // don't draw between each cell if we're in "evenPadding" mode
				addEmptySpacingView();
			}
			
			View contentView;
			// Anything that is neither option type, including the null fillers, falls through to
			// an empty view.
			if (currentParams instanceof UIBCardMenuOption.Params) {
				UIBCardMenuOption.Params localParams = (UIBCardMenuOption.Params) currentParams;
				UIBCardMenuOption cardMenuOption = uiBlockRecycler.<UIBCardMenuOption>createUIBlock((MainActivity) context, localParams);
				contentView = cardMenuOption.getInflatedView();
			}
			else if (currentParams instanceof UIBGridMenuOption.Params) {
				UIBGridMenuOption.Params localParams = (UIBGridMenuOption.Params) currentParams;
				UIBGridMenuOption cardMenuOption = uiBlockRecycler.<UIBGridMenuOption>createUIBlock((MainActivity) context, localParams);
				contentView = cardMenuOption.getInflatedView();
			}
			else {
				// filling grids (null entries) become empty views, used to help adjust the padding
				contentView = new View(context);
			}

			// Every cell, fillers included, gets the same fixed width and a 108 dip height, so
			// columns line up across rows.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params.tileWidth, (int) AndroidUtils.dipToPixels(context, CARDS_DIP_HEIGHT));
			
			mainContainer.addView(contentView, lp);

			if (params.shouldUseEvenPadding) {
				addEmptySpacingView();
			}
		}
	}

}
