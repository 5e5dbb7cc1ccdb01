package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.uicomponents.AbstractViewHolder;
import com.jalladex.controller.REController;
import com.jalladex.view.MainView;

/**
 * Base holder for rows shown in MainView; the view and its controller are kept for subclasses so
 * they need not fetch them again.
 */
public abstract class AbstractREViewHolder<T> extends AbstractViewHolder<MainView, T> {

	protected final MainView		mainView;
	protected final REController	controller;
	
	protected AbstractREViewHolder(MainView view, ViewGroup parentView) {
		super(view, parentView);
		
		mainView   = view;
		controller = view.getController();
	}

	@Override
	protected View inflateView(MainView view, ViewGroup parentView) {
		// attachToRoot is false: the parent only supplies layout params, and the row is not added
		// to it here.
		return view.getController().getMainActivity().getLayoutInflater().inflate(getLayoutResId(),  parentView, false);
	}
	
}
