package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;

/**
 * Base of the sub-pages opened from the enrollment home page: they count as the enrollment home
 * for analytics, their header's navigation closes them, and the enrollment requests they send
 * are confirmed first, then show a progress dialog and the middleware's message.
 */
abstract class AbstractEnrollmentFlowSubPage extends AbstractEnrollmentSubPage<AbstractEnrollmentSubPage.EnrollmentSubPageParams> {

	private Dialog mProgressDialog;

	AbstractEnrollmentFlowSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ENROLLMENT_HOME;
	}

	/**
	 * The standard header, whose navigation closes this page.
	 */
	void doStandardHeader(String title) {
		doStandardHeader(title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSubPage();
			}
		});
	}

	void confirm(String message, String confirmText, final Runnable onConfirm) {
		enrollmentDialogs.prompt(parentContext, message, confirmText, getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					onConfirm.run();
				}
			}
		}).show();
	}

	/**
	 * Drops the class together with the class it is taken with (may be null), after confirmation.
	 */
	void confirmDrop(final EnrollmentClass dropClass, final EnrollmentClass related) {
		String message = related == null
				? controller.getMainActivity().getString(R.string.enrollment_drop_confirm, dropClass.classTitle)
				: controller.getMainActivity().getString(R.string.enrollment_drop_confirm_with_related, dropClass.classTitle, related.classTitle);
		confirm(message, getString(R.string.enrollment_drop_button), new Runnable() {
			@Override
			public void run() {
				doDrop(dropClass, related, createStatusCallback(dropClass.termNo, true, false));
			}
		});
	}

	/**
	 * Shows a progress dialog while the request runs, then the middleware's message. After a
	 * change of enrollments the cached enrollments of the term are dropped and the enrollment home
	 * page is shown again once the message is dismissed; with closeOnSuccess any other successful
	 * request closes this page once the message is dismissed.
	 */
	IAsyncCallback<EnrollStatus> createStatusCallback(final String termNo, final boolean changesEnrollments, final boolean closeOnSuccess) {
		return new IAsyncCallback<EnrollStatus>() {
			@Override
			public void onBegin() {
				enrollmentDialogs.progress(true);
				mProgressDialog = enrollmentDialogs.progress(parentContext, getString(R.string.please_wait), getString(R.string.loading));
				mProgressDialog.show();
			}

			@Override
			public void onComplete(EnrollStatus result) {
				enrollmentDialogs.progress(false);
				if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
				mProgressDialog = null;
				if (isKilled()) return;

				final boolean success = isSuccess(result);
				if (success && changesEnrollments) {
					enrollmentData.resetEnrollments(termNo);
				}
				Dialog dialog = enrollmentDialogs.information(parentContext, getStatusMessage(result));
				if (success && (changesEnrollments || closeOnSuccess)) {
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							if (changesEnrollments) {
								viewParentSubPage(EnrollmentSubPage.class);
							} else {
								closeSubPage();
							}
						}
					});
				}
				dialog.show();
			}
		};
	}

	private String getStatusMessage(EnrollStatus status) {
		if (status == null || Utils.isTrimmedStringNullOrEmpty(status.responseMessage)) {
			return getString(R.string.enrollment_request_failed);
		}
		return status.responseMessage;
	}

	/**
	 * The middleware answers with an HTTP-like response code; 2xx means the request was done.
	 */
	static boolean isSuccess(EnrollStatus status) {
		return status != null && status.responseCode != null && status.responseCode.trim().startsWith("2");
	}

	@Override
	public synchronized void kill() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.kill();
	}

}
