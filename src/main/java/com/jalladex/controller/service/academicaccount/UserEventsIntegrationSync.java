package com.jalladex.controller.service.academicaccount;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBackAsyncWrapper;
import com.jalladex.utils.Utils;

/**
 * Same flow as the course sync, but performSync sends no poll request. It decides from the locally
 * stored events sync status alone.
 */
class UserEventsIntegrationSync extends AbstractIntegrationSync
{
	UserEventsIntegrationSync(final AcademicAccountInfo academicAccountInfo)
	{
		super(academicAccountInfo);
	}

	private void startUpdateEventsSync(final IntegrationAuthData _authData, final long _academicAccountLastSyncTimeMillis, final int _initialAccountStatus)
	{
		// Counts as ciphered whenever a non-empty ciphered password is stored. Otherwise
		// _authData.password is sent.
		final boolean userPasswordCiphered = Utils.isStringNullOrEmpty(academicAccountInfo.getCipherPassword()) == false;

		final PostRequestCallBackAsyncWrapper requestCallback = new PostRequestCallBackAsyncWrapper(new PostRequestCallBack<PlainTextResource>()
		{
			@Override protected void requestResult(final PlainTextResource resource, final int responseStatusCode, final String _errorTypeTag)
			{
				if (responseStatusCode == 403)
				{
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
			// Status -1 reaches the last branch: the account status is restored, sync status
			// becomes 1 and listeners are notified.
			requestCallback.requestCompleted(null, -1, null);
			return;
		}

		academicAccountInfo.service.getWsAPIBridge().postUserEventIntegrationSync(academicAccountInfo.getAcademicAccountId(), userPasswordCiphered ? academicAccountInfo.getCipherPassword() : _authData.password, integrationData.auth_method, userPasswordCiphered, requestCallback);
		requestCallback.runAndWaitAsyncResult();
	}

	@Override
	protected int getSyncStatus()
	{
		return academicAccountInfo.getSyncStatusForEvents();
	}

	@Override
	public void performSync(final IntegrationAuthData _authData, final long _academicAccountLastSyncTimeMillis, final int _initialAccountStatus)
	{
		if (getSyncStatus() == 2)
		{
			// A server sync time different from the one recorded at start means a sync finished
			// since then. Only then is the full schedule sync started.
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
				startUpdateEventsSync(_authData, _academicAccountLastSyncTimeMillis, _initialAccountStatus);
				// The start request's callback clears the change flag and notifies, so this must
				// not fall through.
				return;
			}
		}

		academicAccountInfo.setAccountStatus(_initialAccountStatus);
		academicAccountInfo.setAccountChangeOccurring(false);
		academicAccountInfo.service.getModel().notifyAcademicAccountChanged();
	}

	@Override protected void setSyncStatus(int syncStatus) { academicAccountInfo.setSyncStatusForEvents(syncStatus); }
}
