package com.jalladex.controller.service.academicaccount;

/**
 * Credentials handed to each sync. A null instance means no new sync is started.
 */
public class IntegrationAuthData
{
	public final String username, password;

	public IntegrationAuthData(final String _username, final String _password)
	{
		username = _username;
		password = _password;
	}
}
