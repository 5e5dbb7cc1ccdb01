package com.jalladex.view.page.login.integration;

import com.jalladex.controller.service.academicaccount.IntegrationAuthData;

/**
 * Auth pages implement this to hand back the data they obtained, or null.
 */
interface IntegrationAuthSubPage {
	
	public abstract void authDataSelected(IntegrationAuthData _retrievedToken);
	
}
