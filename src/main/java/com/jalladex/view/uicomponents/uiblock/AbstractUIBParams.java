package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.jalladex.androidutils.view.listeners.REAOnClickListener;

/**
 * Chained settings shared by every UI block. A block reads them when applyToUIBlock or setParams
 * is called.
 */
public abstract class AbstractUIBParams<T extends AbstractUIB> {

	public final Context context;
	
	Drawable backgroundDrawableActive;
	Drawable backgroundDrawableDisabled;
	REAOnClickListener onClickListener;

	private Object associatedObject;
	
	AbstractUIBParams(final Context context){
		this.context = context;
	}

	/**
	 * The same drawable serves as both the active and the disabled background.
	 */
	public AbstractUIBParams<T> setBackgroundColor(final int color){
		ColorDrawable colorDrawable = new ColorDrawable(color);
		setBackgroundDrawableActive(colorDrawable);
		setBackgroundDrawableDisabled(colorDrawable);
		return this;
	}
	
	public AbstractUIBParams<T> setOnClickListener(final REAOnClickListener onClickListener){
		this.onClickListener = onClickListener;
		return this;
	}
	
	public AbstractUIBParams<T> setBackgroundDrawableActive(final Drawable backgroundDrawableActive){
		this.backgroundDrawableActive = backgroundDrawableActive;
		return this;
	}
	
	public AbstractUIBParams<T> setBackgroundDrawableDisabled(final Drawable backgroundDrawableDisabled){
		this.backgroundDrawableDisabled = backgroundDrawableDisabled;
		return this;
	}
	
	public AbstractUIBParams<T> setAssociatedObject(final Object associatedObject){
		this.associatedObject = associatedObject;
		return this;
	}
	
	/**
	 * Returns null for null params. The result type is inferred from the caller's assignment.
	 */
	public static <V> V getAssociatedObject(final AbstractUIBParams abstractUIBParams){
		try{
			return (V)(abstractUIBParams == null ? null : abstractUIBParams.associatedObject);
		}catch(Throwable t){
			return null;
		}
	}
	
	final void applyToUIBlock(T uiBlock){
		uiBlock.setParams(this);
	}
}
