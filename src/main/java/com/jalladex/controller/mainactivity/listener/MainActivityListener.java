package com.jalladex.controller.mainactivity.listener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public interface MainActivityListener {

	public void imageSelected(SelectedImageInfo _selectedImageInfo);

	public void activityForegroundStatusChanged(boolean _isActivityOnForeground);

	/**
	 * Carries the picked image; the intent is kept only to expose its URI.
	 */
	public final class SelectedImageInfo {

		private final Intent intent;

		public final Bitmap selectedBitmap;
		public final int pictureType;

		public SelectedImageInfo(Intent _intent, Bitmap _selectedBitmap, int _pictureType) {
			this.intent = _intent;
			this.selectedBitmap = _selectedBitmap;
			this.pictureType = _pictureType;
		}

		/**
		 * Null when built without an intent; otherwise the intent's data, which may itself be
		 * null.
		 */
		public Uri getUri() {
			if (intent == null) {
				return null;
			}
			return intent.getData();
		}
	}
}
