package com.jalladex.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for the Android runtime permissions through the main activity and runs an action once
 * they are granted. Permissions are named by code: 1 location, 2 storage, 3 phone, 4 calendar,
 * 5 camera. The code is also the request code given to the activity, which forwards its
 * onRequestPermissionsResult here.
 */
public class REPermissionManager {
	
	private final MainActivity activity;
	
	/**
	 * Actions waiting for the answer to a request, by permission code. Only the first action of a
	 * code sends the request; the ones added while it is on screen wait for the same answer.
	 */
	private final Map<Integer, List<PendingAction>> pendingActions = new HashMap<Integer, List<PendingAction>>();
	
	public REPermissionManager(MainActivity _activity) {
		this.activity = _activity;
	}
	
	/**
	 * The Android permissions behind a code. Unknown codes have none.
	 */
	private static String[] getAndroidPermissions(int _permissionCode) {
		switch (_permissionCode) {
			case 1:  return new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			case 2:  return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			case 3:  return new String[] {Manifest.permission.CALL_PHONE};
			case 4:  return new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
			case 5:  return new String[] {Manifest.permission.CAMERA};
			default: return new String[0];
		}
	}
	
	/**
	 * Location counts as granted with either the precise or the approximate permission; every other
	 * code needs all of its permissions.
	 */
	public static boolean hasPermission(Context _context, int _permissionCode) {
		boolean anyGranted = false;
		boolean allGranted = true;
		for (String permission : getAndroidPermissions(_permissionCode)) {
			if (ContextCompat.checkSelfPermission(_context, permission) == PackageManager.PERMISSION_GRANTED) {
				anyGranted = true;
			} else {
				allGranted = false;
			}
		}
		return _permissionCode == 1 ? anyGranted : allGranted;
	}
	
	public boolean hasPermission(int _permissionCode) {
		return hasPermission(activity, _permissionCode);
	}
	
	public void runActionWithPermission(int _permissionCode, boolean _explainIfRefused, Runnable _onGranted) {
		runActionWithPermission(_permissionCode, _explainIfRefused, _onGranted, null);
	}
	
	/**
	 * Runs _onGranted at once when the permission is already held. Otherwise the user is asked, and
	 * _onGranted or _onDenied (may be null) runs on the UI thread once the user has answered. With
	 * _explainIfRefused, a refusal also shows why the permission is needed, with a way to the app's
	 * system settings, where a permission refused for good can still be given.
	 */
	public void runActionWithPermission(int _permissionCode, boolean _explainIfRefused, Runnable _onGranted, Runnable _onDenied) {
		if (hasPermission(_permissionCode)) {
			_onGranted.run();
			return;
		}
		
		boolean requestAlreadySent;
		synchronized (pendingActions) {
			List<PendingAction> actions = pendingActions.get(_permissionCode);
			requestAlreadySent = actions != null;
			if (actions == null) {
				actions = new ArrayList<PendingAction>();
				pendingActions.put(_permissionCode, actions);
			}
			actions.add(new PendingAction(_explainIfRefused, _onGranted, _onDenied));
		}
		
		if (!requestAlreadySent) {
			ActivityCompat.requestPermissions(activity, getAndroidPermissions(_permissionCode), _permissionCode);
		}
	}
	
	/**
	 * Called by the activity with the user's answer. The permission is checked again rather than
	 * read from _grantResults, which is empty when the request was interrupted.
	 */
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
		List<PendingAction> actions;
		synchronized (pendingActions) {
			actions = pendingActions.remove(_requestCode);
		}
		if (actions == null) {
			return;
		}
		
		boolean granted = hasPermission(_requestCode);
		boolean explain = false;
		for (PendingAction action : actions) {
			if (granted) {
				action.onGranted.run();
			} else {
				explain |= action.explainIfRefused;
				if (action.onDenied != null) {
					action.onDenied.run();
				}
			}
		}
		
		if (explain) {
			showRefusedPermissionExplanation(_requestCode);
		}
	}
	
	private void showRefusedPermissionExplanation(int _permissionCode) {
		int messageResId;
		switch (_permissionCode) {
			case 1:  messageResId = R.string.permission_refused_location; break;
			case 2:  messageResId = R.string.permission_refused_storage;  break;
			case 3:  messageResId = R.string.permission_refused_phone;    break;
			case 4:  messageResId = R.string.permission_refused_calendar; break;
			case 5:  messageResId = R.string.permission_refused_camera;   break;
			default: return;
		}
		
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(activity)
				.setMessage(messageResId)
				.setYesOptionText(R.string.settings)
				.setNoOptionText(R.string.cancel)
				.setYesActionRunnable(new Runnable() {
					@Override
					public void run() {
						AndroidUtils.openAppDetailsPage(activity, activity.getPackageName());
					}
				}));
	}
	
	private static final class PendingAction {
		final boolean  explainIfRefused;
		final Runnable onGranted;
		final Runnable onDenied;
		
		PendingAction(boolean _explainIfRefused, Runnable _onGranted, Runnable _onDenied) {
			this.explainIfRefused = _explainIfRefused;
			this.onGranted        = _onGranted;
			this.onDenied         = _onDenied;
		}
	}
}
