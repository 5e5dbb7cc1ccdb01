package com.jalladex.controller.mainactivity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.Fonts;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.controller.REController;
import com.jalladex.controller.REPermissionManager;
import com.jalladex.controller.mainactivity.listener.MainActivityFireer;
import com.jalladex.controller.mainactivity.listener.MainActivityListener;
import com.jalladex.controller.service.REService;
import com.jalladex.logs.RELogsManager;
import com.jalladex.utils.Utils;
import com.jalladex.utils.queue.RunnableQueue;
import com.jalladex.view.MainView;
import com.jalladex.view.MainViewBottomTab;
import com.jalladex.view.page.userprofile.ImageCroppingSubPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends AbstractMainActivity {
	
	private static final String PREF_FILE_NAME_UI_STATE = "UIState";
	
	private static final String ACTIVITY_RESULT_PICTURE_CROPPING_OPTION = "ActivityResultExpectedCropping";
	private static final String ACTIVITY_RESULT_PICTURE_TYPE = "ActivityResultExpectedPictureType";
	private static final String ACTIVITY_RESULT_FILE_ABS_PATH = "ActivityResultFileAbsPath";
	
	private static final int ACTION_TAKE_PICTURE = 10;
	private static final int ACTION_CHOOSE_PICTURE = 11;
	
	public static final int PICTURE_TYPE_WALL_MESSAGE     	    = 0;
	public static final int PICTURE_TYPE_COVER_PICTURE          = 1;
	public static final int PICTURE_TYPE_PROFILE_PICTURE        = 2;
	public static final int PICTURE_TYPE_CHAT_MESSAGE           = 3;
	public static final int PICTURE_TYPE_WEBVIEW_PROMPT         = 4;
	public static final int PICTURE_TYPE_PROFILE_PICTURE_OB     = 5;
	
	private static final int PICTURE_MAX_WIDTH  = 2048;
	private static final int PICTURE_MAX_HEIGHT = 2048;
	
	public static MainActivity INSTANCE;
	
	public static final String PREF_FILE_NAME_MODEL               = "Model";
	public static final String PREF_FILE_NAME_USER_RATING_STATE   = "UserRatingState";
	public static final String PREF_FILE_NAME_UNREAD_CONTENT_STATE = "UnreadContentState";
	public static final String PREF_FILE_NAME_INTERNAL_PREF       = "OHLALACachedData";

	private static final int MAX_SERVICE_ATTEMPTS_COUNT = 3;
	
	private static final RunnableQueue activityCreateDestroyQueue = new RunnableQueue("MainActivity-Create-Destroy-Queue");
	private static final Object activityCreateDestroyMutex        = new Object();
	/**
	 * Starts true so the first instance in the process claims it without waiting.
	 */
	private static boolean activityDestroyed                      = true;
	
	private REPermissionManager permissionsManager;
	
	private final MainActivityFireer fireer = new MainActivityFireer();
	
	static {
		// Runs once when the class loads, before any instance is created.
		AnalyticsHandler.HANDLER = new MainActivityAnalyticsHandler();
	}
	
	
	
	public void addMainActivityListener(final MainActivityListener listener) {
		fireer.addListener(listener);
	}
	
	public void removeMainActivityListener(final MainActivityListener listener) {
		fireer.removeListener(listener);
	}
	
	
	private ServiceConnection serviceConnection = null;
	private REService serviceInstance           = null;
	
	public REService getService() {
		return serviceInstance;
	}
	
	private REController controller = null;
	
	public REController getController() {
		return controller;
	}
	
	public REPermissionManager getPermissionsManager() {
		return permissionsManager;
	}
	
	private void completeCreation() {
		activityCreateDestroyQueue.postRunnable(new Runnable() {
			public void run() {
				
				// avoid having two main activities alive at the same time
				synchronized (activityCreateDestroyMutex) {
					// This runs on the queue's thread, not the UI thread. It blocks until the
					// previous instance's onDestroy sets activityDestroyed and notifies, then
					// claims the flag for this instance; an instance destroyed meanwhile leaves
					// it set for the next one. The loop re-checks after every wakeup because
					// notifyAll can wake several waiters and only one may claim it.
					while (true) {
						if (activityDestroyed) {
							activityDestroyed = killed;
							break;
						}
						Utils.waitOnObject(activityCreateDestroyMutex);
					}
				}
				
				// The UI work is posted back to the UI thread. serviceInstance is already set
				// here, because completeCreation is only called from onServiceConnected after the
				// assignment.
				runOnUiThread(new Runnable() { public void run() {
					// An activity destroyed meanwhile gets no controller.
					if (killed) return;
					createResources(getIntent());
					serviceInstance.setCurrentActivity(MainActivity.this);
					applyBrandingColorToActivity();
				}});
			}
		});
	}
	
	private boolean killed = false;
	
	private boolean frontActivity = false;
	public boolean isFrontActivity() {
		return frontActivity;
	}
	
	private void createResources(final Intent intent) {
		setContentView(new View(this));
		controller = new REController(this);
		
		processIntentExtra(intent);
	}
	
	private void destroyResources(final boolean logout, final boolean exit) {
		// Safe to call more than once; a null controller means there is nothing left to kill.
		if (MainActivity.this.controller == null) {
			return;
		}
		
		MainActivity.this.controller.kill(logout, exit);
		
		MainActivity.this.controller = null;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Screens whose shortest side is under 512dp are locked to portrait. For example, a phone
		// 360dp wide is locked; a 600dp tablet is not.
		if (Math.min(AndroidUtils.getScreenWidth(this), AndroidUtils.getScreenHeight(this)) < AndroidUtils.dipToPixels(this, 512)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// The light status bar flag and the status bar colour are only applied from API 23 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(AndroidUtils.getColor(MainActivity.this, R.color.app_system_status_bar_background_color));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		
		initDebugMode();
		
		permissionsManager = new REPermissionManager(this);
		Fonts.init(this);
		
		
		RELogsManager.LOGS_VERBOSE_LEVEL = REAppConstants.getDebugLogsVerboseLevel(this);
		RELogsManager.LOGS_PRINTER = new RELogsManager.RELogsPrinter() {
			@Override
			public void printLog(RELogsManager.LogEntry entry) {
				if (entry.isWarning) {
					Log.e(entry.logCategory.name(), entry.logStr);
				} else {
					Log.i(entry.logCategory.name(), entry.logStr);
				}
			}
		};
		
		super.onCreate(savedInstanceState);
		
		// A non-zero result shows the exit dialog, and the service is never started or bound.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
			showGooglePlayServicesDialogToExit();
			
		} else {
			startService(new Intent(this, REService.class));

			serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(final ComponentName name) {
				}

				@Override
				public void onServiceConnected(final ComponentName name, final IBinder serviceBinder) {
					// A connection arriving after onDestroy is dropped, so no controller is built
					// for a dead activity.
					if (MainActivity.this.killed) {
						unbindService(this);
						return;
					}

					MainActivity.this.serviceInstance = ((REService.REServiceBinder) serviceBinder).getServiceInstance();

					completeCreation();
				}
			};

			int attemptsCount = 0;
			// Binding is tried up to MAX_SERVICE_ATTEMPTS_COUNT times. attemptsCount reaches that
			// value only when every attempt returned false, and then the activity closes.
			while (attemptsCount < MAX_SERVICE_ATTEMPTS_COUNT) {
				if (bindService(new Intent(this, REService.class), serviceConnection, BIND_AUTO_CREATE)) {
					break;
				}

				attemptsCount++;
			}

			if (MAX_SERVICE_ATTEMPTS_COUNT == attemptsCount) {
				finish();
			}
		}
	}
	
	private void showErrorDialogToContactSupport() {
		
		final Runnable noAction = new Runnable() {
			public void run() {
				finish();
			}
		};
		
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(this).
				setMessage           (getString(R.string.cannot_fix_google_play_services, REAppConstants.getSupportEmail(this))).
				setYesOptionText     (getString(R.string.contact_support)).
				setNoOptionText      (getString(R.string.ok)).
				setCanceledOnTouchOutside(false).
				setYesActionRunnable (new Runnable() { public void run() {REController.actionFeedBackSuggestion(MainActivity.this); finish();} }).
				setNoActionRunnable  (noAction));
	}
	
	private void showGooglePlayServicesDialogToExit() {
		
		// A one-element array gives both runnables a mutable shared flag. Once the yes action has
		// started, a later no callback does nothing, so it cannot finish the activity under the
		// support dialog shown on failure.
		final boolean[] installActionStarted = new boolean[] {false};
		
		final Runnable noAction = new Runnable() {
			public void run() {
				if (installActionStarted[0]) {
					return;
				}
				
				finish();
			}
		};
		
		final Runnable yesAction = new Runnable() {
			public void run() {
				installActionStarted[0] = true;
				
				try {
					String marketUrl = REAppConstants.getGooglePlayServicesMarketURL(MainActivity.this);
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(marketUrl));
					startActivity(intent);
					
					finish();
				} catch (Throwable t) {
					t.printStackTrace();
					
					showErrorDialogToContactSupport();
				}
			}
		};
		
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(this).
				setMessage           (R.string.need_fix_google_play_services).
				setYesOptionText     (R.string.ok).
				setNoOptionText      (R.string.cancel).
				setCanceledOnTouchOutside(false).
				setYesActionRunnable (yesAction).
				setNoActionRunnable  (noAction));
	}
	
	
	@Override
	public void setContentView(int layoutResID) {
		// The default font is restored while the layout inflates and overridden again afterwards.
		Fonts.restoreDefaultFont();
		super.setContentView(layoutResID);
		Fonts.overrideDefaultFont();
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(AndroidUtils.enforceLocaleToContext(newBase, REAppConstants.getEnforcedLocale(newBase)));
	}
	
	@Override
	public LayoutInflater getLayoutInflater() {
		return Fonts.createClonedLayoutInflater(this, super.getLayoutInflater());
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		frontActivity = true;
		
		fireer.activityForegroundStatusChanged(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		frontActivity = false;
		
		fireer.activityForegroundStatusChanged(false);
		
		final REService service = getService();
		// The service is null until binding completes, so an early pause skips analytics.
		if (service != null) {
			service.getAnalyticsManager().onActivityPause();
		}	
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public boolean canTakePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		List<ResolveInfo> resolvers = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity can handle the capture intent.
		return resolvers.size() > 0;
	}
	
	public void takePicture(final int expectedPictureType, final boolean expectedCropping) {
		try {
			final File storageDir = getExternalShareableFilesDir();
			if (storageDir != null && ! storageDir.isDirectory() && ! storageDir.mkdirs()) {
				throw new RuntimeException("Could not create dir: " + storageDir);
			}
			
			final File fileToWriteTo = File.createTempFile("image", ".png", storageDir);
			
			// createTempFile reserves a unique name; the empty file is removed so the camera app
			// creates it at that path.
			fileToWriteTo.delete();
			
			final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			final Uri intentTargetUri = REController.getFileProviderUri(this, fileToWriteTo);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, intentTargetUri);
			
			// The request is kept in preferences, not fields, and read back in
			// onActivityResultRun. It therefore outlives this instance if it is recreated while
			// the other app is in front.
			AndroidUtils.writeIntegerSharedPreference(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_PICTURE_TYPE           , expectedPictureType);
			AndroidUtils.writeBooleanSharedPreference(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_PICTURE_CROPPING_OPTION, expectedCropping);
			AndroidUtils.writeStringSharedPreference (this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_FILE_ABS_PATH           , fileToWriteTo.getAbsolutePath());
			
			startActivityForResult(cameraIntent, ACTION_TAKE_PICTURE);
			
		} catch (final Throwable t) {
			t.printStackTrace();
			AndroidUtils.showShortToastMessage(this, R.string.internal_error);
		}
	}
	
	public void choosePictureFromDisk(final int expectedPictureType, final boolean expectedCropping) {
		try {
			Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			
			// No file path is stored yet; it is written when the picked content is copied on
			// result.
			AndroidUtils.writeIntegerSharedPreference(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_PICTURE_TYPE           , expectedPictureType);
			AndroidUtils.writeBooleanSharedPreference(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_PICTURE_CROPPING_OPTION, expectedCropping);
			
			startActivityForResult(pickPhoto, ACTION_CHOOSE_PICTURE);

		} catch (final Throwable t) {
			AndroidUtils.showShortToastMessage(this, R.string.internal_error);
			t.printStackTrace();
		}
	}
	
	private void onActivityResultImpl(final int requestCode, final Intent resultData) {
		if (killed) return;
		
		runOnUiThread(new Runnable() { 
			public void run() {
				if (killed) return;
				// The controller is still null while creation waits on the queue. The result is
				// reposted to the main looper until it exists. killed ends the retry loop once the
				// activity is destroyed.
				if (controller == null) {
					final Handler handler = new Handler(getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							onActivityResultImpl(requestCode, resultData);
						}
					});
					return;
				}
				
				onActivityResultRun(requestCode, resultData);
			}
		});
	}
	
	private void onActivityResultRun(final int requestCode, final Intent resultData) { // should run on UI thread
		// Only a picked picture needs copying. A camera result was already written to the stored
		// path.
		switch (requestCode) {
			case ACTION_CHOOSE_PICTURE:
				// A null intent, such as a cancelled pick, copies nothing and leaves the stored
				// path as it was.
				if (resultData != null) {
					InputStream     in  = null;
					FileOutputStream out = null;
					
					try {
						Uri contentUri = resultData.getData();

						 in  = getContentResolver().openInputStream(contentUri);
						
						File tempFile = File.createTempFile("image", "", getExternalCacheDir());
						 out = new FileOutputStream(tempFile);

						byte[] byteBuffer = new byte[2048];
						int byteCount;

						while ((byteCount = in.read(byteBuffer)) != -1) {
							out.write(byteBuffer, 0, byteCount);
						}
						
						AndroidUtils.writeStringSharedPreference(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_FILE_ABS_PATH, tempFile.getAbsolutePath());
						
					} catch (final Throwable t) {
						t.printStackTrace();
						// An empty path makes getBitmapFromCurrentFile return null, so listeners
						// get a null bitmap instead of a stale file.
						AndroidUtils.writeStringSharedPreference(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_FILE_ABS_PATH, "");
						
					} finally {
						Utils.attemptCloseCloseable(in);
						Utils.attemptCloseCloseable(out);
					}
				}
				break;
		}
		
		Bitmap bitmap;
		try {
			bitmap = getBitmapFromCurrentFile();
		} catch (Throwable t) {
			t.printStackTrace();
			bitmap = null;
		}
		
		final int expectedPictureType;
		{
			int expectedPictureTypeTmp = AndroidUtils.getSharedPreferenceInteger(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_PICTURE_TYPE, -1);
			
			// -1 means no request is pending, for example a result arriving after the stored
			// request was already consumed.
			if (expectedPictureTypeTmp == -1) { // no order. Ignore
				return;
			}
			
			expectedPictureType = expectedPictureTypeTmp;
		}
		
		final boolean expectedCropping = AndroidUtils.getSharedPreferenceBoolean(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_PICTURE_CROPPING_OPTION, false);
		
		// APPLY
		AndroidUtils.writeIntegerSharedPreference(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_PICTURE_TYPE           , -1);
		AndroidUtils.writeBooleanSharedPreference(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_PICTURE_CROPPING_OPTION, false);
		AndroidUtils.writeStringSharedPreference (this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_FILE_ABS_PATH           , "");
		
		if (expectedCropping) {
			// Without a controller or a decoded bitmap, cropping is skipped and listeners get the
			// uncropped, possibly null, bitmap.
			if (controller == null || bitmap == null) {
				fireer.imageSelected(new MainActivityListener.SelectedImageInfo(resultData, bitmap, expectedPictureType));
			} else {
				final MainView mainView = controller.getMainView();
				
				mainView.openPage(new ImageCroppingSubPage(mainView, bitmap) {
					@Override
					protected void bitmapCroppingSelected(final Bitmap croppedBitmap) {
						fireer.imageSelected(new MainActivityListener.SelectedImageInfo(resultData, croppedBitmap, expectedPictureType));
					}
				});
			}
		} else {
			fireer.imageSelected(new MainActivityListener.SelectedImageInfo(resultData, bitmap, expectedPictureType));
		}
	}
	
	private File getExternalShareableFilesDir() {
		
		// Before API 24 the external cache dir is used directly. From API 24 a "Files" folder
		// under the external files dir is used, and the camera gets it as a content Uri.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return getExternalCacheDir();
		}
		
		return new File(getExternalFilesDir(null) + "/Files");
	}
	
	@SuppressLint("NewApi")
	private static void initDebugMode() {
	}
	
	private Bitmap getBitmapFromCurrentFile() {

        final String filePath = AndroidUtils.getSharedPreferenceString(this, PREF_FILE_NAME_UI_STATE, ACTIVITY_RESULT_FILE_ABS_PATH, "");

        if (Utils.isStringNullOrEmpty(filePath)) {
            return null;
        }
        
        final File file = new File(filePath);
        
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the dimensions are read; no pixels are allocated. If the file cannot be decoded,
        // outWidth and outHeight stay negative and no scaling is set.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        
        final BitmapFactory.Options options2;
        if (options.outWidth > PICTURE_MAX_WIDTH || options.outHeight > PICTURE_MAX_HEIGHT) {
        	// For example, 4000x3000 gives scales 1.95 and 1.46. The ceiling of the larger is 2,
        	// so the image decodes at about 2000x1500.
        	final double scaleWidth  = options.outWidth  / (double) PICTURE_MAX_WIDTH;
        	final double scaleHeight = options.outHeight / (double) PICTURE_MAX_HEIGHT;
        	
        	options2 = new BitmapFactory.Options();
        	
			if (scaleWidth > 1 || scaleHeight > 1) {
				final double maxScale = Math.max(scaleWidth, scaleHeight);

					int scale = (int) Math.ceil(maxScale);
					options2.inScaled = true;
					options2.inSampleSize = scale;
			}
        } else {
        	 options2 = new BitmapFactory.Options();
        }
        
        final Bitmap bitmap = AndroidUtils.readImageFromFileWithOrientation(file, options2);
        return bitmap;
    }

    private void processIntentExtra(final Intent intent) {
        if (intent == null) {
            return;
        }
        final Bundle stateBundle = intent.getExtras();

        if (stateBundle == null) {
            return;
        }

        processIntentExtra(1, stateBundle);
    }

    public void processIntentExtra(final int uiStateType, final Bundle stateBundle) {
        // Extras that arrive while no controller exists are dropped.
        if (controller != null) {
            controller.processIntentData(uiStateType, stateBundle);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		killed = true;
		
		if (serviceInstance != null) {
			serviceInstance.setCurrentActivity(null);
		}
		
		destroyResources(false, false);
		
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		
		// Released last, after the controller is killed and the service is unbound, so a waiting
		// next instance builds only after this teardown.
		synchronized (activityCreateDestroyMutex) {
			activityDestroyed = true;
			activityCreateDestroyMutex.notifyAll();
		}
	}

	public void actionLogoutAndExit(final Runnable preExitRunnable) {
		runOnUiThread(new Runnable() { public void run() {
			destroyResources(true, true);
			
			preExitRunnable.run();
			
			// The service is stopped before the process exits, after preExitRunnable has run.
			getService().stopSelf();
			System.exit(0);
		}});
	}

	public void actionLogout() {
		runOnUiThread(new Runnable() { public void run() {
			destroyResources(true, false);
			// The controller is rebuilt with no intent, so launch extras are not processed again.
			createResources(null);
		}});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		onActivityResultImpl(requestCode, data);
	}

    public void publicOnActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onBackPressed() {
		// Before the controller exists, back closes the activity directly. Afterwards the
		// controller decides, and finishes only through the runnable.
		if (controller == null) {
			finish();
		} else {
			controller.onBackPressed(new Runnable() { public void run() {
				finish();
			}});
		}
	}
	
	@Override
	protected void applyBrandingColorToUIComponentsRun(final View view) {
		super.applyBrandingColorToUIComponentsRun(view);
		
		if (view == null) {
			return;
		}
		
		if (view.getId() == R.id.component_header_container) {
			view.setBackgroundColor(AppBranding.getBrandingColorForTitleBar(view.getContext()));
		} else if (view instanceof MainViewBottomTab) {
			((MainViewBottomTab) view).refreshBrandingColor();
		}
	}
	
	/**
	 * Holds its referent weakly, so a queued message does not keep it reachable.
	 */
	public static abstract class REHandler<T> extends Handler {
		
		final protected WeakReference<T> weakReference;
		
		public REHandler(final T referent) {
			this(new WeakReference<T>(referent));
		}
		
		REHandler(final WeakReference<T> weakReference) {
			this.weakReference = weakReference;
		}
		
		public final void runHandleMessageWithDelay(final long delay) {
			// Any pending message 0 is removed first, so repeated calls push the single deadline
			// back. For example, calls at 0 ms and 300 ms with delay 500 deliver once, at 800 ms.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}
	}
}
