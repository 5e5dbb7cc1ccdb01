package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.Fonts;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list that shows at most DEFAULT_CAP items under a title, with a "see all" row shown
 * only when items were dropped.
 */
public class CappedListView extends LinearLayout {

	private static final int DEFAULT_CAP = 3;
	
	private TextView titleTextView;
	private LinearLayout main_container;
	private View see_all_button_container;
	private TextView see_all_button;
	
	public CappedListView(Context context) {
		super(context);
		init();
	}
	public CappedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_capped_listview, this);
		titleTextView = (TextView)findViewById(R.id.component_capped_listview_title_textview);
		main_container = (LinearLayout)findViewById(R.id.component_capped_listview_main_container);
		see_all_button_container = findViewById(R.id.component_capped_listview_see_all_button_container);
		see_all_button = (TextView)findViewById(R.id.component_capped_listview_see_all_button);
	}
	
	public void setItems(Activity activity, List<? extends CappedListViewItem> items){
		main_container.removeAllViews();
		
		boolean moreItemsAvailableForDisplay = false;
		
		// Trimming works on a copy, so the caller's list is never changed.
		ArrayList<CappedListViewItem> itemsLimited = new ArrayList<>(items);
		
		//we prioritize remove not priority items
		for(int i = 0; i < itemsLimited.size(); i++){
			// Drops non-priority items from the front while over the cap and stops at the first
			// priority item. For example, 5 plain items lose the first 2 and the last 3 are kept.
			while(itemsLimited.size() > DEFAULT_CAP && itemsLimited.get(0).hasDisplayPriority() == false){
				itemsLimited.remove(0);
				moreItemsAvailableForDisplay = true;
			}
		}

		// Still over the cap only when the front item has priority, so the rest is cut from the
		// end.
		while(itemsLimited.size() > DEFAULT_CAP){
			itemsLimited.remove(itemsLimited.size()-1);
			moreItemsAvailableForDisplay = true;
		}
		
		int addedCounter = 0;
		for(CappedListViewItem item : itemsLimited){
			
			// A separator goes before every row, the first one included, so each item has a line
			// above it.
			View borderSeparator = AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_simple_line_separator_full_1_dp, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)AndroidUtils.dipToPixels(getContext(), 1));
			main_container.addView(borderSeparator, layoutParams);
			
			SimpleListElementDisplay.SLEDParams.Builder params = new SimpleListElementDisplay.SLEDParams.Builder()
					.setLayout(SimpleListElementDisplay.RowLayout.MEDIUM_ROW)
					.setTitle(item.title)
					.setShortDescription(item.description);
			
			SimpleListElementDisplay.SimpleListElementViewHolder holder = SimpleListElementDisplay.getViewHolderForListAdapter(activity, null, main_container, params);
			
			holder.titleTextView.setTypeface(Fonts.getRegularTF(getContext()));
			holder.titleTextView.setTextColor(AndroidUtils.getColor(getContext(),  R.color.dark_gray3));
			holder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.shortDescriptionTextView.setTypeface(Fonts.getRegularTF(getContext()));
			holder.shortDescriptionTextView.setTextColor(AndroidUtils.getColor(getContext(),  R.color.gray));
			holder.shortDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			RERFBGDrawable.createSquareLightBg(holder.rootView, true, null, null);
			holder.rootView.setOnClickListener(item.onClickListener);
			
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)AndroidUtils.dipToPixels(getContext(), 48));
			main_container.addView(holder.rootView, params2);
			
			addedCounter++;
			
			if(addedCounter >= DEFAULT_CAP){
				break;
			}
		}
		
		// "See all" appears only if at least one item was trimmed. Exactly DEFAULT_CAP items keep
		// it hidden.
		see_all_button_container.setVisibility(moreItemsAvailableForDisplay == false ? View.GONE : View.VISIBLE);
	}
	
	public void setTitle(int titleResID){
		titleTextView.setText(titleResID);
	}
	
	public void setSeeAllButtonOnClickListener(OnClickListener listener){
		see_all_button.setOnClickListener(listener);
	}
	
	public void setSeeAllButtonText(int seeAllButtonTextResID){
		see_all_button.setText(seeAllButtonTextResID);
	}
	
	/**
	 * Row data. The click listener is attached to the whole row view.
	 */
	public static class CappedListViewItem {
		final String title;
		final String description;
		private final REAOnClickListener onClickListener;
		
		public CappedListViewItem(String title, String description, REAOnClickListener onClickListener){
			this.title = title;
			this.description = description;
			this.onClickListener = onClickListener;
		}
		
		/** If this Item has priority in display */
		protected boolean hasDisplayPriority(){
			// Base items never have priority, so a plain list keeps its last DEFAULT_CAP items.
			return false;
		}
	}
}
