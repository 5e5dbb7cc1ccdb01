package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

public class UIBLeftIconRowItem extends AbstractUIBLeftIconRowItem<UIBLeftIconRowItem.Params> {
	
	/**
	 * Each override only calls the parent setter and narrows the return type to this Params. That
	 * way a chain of calls keeps the subclass type.
	 */
	public static final class Params extends AbstractUIBLeftIconRowItem.Params<UIBLeftIconRowItem> {
		public Params(Context context) {
			super(context);
		}
		
		@Override
		public Params setDescription(Integer descriptionResId) {
			super.setDescription(descriptionResId);
			return this;
		}
		
		@Override
		public Params setDescription(String description) {
			super.setDescription(description);
			return this;
		}

		@Override
		public Params setIconColor(Integer iconColor) {
			super.setIconColor(iconColor);
			return this;
		}

		@Override
		public Params setIconImageResId(Integer iconImageResId) {
			super.setIconImageResId(iconImageResId);
			return this;
		}

		@Override
		public Params setTitle(Integer titleResId) {
			super.setTitle(titleResId);
			return this;
		}
		
		@Override
		public Params setTitle(String title) {
			super.setTitle(title);
			return this;
		}
	}
	
	/**
	 * Unlike most blocks here, this constructor is public.
	 */
	public UIBLeftIconRowItem(Context context) {
		super(context);
	}
}
