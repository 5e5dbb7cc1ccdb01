package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.utils.Killable;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the UI blocks. It inflates its layout in the constructor and applies click and
 * background settings from its params.
 */
public abstract class AbstractUIB<P extends AbstractUIBParams> implements Killable {

	@SuppressWarnings("rawtypes")
	private final List<AbstractUIB> associatedVisibilityUIBs = new ArrayList<AbstractUIB>();
	
	final Context context;
	
	private final View inflatedView;
	
	P params;
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	AbstractUIB(final Context context){
		this.context = context;
		
		LayoutInflater inflater = AndroidUtils.getLayoutInflaterFromContext(context);
		// With a null parent, the layout root's own layout params are not applied.
		inflatedView = inflater.inflate(getLayoutResId(), null);
		
		// This runs before the subclass field initializers. Fields assigned in initView must not
		// have initializers, or those would overwrite them.
		initView(inflatedView);
	}
	
	@Override
	public void kill() {
	}
	
	protected abstract int getLayoutResId();
	
	protected abstract void initView(View inflatedView);
	
	/** 
	 * The view that will listen for on click events. Defaults to the root view.
	 */
	View getOnClickListenerTargetView(){
		return inflatedView;
	}
	
	@SuppressWarnings("deprecation")
	private void setOnClickListener(View _onClickListenerView, View.OnClickListener onClickListener, Drawable backgroundDrawableDisabled, Drawable backgroundDrawableActive){
		if(onClickListener == null){
			AndroidUtils.setBackgroundDrawable(_onClickListenerView, backgroundDrawableDisabled);
		}else if(backgroundDrawableActive instanceof ColorDrawable || backgroundDrawableActive == null){
			RERFBGDrawable rfbgDrawable = RERFBGDrawable.createSquareLightBg(_onClickListenerView, true, null, null);
			if(backgroundDrawableActive instanceof ColorDrawable){
				rfbgDrawable.setBackgroundColor(((ColorDrawable)backgroundDrawableActive).getColor());
			}
		}else{
			AndroidUtils.setBackgroundDrawable(_onClickListenerView, backgroundDrawableActive);
		}
		
		_onClickListenerView.setOnClickListener(onClickListener);
		// Setting a listener, even a null one, marks the view clickable, so clickability is
		// cleared after it.
		if(onClickListener == null){
			_onClickListenerView.setClickable(false);
		}
	}
	
	/**
	 * Passes no drawables, so a null listener also clears the background.
	 */
	public void setOnClickListener(final View.OnClickListener onClickListener){
		setOnClickListener(getOnClickListenerTargetView(), onClickListener, null, null);
	}
	
	public View getInflatedView(){
		return inflatedView;
	}
	
	static void setTextViewTextWithVisibily(final TextView textView, final String notFormattedText){
		if(Utils.isStringNullOrEmpty(notFormattedText)){
			textView.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
			textView.setText(notFormattedText);
		}
	}
	
	/**
	 * A resource id takes priority and is always shown. Otherwise the text is shown only if it is
	 * non-empty.
	 */
	static void setTextViewTextWithVisibily(final TextView textView, final Integer textResId, final String notFormattedText){
		if(textResId == null){
			textView.setText(notFormattedText);
			textView.setVisibility(Utils.isStringNullOrEmpty(notFormattedText) ? View.GONE : View.VISIBLE);
		}else{
			textView.setVisibility(View.VISIBLE);
			textView.setText(textResId);
		}
	}
	
	static void setTextViewTextColor(final Context context, final TextView textView, final Integer colorOrDefault, final int defaultColorResId){
		textView.setTextColor(colorOrDefault == null ? AndroidUtils.getColor(context, defaultColorResId) : colorOrDefault);
	}
	
	/**
	 * The default dimension is already in pixels, so it is set as PX to avoid scaling it twice. An
	 * explicit size is in sp.
	 */
	static void setTextViewTextSize(final Context context, final TextView titleTextView, final Integer textSizeSP, final int defaultResId) {
		if(textSizeSP == null){
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(defaultResId));
		}else{
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
		}
	}
	
	static void setTextViewText(final TextView textView, final Integer textResIdOrNull, final String notFormattedText){
		if(textResIdOrNull == null){
			textView.setText(notFormattedText);
		}else{
			textView.setText(textResIdOrNull);
		}
	}
	
	public void addAssociatedVisibilityUIB(final AbstractUIB uibToSyncVisibility){
		if(uibToSyncVisibility == null){
			return;
		}
		
		associatedVisibilityUIBs.add(uibToSyncVisibility);
	}
	
	void setVisibleImpl(final boolean visible) {
		// GONE rather than INVISIBLE, so a hidden block takes up no layout space.
		inflatedView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public final void setVisible(final boolean visible){
		setVisible(visible, true);
	}
	
	/**
	 * Only the directly associated blocks follow, one level deep. Blocks associated with each
	 * other therefore cannot recurse endlessly.
	 */
	private void setVisible(final boolean visible, final boolean first){
		setVisibleImpl(visible);
		
		if(first){
			for(AbstractUIB uibToSyncVisibility : associatedVisibilityUIBs){
				uibToSyncVisibility.setVisible(visible, false);
			}
		}
	}
	
	/**
	 * Only the click listener and backgrounds are applied here. Subclasses call this first and
	 * then bind their own content.
	 */
	public void setParams(final P params){
		setOnClickListener(getOnClickListenerTargetView(), params.onClickListener, params.backgroundDrawableDisabled, params.backgroundDrawableActive);
	}
}
