package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.utils.Utils;

import java.lang.reflect.Constructor;

/**
 * Vertical stack of UI blocks with a main area and a bottom-docked area. The inflated layout is
 * scrollable unless the first attribute of the styleable is false.
 */
public class UIBlocksContainer extends LinearLayout {
	private LinearLayout mainContainer;
	private LinearLayout bottomDockedContainer;
	
	public UIBlocksContainer(Context context) {
		super(context);
		init(null);
	}
	
	public UIBlocksContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public UIBlocksContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.UIBlocksContainer, 0, 0);
		
		boolean scrollable;
		
		try {
			// first attribute of the UIBlocksContainer styleable
			scrollable = a.getBoolean(0, true);
		} 
		finally {
			// Recycled in finally so the TypedArray is released even if reading it fails.
			a.recycle();
		}
		
		AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(scrollable ? R.layout.component_ui_block_scrollable : R.layout.component_ui_block, this, true);
		
		mainContainer = (LinearLayout)findViewById(R.id.component_ui_block_main_container);
		bottomDockedContainer = (LinearLayout)findViewById(R.id.component_ui_block_bottom_docked_container);
	}
	
	
	
	private <T extends AbstractUIB> T addUIBlockItem(MainActivity mainActivity, T uib, UIBAddParams uibAddParams) {
		View inflatedView = uib.getInflatedView();
		addViewAsUIBlock(uibAddParams.bottomDocked ? bottomDockedContainer : mainContainer, inflatedView);
		
		// The separator is added with default add params, so it always lands in the main
		// container. It is registered so that its visibility follows this block.
		if (uibAddParams.separatorAfter) 
			uib.addAssociatedVisibilityUIB(addUIBlockItem(mainActivity, UIBHorizontalSeparator.class));
		
		return uib;
	}
	
	private void addViewAsUIBlock(LinearLayout container, View inflatedView) {
		// Full width, with height fitting the content.
		container.addView(inflatedView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public <T extends AbstractUIB> T addUIBlockItem(MainActivity mainActivity, AbstractUIBParams<T> params) {
		// The block class comes from the params class's generic type argument. A params subclass
		// must therefore name its block type, as Params extends
		// AbstractUIBParams<UIBlockListItemWithSelectableButton> does.
		Class<T> uibClass = Utils.getClassGenericTypeParameter(params.getClass());
		T uib = createUIBlock(mainActivity, uibClass);
		params.applyToUIBlock(uib);
		return addUIBlockItem(mainActivity, uib, new UIBAddParams());
	}
	
	public <T extends  AbstractUIB> T addUIBlockItem(MainActivity mainActivity, Class<T> uibClass) {
		return addUIBlockItem(mainActivity, uibClass, new UIBAddParams());
	}

	public <T extends  AbstractUIB> T addUIBlockItem(MainActivity mainActivity, Class<T> uibClass, UIBAddParams uibAddParams) {
		return addUIBlockItem(mainActivity, createUIBlock(mainActivity, uibClass), uibAddParams);
	}
	
	public void addViewAsUIBlock(View inflatedView) {
		addViewAsUIBlock(mainContainer, inflatedView);
	}

	public void clearContent() {
		mainContainer.removeAllViews();
		bottomDockedContainer.removeAllViews();
	}

	public static <T extends  AbstractUIB> T createUIBlock(MainActivity mainActivity, AbstractUIBParams<T> params) {
		@SuppressWarnings("unchecked")
		Class<T> uibClass = (Class<T>)Utils.getClassGenericTypeParameter(params.getClass());
		T uiBlock = createUIBlock(mainActivity, uibClass);
		params.applyToUIBlock(uiBlock);
		return uiBlock;
	}

	@SuppressWarnings("unchecked")
	public static <T extends AbstractUIB> T createUIBlock(MainActivity mainActivity, Class<T> uibClass) {
		try {
			Constructor<T> constructor = null;

			for(Constructor<?> aConstructor : uibClass.getDeclaredConstructors())
				if(aConstructor != null) {
					Class<?>[] paramTypes = aConstructor.getParameterTypes();
					if(paramTypes.length == 1 && paramTypes[0].isAssignableFrom(mainActivity.getClass())) {
						constructor = (Constructor<T>)aConstructor;

						if(!constructor.isAccessible())
							constructor.setAccessible(true);
						break;
					}
				}

			return constructor.newInstance(mainActivity);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}

		return null;
	}
	
	public static AbstractUIB createUIBlockFromParamsClass(MainActivity mainActivity, Class<? extends AbstractUIBParams> paramsClass) {
		Class<? extends AbstractUIB> uibClass = Utils.getClassGenericTypeParameter(paramsClass);
		return createUIBlock(mainActivity, uibClass);
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends AbstractUIB> T getAsViewHolder(MainActivity mainActivity, AbstractUIBParams<T> params, View convertView) {
		final T uib;
		if(convertView == null) {
			uib = createUIBlock(mainActivity, params);
			uib.getInflatedView().setTag(uib);
		}
		else {
			uib = (T)convertView.getTag();
			params.applyToUIBlock(uib);
		}
		return uib;
	}
	
	/**
	 * Same as above without params, so a reused block keeps whatever state it last had.
	 */
	public static <T extends AbstractUIB> T getAsViewHolder(MainActivity mainActivity, Class<T> uibClass, View convertView) {
		final T uib;
		if(convertView == null) {
			uib = createUIBlock(mainActivity, uibClass);
			uib.getInflatedView().setTag(uib);
		}
		else {
			@SuppressWarnings("unchecked")
			T uibCasted = (T)convertView.getTag();
			uib = uibCasted;
		}
		return uib;
	}

	public static final class UIBAddParams {
		private boolean bottomDocked = false;
		private boolean separatorAfter = false;
		
		public UIBAddParams setBottomDocked(boolean bottomDocked) {
			this.bottomDocked = bottomDocked;
			return this;
		}
		
		public UIBAddParams setSeparatorAfter(boolean separatorAfter) {
			this.separatorAfter = separatorAfter;
			return this;
		}
	}
}
