package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Search field block. Only the back button and the edit text are looked up here.
 */
public abstract class AbstractUIBSearchField<P extends AbstractUIBSearchField.Params> extends AbstractUIB {

	public static class Params<T extends AbstractUIBSearchField> extends AbstractUIBParams<AbstractUIBSearchField> {

		public Params(final Context context) {
			super(context);
		}
		
	}
	
	public View backButton;
	public EditText editText;
	
	AbstractUIBSearchField(final Context context) {
		super(context);
	}
	
	protected abstract int getBackButtonViewId();
	public abstract int getClearSearchButtonViewId();
	public abstract int getEditTextViewId();
	public abstract int getProgressbarViewId();

	@Override
	protected final void initView(View inflatedView) {
		backButton = inflatedView.findViewById(getBackButtonViewId());
		editText = (EditText) inflatedView.findViewById(getEditTextViewId());
	}

	@Override
	public void setParams(AbstractUIBParams ___params) {
		//do nothing
	}
}
