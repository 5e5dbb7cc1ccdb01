package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.CircleDrawable;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;

/**
 * A point-of-interest details header with title, description, back button and a coloured status
 * dot.
 */
public class UIBPOIDetailsHeader extends AbstractUIB<UIBPOIDetailsHeader.Params> {
	private TextView titleTextView;
	private TextView descriptionTextView;
	private View backButton;
	private View statusView;

	UIBPOIDetailsHeader(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_poi_details_header;
	}
	
	@Override
	protected void initView(View parentView) {
		titleTextView = (TextView)parentView.findViewById(R.id.component_ui_poi_details_header_title_text);
		descriptionTextView = (TextView)parentView.findViewById(R.id.component_ui_poi_details_header_description_text);
		backButton = parentView.findViewById(R.id.component_ui_poi_details_header_back_button);
		statusView = parentView.findViewById(R.id.component_ui_poi_details_header_status_view);
	}

	@Override
	public void setParams(Params params) {
		super.setParams(params);
		
		setTextViewText(titleTextView, null, params.titleText);
		setTextViewText(descriptionTextView, null, params.descriptionText);
		// The pressed background is added only when there is a back action. A later call without
		// one does not remove it.
		if (params.onBackClickedAction != null) {
			RERFBGDrawable.createSquareLightBg(backButton, true, null, null);
		}
		
		// A null action still replaces any listener set by an earlier call.
		backButton.setOnClickListener(params.onBackClickedAction);
		
		// INVISIBLE rather than GONE keeps the dot's space, so the surrounding layout does not
		// shift when the status is absent.
		if (params.statusColorResId == null) {
			statusView.setVisibility(View.INVISIBLE);
		}else{
			statusView.setVisibility(View.VISIBLE);
			
			ContextCompat.getColor(statusView.getContext(), params.statusColorResId);
			
			// A new CircleDrawable is built on every call, with a colour taken from the given
			// resource id.
			AndroidUtils.setBackgroundDrawable(statusView, new CircleDrawable(ContextCompat.getColor(statusView.getContext(), params.statusColorResId)));
		}
		
	}
	
	public static final class Params extends AbstractUIBParams<UIBPOIDetailsHeader> {

		private String titleText;
		private String descriptionText;
		
		/**
		 * A null value hides the status dot.
		 */
		private Integer statusColorResId;
		
		private REAOnClickListener onBackClickedAction;

		public Params(Context context) {
			super(context);
		}

		public Params setDescriptionText(String descriptionText) {
			this.descriptionText = descriptionText;
			return this;
		}
		
		public Params setOnBackClickedAction(REAOnClickListener onBackClickedAction) {
			this.onBackClickedAction = onBackClickedAction;
			return this;
		}
		
		public Params setStatusColorResId(Integer statusColorResId) {
			this.statusColorResId = statusColorResId;
			return this;
		}

		public Params setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}
		
	}
}
