package com.jalladex.controller.service.academicaccount;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBackAsyncWrapper;

class UserIntegrationSync extends AbstractIntegrationSync
{
	UserIntegrationSync(AcademicAccountInfo academicAccountInfo)
	{
		super(academicAccountInfo);
	}

	@Override
	protected int getSyncStatus()
	{
		return academicAccountInfo.getSyncStatusForUser();
	}

	@Override
	public void performSync(final IntegrationAuthData _authData, final long _academicAccountLastSyncTimeMillis, final int _initialAccountStatus)
	{
		final AcademicAccount academicAccount = academicAccountInfo.getAcademicAccount();
		// Without an account or credentials this returns at once, leaving the account status and
		// the change flag untouched.
		if ((academicAccount == null) || (_authData == null))
			return;

		// Sent as the flag, while _authData.password is always the password sent.
		final boolean userPasswordEdited = academicAccountInfo.isCipherPassword();

		final PutRequestCallBackAsyncWrapper requestCallback = new PutRequestCallBackAsyncWrapper(new PutRequestCallBack<User>()
		{
			@Override protected void requestResult(final User postUser)
			{
				// A null user covers both a failed request and the -1 report for missing
				// integration data.
				if (postUser == null)
				{
					academicAccountInfo.setAccountStatus(_initialAccountStatus);
					setSyncStatus(1);
				}
				else
				{
					academicAccountInfo.service.getSessionManager().setCurrentUser(postUser);
					// Success sets account status 4 and sync status 3 directly, with no later
					// poll.
					academicAccountInfo.setAccountStatus(4);

					setSyncStatus(3);
				}

				academicAccountInfo.setAccountChangeOccurring(false);
				academicAccountInfo.service.getModel().notifyAcademicAccountChanged();
			}
		});

		final IntegrationData integrationData = academicAccountInfo.getIntegrationData();
		if (integrationData == null)
		{
			requestCallback.requestCompleted(null, -1, null);
			return;
		}

		academicAccountInfo.service.getWsAPIBridge().putUserAcademicAccountSync(academicAccount.id, _authData.password, integrationData.auth_method, userPasswordEdited, requestCallback);
		requestCallback.runAndWaitAsyncResult();
	}

	@Override protected void setSyncStatus(int syncStatus) { academicAccountInfo.setSyncStatusForUser(syncStatus); }
}
