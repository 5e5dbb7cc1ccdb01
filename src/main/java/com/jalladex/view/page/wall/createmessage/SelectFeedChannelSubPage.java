package com.jalladex.view.page.wall.createmessage;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.Fonts;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.AbstractSimpleListAndCloseSubPage;
import com.jalladex.view.page.wall.AbstractFeedSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the postable campus feed categories. Choosing one opens CreateCWTSubPage for that
 * category. A null list entry is a separator.
 */
public class SelectFeedChannelSubPage extends AbstractSimpleListAndCloseSubPage<SocialPostCategory> {
	
	public SelectFeedChannelSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() { 
		return AppContext.WRITE_POST_CATEGORY_SELECTION; 
	}
	
	@Override
	protected int getTitleStringResId() { 
		return R.string.new_post; 
	}
	
	@Override
	protected boolean hasListDivider() {
		return false;
	}
	
	/**
	 * channelId is matched against SocialPostCategory.id. A null selectionStringResId means the
	 * row shows only the category's own name, and such rows are placed after the separator.
	 */
	public enum WallCategoryCTA {
		/**
		 * Used for a null category and for any id with no entry below.
		 */
		DEFAULT_CTA(-1, null, R.string.whats_on_your_mind_question),
		STUDENT_FEED(1, R.string.share_something, R.string.whats_on_your_mind_question),
		BUY_AND_SELL(4, R.string.sell_something, R.string.describe_the_item),
		LOST_AND_FOUND(5, null, R.string.describe_the_item),
		HOUSING(6, null, R.string.whats_on_your_mind_question),
		NEWS(7, null, R.string.whats_new),
		RIDE_SHARING(8, null, R.string.going_somewhere_question)
		;
		
		final int channelId;
		final Integer selectionStringResId;
		public final int postWritingHintStringResId;
		
		WallCategoryCTA(int channelId, Integer selectionStringResId, int postWritingHintStringResId) {
			this.channelId = channelId;
			this.selectionStringResId = selectionStringResId;
			this.postWritingHintStringResId = postWritingHintStringResId;
		}
	}
	
	static WallCategoryCTA getSocialPostCategoryCTA(SocialPostCategory category) {
		if(category == null) return WallCategoryCTA.DEFAULT_CTA;
		
		// Returns the first matching entry. The channel ids listed in the enum are distinct.
		for(WallCategoryCTA cta : WallCategoryCTA.values()) {
			if(cta.channelId == category.id) {
				return cta;
			}
		}
		
		return WallCategoryCTA.DEFAULT_CTA;
	}
	
	private static Integer getSocialPostCategoryTextStringResId(SocialPostCategory category) {
		return getSocialPostCategoryCTA(category).selectionStringResId;
	}
	
	/**
	 * get1 is the row title and get2 its description. Without a selection text the title is the
	 * category name and there is no description. Otherwise the name goes into the "in channel"
	 * description.
	 */
	private Tuple2<String, String> getSocialPostCategoryTexts(SocialPostCategory category) {
		Integer socialPostCategoryTextStringResId = getSocialPostCategoryTextStringResId(category);
		
		if(socialPostCategoryTextStringResId == null) {
			return new Tuple2<>(category.name, null);
		}else{
			return new Tuple2<>(
				controller.getMainActivity().getString(socialPostCategoryTextStringResId),
				controller.getMainActivity().getString(R.string.in_channel_x, category.name)
			);
		}
	}
	
	@Override
    protected REListViewAdapter<SocialPostCategory> createMainListViewAdapter() {
    	return new REListViewAdapter<SocialPostCategory>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
			
			@Override
			public int getViewTypeCount() {
				// Type 0 is the null separator and type 1 is a category row, so a recycled
				// convertView always belongs to the same kind of row.
				return 2;
			}
    		
			@Override
			public int getItemViewType(int position) {
				SocialPostCategory socialPostCategory = getItem(position);
				
				return socialPostCategory == null ? 0 : 1;
			}
    		
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				SocialPostCategory socialPostCategory = getItem(position);
				
				if(socialPostCategory == null) {
					if(convertView == null) {
						// Inflated without a parent. A separator view is reused as it is when
						// recycled.
						convertView =  controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full_1_dp_embedded, null);
					}
					return convertView;
				}
				
				AndroidImageLoaderUtils.RELoadableImage icon = AbstractFeedSubPage.getSocialPostCategoryIcon(socialPostCategory);
				
				SimpleListElementDisplay.SLEDParams.Builder rowParamsBuilder = new SimpleListElementDisplay.SLEDParams.Builder()
						.setLayout(SimpleListElementDisplay.RowLayout.BIG_ROW)
						.setIconSizeDip(24)
						.setIconBackgroundOutline(false)
						.setIcon(icon);

				Tuple2<String, String> socialPostCategoryTexts = getSocialPostCategoryTexts(socialPostCategory);
				rowParamsBuilder.setTitle(socialPostCategoryTexts.get1());
				rowParamsBuilder.setLongDescription(socialPostCategoryTexts.get2());
				
				SimpleListElementDisplay.SimpleListElementViewHolder holder = REListElementDisplay.getViewHolderForListAdapter(controller, convertView, parent, rowParamsBuilder);
				
				// Titles may wrap to two lines and are ellipsized after that.
				holder.titleTextView.setSingleLine(false);
				holder.titleTextView.setMaxLines(2);
				holder.titleTextView.setEllipsize(TextUtils.TruncateAt.END);
				holder.titleTextView.setTypeface(Fonts.getRegularTF(controller.getMainActivity()));
				holder.longDescriptionTextView.setTypeface(Fonts.getRegularTF(controller.getMainActivity()));
				
				holder.longDescriptionTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.gray));
				holder.imageHintTextView.setTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.gray));
				
				return holder.rootView;
			}
    		
    	};
    }
    
	@Override
	protected void handleListItemClicked(final SocialPostCategory selectedSocialPostCategory) {
		// Clicks on the separator are ignored.
		if(selectedSocialPostCategory == null) return;
		
		// After a successful send the create page closes itself first, then this override closes
		// the selection page too.
		mainView.openPage(new CreateCWTSubPage(mainView, selectedSocialPostCategory) {
			@Override
			protected void sendingSuccessfull() {
				SelectFeedChannelSubPage.this.closeSubPage();
			}
		});
	}
	
	private void updateListAdapter() {
		List<SocialPostCategory> schoolSpecificSocialPostCategories = controller.getModel().getSchoolInfo().getCampusFeedPostCategories();
		List<SocialPostCategory> socialPostCategories = new ArrayList<>();
		
		// Non-postable categories are dropped. The order from the school info is kept.
		for(SocialPostCategory schoolSpecificSocialPostCategory : schoolSpecificSocialPostCategories){
			if(schoolSpecificSocialPostCategory.is_postable) socialPostCategories.add(schoolSpecificSocialPostCategory);
		}
		
		// a null entry is shown as a separator before the first category without a selection text
		for(int i = 0; i < socialPostCategories.size(); i++) {
			if(getSocialPostCategoryTextStringResId(socialPostCategories.get(i)) == null) {
				// The break is required. The insert shifts the same category to i+1, so the loop
				// would insert another null on every pass. If the first category has no selection
				// text the separator goes on top. If every category has one, no separator is
				// added.
				socialPostCategories.add(i, null);
				break;
			}
		}
		
		setListAdapterContent(socialPostCategories);
	}

	@Override
	protected void initComponents(View rootView) {
		super.initComponents(rootView);
		
		// Rebuilds the list whenever the campus feed categories change. The call below fills it
		// the first time.
		addModelListener(new REModelAdapter() {
			@Override
			public void campusFeedPostCategoriesChanged() {
				updateListAdapter();
			}
		});
		
		updateListAdapter();
	}

}
