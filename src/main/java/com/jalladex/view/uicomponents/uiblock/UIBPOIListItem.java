package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

/**
 * A point-of-interest list row with image, title, description, note, schedule texts and a coloured
 * status pill.
 */
public class UIBPOIListItem extends AbstractUIB<UIBPOIListItem.Params> {
	
	private WebImageView imageView;
	private TextView titleView;
	private TextView descriptionView;
	private TextView noteView;
	private TextView statusPillView;
	private TextView scheduleTitleView;
	private TextView scheduleDescriptionView;
	
	UIBPOIListItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_poi_list_item;
	}
	
	@Override
	protected void initView(View parentView) {
		imageView = (WebImageView)parentView.findViewById(R.id.ui_block_poi_list_item_imageview);
		titleView = (TextView)parentView.findViewById(R.id.ui_block_poi_list_item_title);
		descriptionView = (TextView)parentView.findViewById(R.id.ui_block_poi_list_item_description);
		noteView = (TextView)parentView.findViewById(R.id.ui_block_poi_list_item_note);
		statusPillView = (TextView)parentView.findViewById(R.id.ui_block_poi_list_item_status_pill);
		scheduleTitleView = (TextView)parentView.findViewById(R.id.ui_block_poi_list_item_status_title);
		scheduleDescriptionView = (TextView)parentView.findViewById(R.id.ui_block_poi_list_item_status_description);
	}

	@Override
	public void setParams(Params uiParams) {

		// Every text is overwritten on each call, and null shows nothing, so a reused row keeps no
		// stale text.
		imageView.setImage(uiParams.image);
		titleView.setText(uiParams.titleText);
		descriptionView.setText(uiParams.descriptionText);
		noteView.setText(uiParams.noteText);
		scheduleTitleView.setText(uiParams.scheduleTitle);
		scheduleDescriptionView.setText(uiParams.scheduleDescription);
		
		// The pill is styled only when a colour is given.
		if (uiParams.statusColorResId != null) {
			DrawableCompat.setTintMode(statusPillView.getBackground(), PorterDuff.Mode.SRC_ATOP);
			DrawableCompat.setTint(statusPillView.getBackground(), ContextCompat.getColor(statusPillView.getContext(), uiParams.statusColorResId));
			
			// The text id is applied only together with a colour. Without it the pill keeps
			// whatever text it already had.
			if (uiParams.statusTextResId != null) {
				statusPillView.setText(statusPillView.getContext().getString(uiParams.statusTextResId));
			}
		}
		// Visibility follows the colour alone, so a text id without a colour never shows.
		statusPillView.setVisibility(uiParams.statusColorResId == null ? View.GONE : View.VISIBLE);
		
		super.setOnClickListener(uiParams.onClickAction);
	}
	
	public static final class Params extends AbstractUIBParams<UIBPOIListItem> {

		private AndroidImageLoaderUtils.RELoadableImage image;
		private CharSequence titleText;
		private CharSequence descriptionText;
		private Integer statusColorResId;
		private Integer statusTextResId;
		private CharSequence noteText;
		private CharSequence scheduleTitle;
		private CharSequence scheduleDescription;
		
		REAOnClickListener onClickAction;
		
		public Params(Context context) {
			super(context);
		}

		public Params setDescriptionText(CharSequence descriptionText) {
			this.descriptionText = descriptionText;
			return this;
		}
		
		public Params setImage(AndroidImageLoaderUtils.RELoadableImage image) {
			this.image = image;
			return this;
		}
		
		public Params setNoteText(CharSequence noteText) {
			this.noteText = noteText;
			return this;
		}
	

		public Params setOnClickAction(REAOnClickListener onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}

		public Params setScheduleDescription(CharSequence scheduleDescription) {
			this.scheduleDescription = scheduleDescription;
			return this;
		}
		
		/**
		 * Despite the name, this drives the status pill. Null hides the pill.
		 */
		public Params setScheduleStatusColorResId(Integer statusColorResId) {
			this.statusColorResId = statusColorResId;
			return this;
		}

		/**
		 * This is ignored unless a status colour is also set.
		 */
		public Params setScheduleStatusTextResId(Integer statusTextResId) {
			this.statusTextResId = statusTextResId;
			return this;
		}

		public Params setScheduleTitle(CharSequence scheduleTitle) {
			this.scheduleTitle = scheduleTitle;
			return this;
		}
		
		public Params setTitleText(CharSequence titleText) {
			this.titleText = titleText;
			return this;
		}
	}
}
