package com.jalladex.androidutils.view.uicomponents.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.AbstractViewHolder;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.utils.Utils;

public class SimpleListElementDisplay {

	public static final int ICON_SIZE_24 = 24;
	public static final int ICON_SIZE_32 = 32;
	public static final int ICON_SIZE_40 = 40;
	public static final int ICON_SIZE_48 = 48;
	
	////////////////// Title views
	public static View createTitleHeaderViewWithIconButton(Context context, int titleTextResId, int iconButtonResId, REAOnClickListener actionListener) {
		return createTitleHeaderViewWithIconButton(context, context.getString(titleTextResId), iconButtonResId, actionListener);
	}

	public static View createTitleHeaderViewWithIconButton(Context context, String titleText, int iconButtonResId, REAOnClickListener actionListener) {
		LayoutInflater inflater		= AndroidUtils.getLayoutInflaterFromContext(context);
		// Inflating with a null root means the layout parameters declared on the layout's root are
		// not applied.
		View currentView			= inflater.inflate(R.layout.component_drawer_header_title_display, null);
		TitleHeaderWithIconButtonViewHolder titleViewHolder	= new TitleHeaderWithIconButtonViewHolder(currentView);
		titleViewHolder.titleTextView.setText(titleText);

		AndroidImageLoaderUtils.loadImageIntoImageView(context, titleViewHolder.actionButton.getIconImageView(), iconButtonResId);

		titleViewHolder.actionButton.setOnClickListener(actionListener);

		return currentView;
	}
	
	private static final class TitleHeaderWithIconButtonViewHolder {
		public final TextView titleTextView;
		public final REIconButton actionButton;

		TitleHeaderWithIconButtonViewHolder(View rootView) {
			titleTextView							= (TextView) rootView.findViewById(R.id.component_simple_list_element_title_textview);
			actionButton		= (REIconButton) rootView.findViewById(R.id.component_simple_list_element_title_action_button);
		}
	}
	
	/**
	 * Here actionButton is a plain TextView, though it uses the same id as the REIconButton in
	 * TitleHeaderWithIconButtonViewHolder; the two holders are used with different layouts.
	 */
	public static final class TitleHeaderViewHolder {
		public final View rootView;
		public final TextView titleTextView;
		public final TextView actionButton;

		TitleHeaderViewHolder(View rootView) {
			this.rootView					= rootView;
			titleTextView					= (TextView) this.rootView.findViewById(R.id.component_simple_list_element_title_textview);
			actionButton					= (TextView) this.rootView.findViewById(R.id.component_simple_list_element_title_action_button);
		}

		/////// PARAMS

		public static final class Params {
			/**
			 * The only required value. Every other field is optional, and a null Integer means the
			 * resource is not set.
			 */
			public final Context context;
			String titleText;
			Integer titleTextResId;
			boolean titleAllCaps;
			REAOnClickListener actionButtonAction;
			Integer actionButtonTextResId;
			boolean actionButtonAllCaps;
			
			public Params(Context context) {
				this.context = context;
			}
			
			public Params setActionButtonAction(REAOnClickListener actionButtonAction) {
				this.actionButtonAction = actionButtonAction;
				return this;
			}
			public Params setActionButtonAllCaps(boolean actionButtonAllCaps) {
				this.actionButtonAllCaps = actionButtonAllCaps;
				return this;
			}
			
			public Params setActionButtonText(int actionButtonTextResId) {
				this.actionButtonTextResId = actionButtonTextResId;
				return this;
			}
			
			public Params setTitleAllCaps(boolean titleAllCaps) {
				this.titleAllCaps = titleAllCaps;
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
	
	public static View createTitleHeaderViewWithTextButtonView(TitleHeaderViewHolder.Params params, View convertView, ViewGroup parent) {
		TitleHeaderViewHolder viewHolder;
		// The background color is applied only on inflation, and the holder is stored in the tag
		// so a recycled view can reuse it below.
		if (convertView == null) {
			convertView	= AndroidUtils.getLayoutInflaterFromContext(params.context).inflate(R.layout.component_simple_list_title_display, parent, false);
			viewHolder	= new TitleHeaderViewHolder(convertView);
			viewHolder.rootView.setBackgroundColor(AndroidUtils.getColor(params.context, R.color.very_light_gray));
			convertView.setTag(viewHolder);
		} else {
			// convertView must have been created by this method, otherwise the tag is not a
			// TitleHeaderViewHolder and the cast throws.
			viewHolder = (TitleHeaderViewHolder) convertView.getTag();
		}

		// A non-empty titleText wins over titleTextResId; with neither, the title is cleared so a
		// recycled header doesn't keep old text.
		if (Utils.isStringNullOrEmpty(params.titleText)) {
			if (params.titleTextResId != null) viewHolder.titleTextView.setText(params.titleTextResId);
			else viewHolder.titleTextView.setText("");
		} else viewHolder.titleTextView.setText(params.titleText);
		viewHolder.titleTextView.setAllCaps(params.titleAllCaps);

		// Without an action the button is hidden. Its text resource is optional and is cleared
		// when absent, so a recycled header doesn't keep old text.
		if (params.actionButtonAction == null) viewHolder.actionButton.setVisibility(View.GONE);
		else {
			viewHolder.actionButton.setVisibility(View.VISIBLE);
			viewHolder.actionButton.setOnClickListener(params.actionButtonAction);
			if (params.actionButtonTextResId == null) viewHolder.actionButton.setText("");
			else viewHolder.actionButton.setText(params.actionButtonTextResId);
			viewHolder.actionButton.setAllCaps(params.actionButtonAllCaps);

		}
		return convertView;
	}

	////////////////////// Row views
	
	public static View getSeparatorViewForListAdapter(Context context, View convertedView, ViewGroup parent) {
		// The separator row has no content, so null is passed as its content.
		return AbstractViewHolder.getViewHolderRootView(SeparatorViewHolder.class, context, parent, convertedView, null);
	}
	public static final class SeparatorViewHolder extends AbstractViewHolder<Context, Void> {
		public SeparatorViewHolder(Context context, ViewGroup parent) {
			super(context, parent);
		}
		@Override
		protected int getLayoutResId() {
			return R.layout.component_simple_thick_line_separator_full;
		} 
		@Override
		protected View inflateView(Context context, ViewGroup parent) {
			return (View) AndroidUtils.getLayoutInflaterFromContext(context).inflate(getLayoutResId(), parent, false);
		}
		@Override
		protected void setViewHolderContent(Void viewHolderContent) {
			// nothing
		}
	}
	
		////////////////// View methods
		
	/**
	 * Returns a View corresponding to a SimpleListElementDisplay.
	 */
	public static View getViewForListAdapter(Context context, View convertView, ViewGroup parent, SLEDParams.Builder sledParamsBuilder) {
		if (convertView == null) {
			// The layout is chosen only when a new row is inflated, so a recycled convertView
			// keeps the layout it was created with even if the builder now names another one. With
			// a null builder, VERY_BIG_ROW is used, matching the builder's default layout.
			convertView			= AndroidUtils.getLayoutInflaterFromContext(context).inflate((sledParamsBuilder == null ? RowLayout.VERY_BIG_ROW : sledParamsBuilder.layout).layoutResId, parent, false);
			convertView.setTag(new SimpleListElementViewHolder(convertView));
		}
		// A null builder returns the row without binding anything, so a recycled row still shows
		// whatever the previous bind put in it.
		if (sledParamsBuilder == null) return convertView;

		// The tag is set only by this method, so convertView must have come from here, or this
		// cast throws.
		SimpleListElementViewHolder viewHolder = (SimpleListElementViewHolder) convertView.getTag();
		
		// icon
		int textPaddingDip = 16;
		if (sledParamsBuilder.icon == null) {
			viewHolder.imageContainer.setVisibility(View.GONE);
			// Clearing the drawable keeps a recycled row from showing the previous row's icon
			// behind the hidden container.
			viewHolder.imageView.setImageDrawable(null);
		} else {
			// The background is set on every bind so a recycled row doesn't keep the previous
			// row's outline setting.
			if (sledParamsBuilder.iconBackgroundOutline) viewHolder.imageViewBackground.setBackgroundResource(R.drawable.transparent_background_with_gray_border);
			else viewHolder.imageViewBackground.setBackgroundColor(Color.TRANSPARENT);
			
			viewHolder.imageContainer.setVisibility(View.VISIBLE);
			textPaddingDip = 4;	// smaller left text padding when an icon is shown
			// A null size leaves the image at its current size, which on a recycled row may be a
			// size set by an earlier bind rather than the layout's own.
			if (sledParamsBuilder.iconSizeDip != null) {
				ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
				if (params != null) {
					params.height	= (int) AndroidUtils.dipToPixels(context, sledParamsBuilder.iconSizeDip);
					// The icon is always square, e.g. 40 dip gives the same pixel count for width
					// and height.
					params.width	= params.height;
					viewHolder.imageView.setLayoutParams(params);
				}
			}
			viewHolder.imageView.setImage(sledParamsBuilder.icon);
		}
		// The left padding is 4 dip next to an icon and 16 dip without one; the right padding is
		// always 16 dip. The (int) cast drops any fractional pixel.
		viewHolder.textContainer.setPadding((int) AndroidUtils.dipToPixels(context, textPaddingDip), 0, (int) AndroidUtils.dipToPixels(context, 16), 0);
		
		// hint icon
		if (sledParamsBuilder.hintIcon == null) {
			viewHolder.imageHintBackgroundView.setVisibility(View.GONE);
		} else {
			viewHolder.imageHintBackgroundView.setVisibility(View.VISIBLE);
		}
		AndroidImageLoaderUtils.loadImageIntoImageView(context, viewHolder.imageHintBackgroundView, sledParamsBuilder.hintIcon);
		
		// Only null hides the hint text; an empty string leaves an empty visible view. The same
		// rule applies to the title and both descriptions below.
		if (sledParamsBuilder.hintText == null) {
			viewHolder.imageHintTextView.setVisibility(View.GONE);
		} else {
			viewHolder.imageHintTextView.setVisibility(View.VISIBLE);
			viewHolder.imageHintTextView.setText(sledParamsBuilder.hintText);
		}
		
		// title
		if (sledParamsBuilder.title == null) {
			viewHolder.titleTextView.setVisibility(View.GONE);
		} else {
			viewHolder.titleTextView.setVisibility(View.VISIBLE);
			viewHolder.titleTextView.setText(sledParamsBuilder.title);
		}
		
		if (sledParamsBuilder.shortDescription == null) {
			viewHolder.shortDescriptionTextView.setVisibility(View.GONE);
		} else {
			viewHolder.shortDescriptionTextView.setVisibility(View.VISIBLE);
			viewHolder.shortDescriptionTextView.setText(sledParamsBuilder.shortDescription);
		}
		
		if (sledParamsBuilder.longDescription == null) {
			viewHolder.longDescriptionTextView.setVisibility(View.GONE);
		} else {
			viewHolder.longDescriptionTextView.setVisibility(View.VISIBLE);
			viewHolder.longDescriptionTextView.setText(sledParamsBuilder.longDescription);
		}
		
		return convertView;
	}

	public static SimpleListElementViewHolder getViewHolderForListAdapter(Activity activity, View convertView, ViewGroup parent) {
		return getViewHolderForListAdapter(activity, convertView, parent, null);
	}
	/**
	 * Returns the view holder of a SimpleListElementDisplay row.
	 */
	public static SimpleListElementViewHolder getViewHolderForListAdapter(Activity activity, View convertView, ViewGroup parent, SLEDParams.Builder sledParamsBuilder) {
		// This relies on getViewForListAdapter storing a SimpleListElementViewHolder in the tag.
		// With a null builder, the holder belongs to a row that has not been filled.
		return (SimpleListElementViewHolder) SimpleListElementDisplay.getViewForListAdapter(activity, convertView, parent, sledParamsBuilder).getTag();
	}

	public static final class SimpleListElementViewHolder {
		public final View rootView;
		public final View imageContainer;
		final View imageViewBackground;
		public final AbstractWebImageView imageView;
		final ViewWithFlatScaledBackground imageHintBackgroundView;
		public final TextView imageHintTextView;
		final View textContainer;
		public final TextView titleTextView;
		public final TextView shortDescriptionTextView;
		public final TextView longDescriptionTextView;
		
		public SimpleListElementViewHolder(View rootView) {
			this.rootView						= rootView;
			imageContainer						= this.rootView.findViewById(R.id.component_simple_list_element_image_container);
			imageViewBackground					= this.rootView.findViewById(R.id.component_simple_list_element_imageview_background);
			imageView							= (AbstractWebImageView)	this.rootView.findViewById(R.id.component_simple_list_element_imageview);
			imageHintBackgroundView				= (ViewWithFlatScaledBackground) this.rootView.findViewById(R.id.component_simple_list_element_image_hint_background_view);
			imageHintTextView					= (TextView) 				this.rootView.findViewById(R.id.component_simple_list_element_image_hint_textview);
			textContainer						= this.rootView.findViewById(R.id.component_simple_list_element_text_container);
			titleTextView						= (TextView)				this.rootView.findViewById(R.id.component_simple_list_element_title_textview);
			shortDescriptionTextView			= (TextView)				this.rootView.findViewById(R.id.component_simple_list_element_short_description_textview);
			longDescriptionTextView				= (TextView)				this.rootView.findViewById(R.id.component_simple_list_element_long_description_textview);
		}
	}
	
	/**
	 * Resource used to build view.
	 */
	public enum RowLayout {
		/**
		 * Each entry holds the layout resource that getViewForListAdapter inflates for a new row.
		 */
		VERY_BIG_ROW(R.layout.component_simple_list_element_display_very_big),
		VERY_BIG_ROW_ROUND(R.layout.component_simple_list_element_display_very_big_round),
		BIG_ROW(R.layout.component_simple_list_element_display_big),
		BIG_ROW_ROUND(R.layout.component_simple_list_element_display_big_round),
		BIG_ROW_SIDE_HINT(R.layout.component_simple_list_element_display_big_side_hint),
		BIG_ROW_ROUND_SIDE_HINT(R.layout.component_simple_list_element_display_big_round_side_hint),
		MEDIUM_ROW(R.layout.component_simple_list_element_display_medium),
		MEDIUM_ROW_SIDE_HINT(R.layout.component_simple_list_element_display_medium_side_hint),
		SMALL_ROW(R.layout.component_simple_list_element_display_small)
		;
		
		public final int layoutResId;
		RowLayout(int layoutResId) {
			this.layoutResId = layoutResId;
		}
	}

	/**
	 * getViewForListAdapter reads the Builder's fields directly; this built object is not used by
	 * it. iconSize holds the Builder's iconSizeDip value, in dip.
	 */
	public static final class SLEDParams {
		public final RowLayout layout;
		/** If null, don't change size from layout */
		final Integer iconSize;
		final boolean iconBackgroundOutline;
		public final AndroidImageLoaderUtils.RELoadableImage icon;
		final AndroidImageLoaderUtils.RELoadableImage hintIcon;
		final String hintText;
		public final String title;
		final String shortDescription;
		final CharSequence longDescription;
		
		private SLEDParams(RowLayout layout, Integer iconSize, boolean iconBackgroundOutline, AndroidImageLoaderUtils.RELoadableImage icon, AndroidImageLoaderUtils.RELoadableImage hintIcon, String hintText, String title, String shortDescription, CharSequence longDescription) {
			this.layout							= layout;
			this.iconSize						= iconSize;
			this.iconBackgroundOutline			= iconBackgroundOutline;
			this.icon							= icon;
			this.hintIcon						= hintIcon;
			this.hintText						= hintText;
			this.title							= title;
			this.shortDescription				= shortDescription;
			this.longDescription				= longDescription;
		}

		public static final class Builder {
			/**
			 * The default layout matches the one getViewForListAdapter uses when no builder is
			 * given. The icon outline is on unless it is turned off.
			 */
			public RowLayout layout = RowLayout.VERY_BIG_ROW;
			Integer iconSizeDip = null;
			boolean iconBackgroundOutline = true;
			public AndroidImageLoaderUtils.RELoadableImage icon;
			AndroidImageLoaderUtils.RELoadableImage hintIcon;
			String hintText;
			String title;
			String shortDescription;
			CharSequence longDescription;

			public SLEDParams build() {
				return new SLEDParams(layout, iconSizeDip, iconBackgroundOutline, icon, hintIcon, hintText, title, shortDescription, longDescription);
			}

			public Builder setHintIcon(AndroidImageLoaderUtils.RELoadableImage hintIcon) {
				this.hintIcon = hintIcon;
				return this;
			}

			public Builder setHintText(String hintText) {
				this.hintText = hintText;
				return this;
			}

			public Builder setIcon(AndroidImageLoaderUtils.RELoadableImage icon) {
				this.icon = icon;
				return this;
			}

			public Builder setIconBackgroundOutline(boolean iconBackgroundOutline) {
				this.iconBackgroundOutline = iconBackgroundOutline;
				return this;
			}

			public Builder setIconSizeDip(Integer iconSize) {
				this.iconSizeDip = iconSize;
				return this;
			}

			public Builder setLayout(RowLayout layout) {
				this.layout = layout;
				return this;
			}

			public Builder setLongDescription(CharSequence longDescription) {
				this.longDescription = longDescription;
				return this;
			}

			public Builder setShortDescription(String shortDescription) {
				this.shortDescription = shortDescription;
				return this;
			}

			public Builder setTitle(String title) {
				this.title = title;
				return this;
			}
		}
	}
}
