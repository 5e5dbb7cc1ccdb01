package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

public abstract class AbstractUIBSocialPost<P extends AbstractUIBParams> extends AbstractUIB<P> {
	public abstract static class Params<T extends AbstractUIBSocialPost> extends AbstractUIBParams<T> {
		/**
		 * Defaults to false. When true, subclasses show a compact layout.
		 */
		boolean summaryViewMode;

		Params(Context context) {
			super(context);
		}

		public Params setSummaryViewMode(boolean summaryViewMode) {
			this.summaryViewMode = summaryViewMode;
			return this;
		}
	}

	AbstractUIBSocialPost(Context context) {
		super(context);
	}
}
