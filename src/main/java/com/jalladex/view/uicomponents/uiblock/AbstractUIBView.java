package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalladex.controller.REController;
import com.jalladex.utils.Utils;

/**
 * FrameLayout that hosts a UI block so it can be placed in XML layouts. B must be bound concretely
 * by the subclass, because its class is read from generic type parameter index 1.
 */
public abstract class AbstractUIBView<P extends AbstractUIBParams<B>, B extends AbstractUIB<P>> extends FrameLayout {	
	private B uiBlock;
    
    public AbstractUIBView(Context context) {
        super(context);
        initUIB(null);
    }
    public AbstractUIBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUIB(attrs);
    }
    
	int[] getStyleableTypedArrayRes() { return null; } //subclass ready
	
    private Class<B> getUIBClass() {
    	return (Class<B>) Utils.getClassGenericTypeParameter(getClass(), 1);
    }
    
    private Class<P> getUIBParamsClass() {
    	return (Class<P>) Utils.getClassGenericTypeParameter(getUIBClass());
    }
    
    /**
     * With no controller nothing is created and uiBlock stays null, so setParams becomes a no-op.
     */
    private void initUIB(AttributeSet attrs) {
        REController controller = REController.getController(getContext());
        if(controller == null)
            return;
        
        uiBlock = UIBlocksContainer.createUIBlock(controller.getMainActivity(), getUIBClass());
        View resultView = uiBlock.getInflatedView();
        
        // Fills the width and wraps the height of the block's own view.
        addView(resultView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        
        initAttrs(attrs);
    }
    
    private P buildParams() {
        REController controller = REController.getController(getContext());
        if(controller == null)
            return null;
        
        try {
			// Class.getConstructors has no guaranteed order, so this relies on the params class
			// having one public constructor taking the activity. Any failure is logged and returns
			// null, which skips the XML attributes.
			return (P) getUIBParamsClass().getConstructors()[0].newInstance(controller.getMainActivity());
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
    }
    
    private void initAttrs(AttributeSet attrs) {
    	if(attrs == null) return;
    	
    	int[] styleableTypedArrayRes = getStyleableTypedArrayRes();
    	if(styleableTypedArrayRes == null) return;
    	
    	P params = buildParams();
    	if(params == null) return;
    	
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, styleableTypedArrayRes, 0, 0);
        updateParamsWithViewAttributes(params, typedArray);
        // The typed array must be recycled once the attributes have been copied into params.
        typedArray.recycle();
        
        setParams(params);
    }
    
    void updateParamsWithViewAttributes(P params, TypedArray typedArray) { //subclass ready
    	//subclasses should override this as needed
    }
    
    public void setParams(P params) {
        if(uiBlock == null)
            return;
        uiBlock.setParams(params);
    }
}
