package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.utils.Utils;

public abstract class AbstractUIBText<P extends AbstractUIBText.Params> extends AbstractUIB<P> {
	public static abstract class Params<T extends AbstractUIBText> extends AbstractUIBParams<T> {
		Integer textResId;
		String  text;
		Integer textColor;
		Integer textGravity;
		REAOnClickListener onClickAction;

		public Params(Context context) {
			super(context);
		}

		public Params setText(String text) {
			this.text = text;
			return this;
		}

		public Params setTextResId(Integer textResId) {
			this.textResId = textResId;
			return this;
		}

		public Params setTextColor(Integer textColor) {
			this.textColor = textColor;
			return this;
		}

		public Params setTextGravity(Integer textGravity) {
			this.textGravity = textGravity;
			return this;
		}

		public Params setOnClickAction(REAOnClickListener onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}
	}

	private TextView textContentTextView;

	AbstractUIBText(Context context) {
		super(context);
	}

	@Override
	protected void initView(View view) {
		textContentTextView = (TextView) view.findViewById(getContentTextViewId());
	}

	@Override
	public void setParams(P params) {
		// A literal text wins over a resource id. If both are null the current text is left
		// untouched.
		if(params.text != null)
			setText(params.text);
		else if(params.textResId != null)
			setText(params.textResId);

		if(params.textGravity != null)
			textContentTextView.setGravity(params.textGravity);

		if(params.textColor != null)
			textContentTextView.setTextColor(params.textColor);

		// Forwarded even when null.
		setOnClickListener(params.onClickAction);
	}

	/**
	 * A null or empty text hides the whole block. Any other text shows it again.
	 */
	public void setText(String text) {
		if(Utils.isStringNullOrEmpty(text))
			setVisible(false);
		else {
			setVisible(true);
			textContentTextView.setText(text);
		}
	}

	/**
	 * Unlike setText(String), this never changes the block's visibility.
	 */
	public void setText(int resId) {
		textContentTextView.setText(resId);
	}

	protected abstract int getContentTextViewId();
}
