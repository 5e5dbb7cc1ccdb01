package com.jalladex.controller.service.academicaccount;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBackAsyncWrapper;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBackAsyncWrapper;

/**
 * Two-step course sync: performSync polls the server, and startUpdateCoursesSync asks it to start
 * a sync. Every path clears the account-change flag and notifies the model.
 */
class CourseIntegrationSync extends AbstractIntegrationSync
{

	CourseIntegrationSync(final AcademicAccountInfo academicAccountInfo)
	{
		super(academicAccountInfo);
	}

	private void startUpdateCoursesSync(final IntegrationAuthData _authData, final long _academicAccountLastSyncTimeMillis, final int _initialAccountStatus)
	{
		final boolean userPasswordCiphered = academicAccountInfo.isCipherPassword();

		final PostRequestCallBackAsyncWrapper requestCallback = new PostRequestCallBackAsyncWrapper(new PostRequestCallBack<PlainTextResource>()
		{
			@Override protected void requestResult(final PlainTextResource resource, final int responseStatusCode, final String _errorTypeTag)
			{
				if (responseStatusCode == 403)
				{
					// Only an "account_data" 403 drops the stored account and ciphered password.
					// Any other 403 keeps them and sets sync status 1.
					if ("account_data".equals(_errorTypeTag))
					{
						academicAccountInfo.setAcademicAccount(null);
						academicAccountInfo.setCipherPassword("");
						academicAccountInfo.setAccountStatus(5);
					}
					else
					{
						academicAccountInfo.setAccountStatus(_initialAccountStatus);
						setSyncStatus(1);
					}
				}
				else if (responseStatusCode == 404)
				{
					academicAccountInfo.setAcademicAccount(null);
					academicAccountInfo.setCipherPassword("");
					academicAccountInfo.setAccountStatus(2);
				}
				else if (responseStatusCode == 200)
				{
					// performSync later compares against this server time. A different value there
					// means the server has synced since this start.
					academicAccountInfo.setLastStartedSyncClientTime(System.currentTimeMillis());
					academicAccountInfo.setLastStartedSyncServerTime(_academicAccountLastSyncTimeMillis);
					academicAccountInfo.setAccountStatus(_initialAccountStatus);

					setSyncStatus(2);
				}
				else
				{
					academicAccountInfo.setAccountStatus(_initialAccountStatus);
					setSyncStatus(1);
				}

				academicAccountInfo.setAccountChangeOccurring(false);
				academicAccountInfo.service.getModel().notifyAcademicAccountChanged();
			}
		});

		final IntegrationData integrationData = academicAccountInfo.getIntegrationData();
		if (integrationData == null)
		{
			// Without integration data no request is sent. Status -1 falls into the last branch,
			// so the account status is restored and listeners are still notified.
			requestCallback.requestCompleted(null, -1, null);
			return;
		}

		academicAccountInfo.service.getWsAPIBridge().postSchoolCourseSync(academicAccountInfo.getAcademicAccountId(), userPasswordCiphered ? academicAccountInfo.getCipherPassword() : _authData.password, integrationData.auth_method, userPasswordCiphered, requestCallback);
		requestCallback.runAndWaitAsyncResult();
	}

	@Override
	protected int getSyncStatus()
	{
		return academicAccountInfo.getSyncStatusForCourses();
	}

	@Override
	public void performSync(final IntegrationAuthData _authData, final long _academicAccountLastSyncTimeMillis, final int _initialAccountStatus)
	{
		final GetRequestCallBackAsyncWrapper requestCallback = new GetRequestCallBackAsyncWrapper(new GetRequestCallBack<SchoolCourseSync>()
		{
			@Override protected void requestResult(final SchoolCourseSync resource, final int responseStatusCode, final String _errorTypeTag)
			{
				// Unlike the start request, any 403 here drops the account, whatever the error
				// tag.
				if (responseStatusCode == 403)
				{
					academicAccountInfo.setAcademicAccount(null);
					academicAccountInfo.setCipherPassword("");
					academicAccountInfo.setAccountStatus(5);
				}
				else if (responseStatusCode == 404)
				{
					academicAccountInfo.setAcademicAccount(null);
					academicAccountInfo.setCipherPassword("");
					academicAccountInfo.setAccountStatus(2);
				}
				else if (responseStatusCode == 200)
				{
					if (resource.course_sync_status == 0)
					{
						if (getSyncStatus() == 2)
						{
							// Equal times mean no sync has completed since this client started
							// one, so status 4 is set and no full schedule sync runs.
							if (_academicAccountLastSyncTimeMillis != academicAccountInfo.getLastStartedSyncServerTime())
							{
								academicAccountInfo.setLastSuccessfullSyncTime(_academicAccountLastSyncTimeMillis);
								setSyncStatus(3);
								academicAccountInfo.service.getScheduleManager().startFullSync();
							}
							else
							{
								setSyncStatus(4);
							}
						}
						else
						{
							if (_authData != null)
							{
								// Returns early because the start request's callback clears the
								// change flag and notifies. Falling through would do both twice.
								startUpdateCoursesSync(_authData, _academicAccountLastSyncTimeMillis, _initialAccountStatus);
								return;
							}
						}
					}

					academicAccountInfo.setAccountStatus(_initialAccountStatus);
				}
				else
				{
					academicAccountInfo.setAccountStatus(_initialAccountStatus);
				}

				academicAccountInfo.setAccountChangeOccurring(false);
				academicAccountInfo.service.getModel().notifyAcademicAccountChanged();
			}
		});

		academicAccountInfo.service.getWsAPIBridge().getSchoolCourseSync(academicAccountInfo.getAcademicAccountId(), requestCallback);

		requestCallback.runAndWaitAsyncResult();
	}

	@Override protected void setSyncStatus(int syncStatus) { academicAccountInfo.setSyncStatusForCourses(syncStatus); }
}
