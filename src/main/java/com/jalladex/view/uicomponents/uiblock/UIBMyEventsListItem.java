package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;

/**
 * An event list row with category, date, title and description texts, plus an optional click
 * action.
 */
public class UIBMyEventsListItem extends AbstractUIB<UIBMyEventsListItem.Params> {
	
	private TextView categoryTextView;
	private TextView dateTextView;
	private TextView titleTextView;
	private TextView descriptionTextView;
	
	UIBMyEventsListItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_my_events_list_item;
	}
	
	@Override
	protected void initView(View parentView) {
		categoryTextView = (TextView) parentView.findViewById(R.id.component_ui_block_my_events_list_item_category_text);
		dateTextView = (TextView) parentView.findViewById(R.id.component_ui_block_my_events_list_item_date_text);
		titleTextView = (TextView) parentView.findViewById(R.id.component_ui_block_my_events_list_item_title_text);
		descriptionTextView = (TextView) parentView.findViewById(R.id.component_ui_block_my_events_list_item_description_text);
	}
	
	@Override
	public void setParams(Params uiParams) {
		// Each text field passes both its resource id and its string. Which one wins is up to
		// setTextViewText.
		setTextViewText(categoryTextView, uiParams.categoryTextResId, uiParams.categoryText);
		setTextViewText(dateTextView, uiParams.dateTextResId, uiParams.dateText);
		setTextViewText(titleTextView, uiParams.titleTextResId, uiParams.titleText);
		// Only the description goes through the visibility-aware setter.
		setTextViewTextWithVisibily(descriptionTextView, uiParams.descriptionTextResId, uiParams.descriptionText);
		
		super.setOnClickListener(uiParams.onClickAction);
	}
	
	/**
	 * Every text has a string form and a resource-id form. Both are null until set, and setParams
	 * reads these package-private fields directly.
	 */
	public static final class Params extends AbstractUIBParams<UIBMyEventsListItem> {

		String categoryText;
		Integer categoryTextResId;
		
		String dateText;
		Integer dateTextResId;
		
		String titleText;
		Integer titleTextResId;
		
		String descriptionText;
		Integer descriptionTextResId;

		REAOnClickListener onClickAction;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setCategoryText(String categoryText) {
			this.categoryText = categoryText;
			return this;
		}
		
		public Params setCategoryTextResId(Integer categoryTextResId) {
			this.categoryTextResId = categoryTextResId;
			return this;
		}
		
		public Params setDateText(String dateText) {
			this.dateText = dateText;
			return this;
		}
		
		public Params setDateTextResId(Integer dateTextResId) {
			this.dateTextResId = dateTextResId;
			return this;
		}

		public Params setDescriptionText(String descriptionText) {
			this.descriptionText = descriptionText;
			return this;
		}
		
		public Params setDescriptionTextResId(Integer descriptionTextResId) {
			this.descriptionTextResId = descriptionTextResId;
			return this;
		}

		public Params setOnClickAction(REAOnClickListener onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}

		public Params setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setTitleTextResId(Integer titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}

	}
}
