package com.jalladex.view.page.attendance;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.CameraCursorDrawable;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper;
import com.jalladex.controller.service.analytics.AnalyticsEvent;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.Utils;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.net.HttpURLConnection;
import java.util.regex.Pattern;

public class QRScanningSubPage extends AbstractSubPage {
	
	/**
	 * Content is matched by substring, in this order: service provider, orientation event, then
	 * campus event. Codes with none of these prefixes go to the campus event request as they are.
	 */
	private static final String QR_CODE_SERVICE_PROVIDER_PREFIX = "sp$";
	private static final String QR_CODE_CAMPUS_EVENT_PREFIX     = "ea$";
	private static final String QR_CODE_ORIENTATION_EVENT_PREFIX= "oe$";
	
	private QRCodeReaderViewWrapper qrCodeReaderViewWrapper;
	/**
	 * Set once a read is accepted. Only closing an error result page clears it. On success this
	 * page closes, so it stays set.
	 */
	private boolean                 ignoringQRCodeRead = false;
	
	public QRScanningSubPage(final MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_qr_scanning;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.scan;
	}
	
	@Override
	protected void actionHelpButton(final REAUIActionListenerCallback listenerCallback) {
		openPage(new QRScanningHelpSubPage(mainView));
		
		listenerCallback.onUIActionCompleted();
	}
	
	@Override
    public AppContext getAnalyticsCurrentContext() {
    	return AppContext.QR_SCAN;
    }
	
	@Override
	protected void initComponents(final View listContent) {
		
		qrCodeReaderViewWrapper = (QRCodeReaderViewWrapper) listContent.findViewById(R.id.subpage_scan_event_attendance_qr_code_reader_view_wrapper);
		
		final View cursorView = listContent.findViewById(R.id.subpage_scan_event_attendance_cursor);
		AndroidUtils.setBackgroundDrawable(cursorView, new CameraCursorDrawable(controller.getMainActivity().getResources()));
		
		setWaitViewVisible(false);
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		
		// Stops the camera on every kill path, not only when the user backs out.
		qrCodeReaderViewWrapper.stopCamera();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		controller.runTaskInBackground(new Runnable() {
			@Override
			public void run() {
				final long millisBeforeStarting = 300;
				Utils.sleep(millisBeforeStarting); //sleeping 300ms before the camera starts
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The page can be killed during the delay. Starting the camera then would
						// open it for a page that is gone.
						if (isKilled()) { return; }
						qrCodeReaderViewWrapper.startCamera(controller.getMainActivity(), createHandler());
					}
				});
			}
		});
	}
	
	private QRCodeReaderViewWrapper.QRCodeReaderViewWrapperHandler createHandler() {
		return new QRCodeReaderViewWrapper.QRCodeReaderViewWrapperHandler() {
			@Override
			protected String getRetryActionText() {
				return controller.getMainActivity().getString(R.string.retry);
			}
			@Override
			protected String getCameraStartErrorText() {
				return controller.getMainActivity().getString(R.string.could_not_start_camera);
			}
			@Override
			protected IAnalyticsAppAction getRetryAnalyticsAction() {
				return AppAction.RETRY_START_CAMERA;
			}
			@Override
			protected String getStartingCameraText() {
				return null; //we display nothing until the camera has started
			}
			@Override
			protected void performCameraAction(final Runnable onceCameraPermissionAccepted) {
				// The same runnable is passed for both callbacks, so either outcome leads into the
				// wrapper's start path.
				controller.getMainActivity().getPermissionsManager().runActionWithPermission(5, true, onceCameraPermissionAccepted, onceCameraPermissionAccepted);
			}
			@Override
			protected void qrCodeRead(final String content) {
				actionQRCodeRead(content);
			}
		};
	}
	
	private void actionQRCodeRead(final String content) {
		
		// The first check runs on the reader's calling thread and avoids posting when a request is
		// already pending. Several reads can still be posted before the flag is set, so the check
		// repeats at 216.
		if (ignoringQRCodeRead) { return; }
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				actionQRCodeReadRun(content);
			}
		});
	}
	
	private void actionQRCodeReadRun(String content) {

		if (ignoringQRCodeRead || Utils.isStringNullOrEmpty(content)) { return; }
		
		// Set before the request goes out, so repeated reads of the same code are dropped until a
		// result page appears.
		setWaitViewVisible(true);
		ignoringQRCodeRead = true;
		
		if (content.contains(QR_CODE_SERVICE_PROVIDER_PREFIX)) {
			// The last token after the prefix is sent. For example "x sp$12" gives "12", and
			// "sp$1sp$2" gives "2". An empty array only occurs when the content is nothing but the
			// prefix, because split drops trailing empty strings.
			final String[] tokens= content.split(Pattern.quote(QR_CODE_SERVICE_PROVIDER_PREFIX));
			if (tokens.length < 1) { return; }
			
			final String filteredContent = tokens[tokens.length-1];
			controller.getWebserviceAPISubController().putCampusServiceProviderQRContent(filteredContent, new PutRequestCallBack<CampusServiceProvider>() {
				@Override
				protected void requestResult(final CampusServiceProvider requestedODataMode, final int statusCode, final String errorMessage) {
					checkinResult(requestedODataMode, statusCode, errorMessage);
				}
			});
		}
		else if (content.contains(QR_CODE_ORIENTATION_EVENT_PREFIX)) {
			final String[] tokens = content.split(Pattern.quote(QR_CODE_ORIENTATION_EVENT_PREFIX));
			if (tokens.length < 1) { return; }
			
			final String filteredContent = tokens[tokens.length-1];
			controller.getWebserviceAPISubController().putUserEventQRAttendance(filteredContent, new PutRequestCallBack<UserEvent>() {
				@Override
				protected void requestResult(final UserEvent requestedODataMode, final int statusCode, final String errorMessage) {
					checkinResult(requestedODataMode, statusCode, errorMessage);
				}
			});
		}
		else {
			// The campus event prefix is optional. Without it the whole content is sent.
			if (content.contains(QR_CODE_CAMPUS_EVENT_PREFIX)) {
				final String[] tokens = content.split(Pattern.quote(QR_CODE_CAMPUS_EVENT_PREFIX));
				if (tokens.length < 1) { return; }
				content = tokens[tokens.length-1];
			}
			
			controller.getWebserviceAPISubController().putEventQRAttendance(content, new PutRequestCallBack<Event>() {
				@Override
				protected void requestResult(final Event requestedODataMode, final int statusCode, final String errorMessage) {
					checkinResult(requestedODataMode, statusCode, errorMessage);
				}
			});
		}
	}

	/**
	 * A 403 is handled first, whatever model came back, and its message is matched exactly. Any
	 * other unexpected model counts as a generic failure.
	 */
	private void checkinResult(final Object requestedDataModel, final int statusCode, final String errorMessage) {
		Tuple2NN<Integer, String> successMessage = null; //successMessage contains: resStringID & eventTitle
		Integer errorStringResId                 = null;
		Integer analyticsValue                   = null;
		
		if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
			if ("attend verification - qr disabled".equals(errorMessage)) {
				errorStringResId = R.string.qr_scan_error_message_qr_disabled;
			}
			else if ("attend verification - checked in".equals(errorMessage)) {
				errorStringResId = R.string.qr_scan_error_message_already_checked_in;
			}
			else if ("attend verification - checked out".equals(errorMessage)) {
				errorStringResId = R.string.qr_scan_error_message_already_checked_out;
			}
			else {
				errorStringResId = R.string.could_not_process_qr_code_please_try_again;
			}
		}
		else if (requestedDataModel instanceof CampusServiceProvider) {
			final CampusServiceProvider provider = (CampusServiceProvider) requestedDataModel;
			final UserVerifiedCheckin checkin = provider.getMostRecentCheckin();
			// A provider with no recent check-in is reported as a failure.
			if (checkin == null) {
				errorStringResId = R.string.could_not_process_qr_code_please_try_again;
			}
			else {
				// The analytics value tells the scan types apart: 0 for an event, 1 for a service
				// provider, 2 for a user event.
				analyticsValue = 1;
				
				// A checkout time of -1 means no checkout yet, so this scan checked the user in.
				final boolean checkedIn = checkin.check_out_time_epoch == - 1;
				if (checkedIn) {
					successMessage = new Tuple2NN<>(R.string.checked_in_successfully, provider.provider_name);
				}
				else {
					successMessage = new Tuple2NN<>(R.string.checked_out_successfully, provider.provider_name);
				}
			}
		}
		else if (requestedDataModel instanceof UserEvent) {
			
			final UserEvent event = (UserEvent) requestedDataModel;
			analyticsValue = 2;
			if (event.check_out_time_epoch == -1) {
				successMessage = new Tuple2NN<>(R.string.checked_in_successfully, event.title);
			}
			else {
				successMessage = new Tuple2NN<>(R.string.checked_out_successfully, event.title);
			}
		}
		else if (requestedDataModel instanceof Event) {
			final Event event = (Event) requestedDataModel;
			analyticsValue = 0;
			if (event.check_out_time_epoch == -1) {
				successMessage = new Tuple2NN<>(R.string.checked_in_successfully, event.title);
			}
			else {
				successMessage = new Tuple2NN<>(R.string.checked_out_successfully, event.title);
			}
		}
		else {
			errorStringResId = R.string.could_not_process_qr_code_please_try_again;
		}
		
		// On error this page stays open. Closing the result page clears the flag, so scanning
		// resumes.
		if (errorStringResId != null) {
			setWaitViewVisible(false);
			
			final Runnable onClose = new Runnable() {
				@Override
				public void run() {
					ignoringQRCodeRead = false;
				}
			};

			openPage(new QRScanningResultSubPage(mainView, R.drawable.ic_scanfail, controller.getMainActivity().getString(errorStringResId), onClose));
			return;
		}
		
		final IAnalyticsAppScreen currentContext = controller.getCurrentAnalyticsContext();
		controller.getAnalyticsManager().recordNewAppEvent(new AnalyticsEvent(currentContext, AppAction.ATTENDANCE_SCAN, currentContext, analyticsValue));
		
		// successMessage is non-null here, because every branch that leaves errorStringResId null
		// also sets it.
		openPage(new QRScanningResultSubPage(mainView, R.drawable.ic_scansuccess, 
				controller.getMainActivity().getString(successMessage.get1(), successMessage.get2())));
		
		// Opened first and then closed, so the result overlay replaces the scanner.
		closeSubPage();
	}
}
