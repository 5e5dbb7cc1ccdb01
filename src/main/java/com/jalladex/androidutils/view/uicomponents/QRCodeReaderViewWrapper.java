package com.jalladex.androidutils.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * Hosts a QR reader. The UI holder is built lazily in startCamera, and it is dropped after a
 * failed start so the next start rebuilds it.
 */
public class QRCodeReaderViewWrapper extends FrameLayout{
	private QRCodeReaderViewWrapperUI mUI = null;
	
	public QRCodeReaderViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QRCodeReaderViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QRCodeReaderViewWrapper(Context context) {
		super(context);
	}
	
	public abstract static class QRCodeReaderViewWrapperHandler {
		protected abstract String getRetryActionText();
		protected abstract IAnalyticsAppAction getRetryAnalyticsAction();
		protected abstract String getStartingCameraText();
		protected abstract String getCameraStartErrorText();

		protected abstract void performCameraAction(Runnable cameraAction);
		protected abstract void qrCodeRead(String content);
	}
	
	private static final class QRCodeReaderViewWrapperUI {
		private boolean cameraSuccessfullyStarted = false;
		
		QRCodeReaderView qrCodeReaderView = null;
		final TextView actionButton;
		private final FrameLayout rootView;
		
		QRCodeReaderViewWrapperUI(FrameLayout parentContainer) {
			// Because the layout is inflated into parentContainer as root, the returned view is
			// that parent, so rootView is the wrapper itself.
			rootView = (FrameLayout)View.inflate(parentContainer.getContext(), R.layout.component_qrcodereaderview_wrapper, parentContainer);
			actionButton = parentContainer.findViewById(R.id.component_qrcodereaderview_wrapper_actionbutton); 
		}
		
		void initializeQRCodeReaderView(final QRCodeReaderViewWrapperHandler _handler, final Runnable _surfaceCreationFailedRunnable) {
			qrCodeReaderView = new QRCodeReaderView(rootView.getContext()) {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					// A camera failure during surface creation is caught here. It clears the
					// started flag and shows the error state through the runnable.
					try {
						super.surfaceCreated(holder);
					}catch(Throwable t) {
						t.printStackTrace();
						
						cameraSuccessfullyStarted = false;
						_surfaceCreationFailedRunnable.run();
					}
				}
			};
			
			// Leaves only the last child, the action button. The reader is always inserted at
			// index 0, beneath it.
			while (rootView.getChildCount() > 1) {//Remove previous QRCodeReaderView that may have been attached
				rootView.removeViewAt(0);
			}
			
			rootView.addView(qrCodeReaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			qrCodeReaderView.setTorchEnabled(false);
			qrCodeReaderView.setAutofocusInterval(10L);
			qrCodeReaderView.setOnQRCodeReadListener(new QRCodeReaderView.OnQRCodeReadListener() {
				@Override public void onQRCodeRead(String text, PointF[] points) {
					_handler.qrCodeRead(text);
				}
			});
			// surfaceCreated runs later, so a failure there arrives through the runnable rather
			// than through this flag.
			cameraSuccessfullyStarted = true;
		}
		
		boolean isCameraSuccessfullyStarted() {
			return cameraSuccessfullyStarted;
		}
	}
	
	private static void postStartCamera(final Activity _activity, final QRCodeReaderViewWrapper _wrapper, final QRCodeReaderViewWrapperHandler _handler, final QRCodeReaderViewWrapperUI _mUI) {
		try {
			_mUI.initializeQRCodeReaderView(_handler, new Runnable() {
				@Override
				public void run() {
					setCameraErrorUIState(_activity, _wrapper, _handler, _mUI);
				}
			});
			
			if (!_mUI.isCameraSuccessfullyStarted()) {
				// Dropping mUI makes the next startCamera remove all views and inflate a fresh UI.
				_wrapper.mUI = null;
				setCameraErrorUIState(_activity, _wrapper, _handler, _mUI);
			}
			else {
				_mUI.actionButton.setVisibility(View.INVISIBLE);
			}
		} catch (Throwable t) {
			// Any other setup exception takes the same error path, but mUI is kept.
			setCameraErrorUIState(_activity, _wrapper, _handler, _mUI);
			t.printStackTrace();
		} 
	}
	
	/**
	 * Shows the error dialog and turns the action button into an enabled retry button that calls
	 * startCamera again.
	 */
	private static void setCameraErrorUIState(final Activity _activity, final QRCodeReaderViewWrapper _wrapper, final QRCodeReaderViewWrapperHandler _handler, QRCodeReaderViewWrapperUI _mUI) {
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(_activity)
		.setMessage(_handler.getCameraStartErrorText()));
		
		_mUI.actionButton.setText(_handler.getRetryActionText());
		_mUI.actionButton.setEnabled(true);
		_mUI.actionButton.setVisibility(View.VISIBLE);
		
		_mUI.actionButton.setOnClickListener(new REAOnClickListener(_handler.getRetryAnalyticsAction()) {
			@Override
			public void onClickImpl(View view,
					REAUIActionListenerCallback callback) {
				_wrapper.startCamera(_activity, _handler);
				callback.onUIActionCompleted();
			}
		});
	}
	
	public synchronized void startCamera(final Activity _activity, final QRCodeReaderViewWrapperHandler _handler) {
		// All camera setup runs through the handler's performCameraAction.
		_handler.performCameraAction(new Runnable() {
			@Override public void run() {
				if (mUI == null) {
					removeAllViews();
					mUI = new QRCodeReaderViewWrapperUI(QRCodeReaderViewWrapper.this);
				}
				
				// The button stays visible but disabled, showing the starting text, until setup
				// succeeds or fails.
				mUI.actionButton.setVisibility(View.VISIBLE);
				mUI.actionButton.setEnabled(false);
				mUI.actionButton.setText(_handler.getStartingCameraText());
				
				postStartCamera(_activity, QRCodeReaderViewWrapper.this, _handler, mUI);
			}
		});
	}
	
	public synchronized void stopCamera() {
		// There is nothing to stop before the first start or after a failed one.
		if (mUI == null || mUI.qrCodeReaderView == null) {
			return;
		}
		mUI.qrCodeReaderView.stopCamera();
	}

}
