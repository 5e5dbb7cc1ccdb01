package com.jalladex.view.page.wall.createmessage;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

/**
 * Base page for writing a message. Subclasses supply the character limit and the blocking send,
 * and get a hook after a successful send.
 */
abstract class AbstractCreateMessageSubPage extends AbstractSubPage {
	
	private AbstractCreateMessageUIHandler createMessageUIHandler;
	
	AbstractCreateMessageSubPage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * @return the post limit in terms of number of char
	 */
	protected abstract Integer getCharPostLimitImpl();
	
	AbstractCreateMessageUIHandler getCreateMessageUIHandler() { 
		return createMessageUIHandler; 
	}
	
	@Override
	public int getLayoutID() { 
		return R.layout.subpage_new_message_with_back; 
	} 
	
	@Override
    public boolean isFullScreen(){
    	return true;
    }
	
	@Override
	protected final void actionValidateButton(REAUIActionListenerCallback uiCallback) {
		
		// The handler is only created in initComponents, so actions that arrive before it exists
		// are ignored.
		if(createMessageUIHandler == null) return;
		
		createMessageUIHandler.actionSendButton(uiCallback);
	}
	
	@Override
	protected void initComponents(View rootView) {
		
		createMessageUIHandler = new AbstractCreateMessageUIHandler(controller, this, rootView, new AbstractCreateMessageUIHandler.CreateMessageUIHandlerUIParams(R.id.new_message_pictures_upload_view, R.id.new_message_textfield, new PicturesUploadsView.PicturesUploadsViewParams())) {
			@Override
			protected void controlsEnabledChanged(boolean addImageEnabled, boolean hasContent) {
				setValidateButtonEnabled(hasContent); // addImageEnabled currently unused
			}
			@Override
			protected Integer getCharPostLimitImpl() {
				return AbstractCreateMessageSubPage.this.getCharPostLimitImpl();
			}
			@Override
			protected int shareButtonActionBlocking() {
				return AbstractCreateMessageSubPage.this.shareButtonActionBlocking();
			}
			@Override
			protected void sendingSuccessfull() {
				// This page closes before the subclass hook runs. An override can then also close
				// the page that opened it.
				closeSubPage();
				AbstractCreateMessageSubPage.this.sendingSuccessfull();
			}
		};
	}
	protected abstract int shareButtonActionBlocking();
	/**
	 * Does nothing by default. It runs on the UI thread after a 200 or 201 result.
	 */
	void sendingSuccessfull() {}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		if(createMessageUIHandler == null) return;
		
		createMessageUIHandler.viewAdded();
	}

	@Override
	public void viewRemoved() {
		super.viewRemoved();
		
		if(createMessageUIHandler == null) return;
		
		createMessageUIHandler.viewRemoved();
	}
	
}
