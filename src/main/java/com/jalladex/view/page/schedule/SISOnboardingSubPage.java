package com.jalladex.view.page.schedule;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.integration.IntegrationConfigSubPage;

/**
 * Full-screen prompt to connect the integration whose integration_short_name is shown.
 */
public class SISOnboardingSubPage extends AbstractSubPage
	{
		private final AcademicAccountInfo	eventsAcademicAccountInfo;
		private final IntegrationData		integrationData;
		
		public SISOnboardingSubPage(MainView mainView, AcademicAccountInfo academicAccountInfo, IntegrationData integrationData)
			{
				super(mainView);
				
				this.eventsAcademicAccountInfo 	= academicAccountInfo;
				this.integrationData 			= integrationData;
			}
		
		@Override public AppContext getAnalyticsCurrentContext()	{ return AppContext.SIS_ONBOARDING; }
		@Override public boolean canBeClosedWithBackButton() 		{ return true; }
		@Override public boolean isFullScreen() 					{ return true; }
		
		@Override protected int getLayoutID()						{ return R.layout.subpage_sis_onboarding; }
		@Override protected boolean isFullScreenOverridesMultiPane()
			{
				return true;
			}
		
		/**
		 * Skipping turns off the integration reminder before closing the page, so the prompt is
		 * not offered again.
		 */
		@Override protected void actionSkipTextButton(REAUIActionListenerCallback onCompleteCallback)
			{
				controller.getAcademicAccountManager().disableEventIntegrationSettingsReminder();
				closeSubPage();
				onCompleteCallback.onUIActionCompleted();
			}

		@Override
		protected void initComponents(View rootView)
			{
				WebImageView onboardingImage = (WebImageView)rootView.findViewById(R.id.subpage_sis_onboarding_image);
				onboardingImage.setImage(new AndroidImageLoaderUtils.RELoadableImage(R.drawable.onboarding_integration_nodpi));
				
				TextView titleTextView = (TextView)rootView.findViewById(R.id.subpage_sis_onboarding_title);
				titleTextView.setText(controller.getMainActivity().getString(R.string.connect_x, integrationData.integration_short_name));
				
				TextView ctaTextView = (TextView)rootView.findViewById(R.id.subpage_sis_onboarding_cta_button);
				// The call-to-action button uses the same text as the title.
				ctaTextView.setText(controller.getMainActivity().getString(R.string.connect_x, integrationData.integration_short_name));
				
				ctaTextView.setOnClickListener(new REAOnClickListener(AppAction.SIS_ONBOARDING_CTA)
					{
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback onCompleteCallback)
							{
								openPage(new IntegrationConfigSubPage(mainView, eventsAcademicAccountInfo, integrationData));							
							}
					});
				
				// Every academic account change is checked. Once no prompt is needed, this page
				// closes itself, even when it is not the page the user acted on.
				addModelListener(new REModelAdapter()
					{
						@Override 
						public void academicAccountChanged() 
							{ 
								if (!controller.getAcademicAccountManager().shouldPromptForEventIntegration())
									closeSubPage();
							}
					});
			}
	}
