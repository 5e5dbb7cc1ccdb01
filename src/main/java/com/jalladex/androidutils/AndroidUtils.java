package com.jalladex.androidutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.androidutils.systemcalendars.SystemCalendarInfo;
import com.jalladex.androidutils.systemcalendars.SystemEventInfo;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidUtils {
	
	/**
	 * Duration for most animations
	 */
	public static final long ANIMATION_DURATION = 300;
	/**
	 * Duration for fast animations
	 */
	public static final long ANIMATION_DURATION_FAST = 200;

	/**
	 * Next id handed out by generateViewId; starts at 1 and stays within 1 to 0x00FFFFFF.
	 */
	private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////
	public static Boolean areNotificationsEnabled(final Context context) {
		if (Build.VERSION.SDK_INT < 19) {
			// state unknown before API 19, returns null
			return null;
		}

		final NotificationManagerCompat manager = NotificationManagerCompat.from(context);

		return manager.areNotificationsEnabled();
	}

	/**
	 * Will return true if otherView has viewTree, and if viewTree is a child of
	 * otherView. This means that otherView is the parent of viewTree
	 */
	public static boolean areViewsChildAndParent(final View viewTree, final View otherView) {
		if (viewTree == null || otherView == null) {
			return false;
		}
		// Starts at the parent, so a view is never reported as its own parent; any ancestor, not
		// only the direct parent, counts.
		ViewParent parent = viewTree.getParent();

		while (parent != null) {
			if (parent == otherView) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static void clearWebkitCookies(final Context _context) {
		// From Lollipop cookies are removed through CookieManager and then flushed; older versions
		// push the change to storage through CookieSyncManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {

			final CookieSyncManager cookiesyncmngr = CookieSyncManager.createInstance(_context);

			cookiesyncmngr.startSync();
			final CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookiesyncmngr.stopSync();
			cookiesyncmngr.sync();
		}
	}

	/**
	 * Clears the pressed state depth-first over the whole tree, including RERFBGDrawable
	 * backgrounds.
	 */
	public static void clearedPressedStateForViewTree(final View _view) {
		if (_view == null) {
			return;
		}
		if (_view.isPressed()) {
			_view.setPressed(false);
		}
		final Drawable viewBGDrawable = _view.getBackground();
		if (viewBGDrawable instanceof RERFBGDrawable) {
			((RERFBGDrawable) viewBGDrawable).cancelPressedState();
		}

		if (_view instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) _view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				clearedPressedStateForViewTree(viewGroup.getChildAt(i));
			}
		}
	}

	public static void clipCanvasPathToRoundedRect(final Canvas _c, final float _clipRadius) {
		clipCanvasPathToRoundedRect(_c, _clipRadius, 0);
	}

	/**
	 * Clips the canvas to a rounded rectangle inset by the margin on every side. The size comes
	 * from the current clip bounds, so an earlier clip shrinks the rectangle; an empty clip
	 * returns without clipping.
	 */
	public static void clipCanvasPathToRoundedRect(final Canvas _c, final float _clipRadius,
			final float _clipMargin) {
		final float drawingWidth = AndroidUtils.getCanvasWidth(_c);
		final float drawingHeight = AndroidUtils.getCanvasHeight(_c);

		if (drawingWidth <= 0 || drawingHeight <= 0) {
			return;
		}

		// Example for a 100 x 60 canvas: a radius of 40 is capped to 30, half of 60; a margin of
		// 50 is capped to 60 - 30 = 30.
		final float maxRadiusAllowed = Math.min(drawingWidth, drawingHeight);

		// Initialize the radii
		final float radius;
		// A negative radius gives square corners.
		if (_clipRadius < 0) {
			radius = 0;
		} else {
			radius = Math.min(_clipRadius, maxRadiusAllowed / 2);
		}

		final float margin;
		if (_clipMargin < 0) {
			margin = 0;
		} else {
			final float modMaxAllowed = maxRadiusAllowed - radius;
			margin = Math.min(modMaxAllowed, _clipMargin);
		}

		final Path clippedRRect = new Path();

		// Top-left corner
		clippedRRect.moveTo(margin + radius, margin + 0);

		// Top-right corner
		clippedRRect.lineTo(drawingWidth - radius - margin, margin);
		// Each corner arc sweeps 90 degrees clockwise; start angles 270, 0, 90 and 180 are the
		// top, right, bottom and left of each corner's oval.
		clippedRRect.arcTo(
				new RectF(drawingWidth - 2 * radius - margin, margin, drawingWidth - margin, margin + 2 * radius),
				270, 90);

		// Bottom-right corner
		clippedRRect.lineTo(drawingWidth - margin, drawingHeight - radius - margin);
		clippedRRect.arcTo(
				new RectF(drawingWidth - 2 * radius - margin, drawingHeight - 2 * radius - margin, drawingWidth - margin,
						drawingHeight - margin),
				0, 90);

		// Bottom-left corner
		clippedRRect.lineTo(radius + margin, drawingHeight - margin);
		clippedRRect.arcTo(new RectF(margin, drawingHeight - 2 * radius - margin, margin + 2 * radius,
				drawingHeight - margin), 90, 90);

		// Top-left corner
		clippedRRect.lineTo(margin, radius + margin);
		clippedRRect.arcTo(new RectF(margin, margin, margin + 2 * radius, margin + 2 * radius), 180, 90);

		clippedRRect.close();
		_c.clipPath(clippedRRect);
	}

    public static String colorResourceToHexString(final Context _c, final int _colorResID) {
		int intColor = getColor(_c, _colorResID);
		return intColorToHexString(intColor);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void copyTextToClipboard(final Context _c, final String _textToCopy) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) _c
					.getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setText(_textToCopy);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _c
					.getSystemService(Activity.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("", _textToCopy);
			clipboard.setPrimaryClip(clip);
		}
	}

    /**
     * Similar to {@link #drawCircleWithNumber(Context, Canvas, int, int)} but returns a bitmap instead of drawing it on a canvas
     *
     * @see #drawCircleWithNumber(Context, Canvas, int, int, int, int, int)
     */
    public static Bitmap createBitmapCircleWithNumber(final Context _context, final int _value, final int _color) {
        // The bitmap is square at map_icon_size, with a white border map_icon_border_size wide.
        int mapIconSize = _context.getResources().getDimensionPixelSize(R.dimen.map_icon_size);
        Bitmap bitmapCircleWithNumber = Bitmap.createBitmap(mapIconSize,
                mapIconSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmapCircleWithNumber);
        int lineBorderHeight = _context.getResources().getDimensionPixelSize(R.dimen.map_icon_border_size);
        int stickColor = AndroidUtils.getColor(_context, R.color.white);
        drawCircleWithNumber(_context, c, mapIconSize, lineBorderHeight, _color, stickColor, _value);
        return bitmapCircleWithNumber;
    }
	
	public static Drawable createDrawableCircleWithColor(int width, int height, int color) {
		final int _width = width;
		final int _height = height;
		final int _color  = color;
		
		// Draws from the canvas origin with the given width and height, not the bounds set on the
		// drawable; alpha and color filter calls have no effect.
		return new Drawable() {
			@Override
			public void setColorFilter(ColorFilter cf) {				
			}					
			@Override
			public void setAlpha(int alpha) {
			}
			@Override
			public int getOpacity() {
				return PixelFormat.OPAQUE;
			}	
			@Override
			public void draw(Canvas canvas) {
				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);				
				paint.setColor(_color);
				paint.setStyle( Paint.Style.STROKE ); // Don't fill in the circle
				// Integer division: a width of 60 gives a 10 px stroke and, with height 60, a
				// circle of radius 30 centered at 30, 30.
				paint.setStrokeWidth(_width / 6); // How thick should the stroke be
				
				canvas.drawCircle(_width / 2 , _height / 2, _width / 2, paint);						
			}
		};		
	}	
	
	public static Drawable createDrawableCircleWithNumber(Context context, int number, int color) {
		final Context _context = context;
		final int _number = number;
		final int _color = color;
		
		// Always draws a 32 dip circle with a 3 dip white border at the canvas origin, regardless
		// of bounds; alpha and color filter calls have no effect.
		return new Drawable() {
			@Override
			public void setColorFilter(ColorFilter cf) {				
			}					
			@Override
			public void setAlpha(int alpha) {
			}
			@Override
			public int getOpacity() {
				return PixelFormat.TRANSLUCENT;
			}	
			@Override
			public void draw(Canvas c) {				
				drawCircleWithNumber(_context, c, _number, _color);				
			}
		};		
	}
	
	public static Drawable createDrawableWithColor(Context c, int drawableID, Integer color) {
		Drawable drawable = c.getResources().getDrawable(drawableID);
		// With a null color the drawable is returned as loaded, without a tint.
		if (color != null) {
		    DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
		    
			DrawableCompat.setTint(drawable, color.intValue());
		}
		
		return drawable;
	}
	
    public static void createDummyInterceptingClickListener(View view) {
        // Setting any click listener makes the view clickable, so it consumes touches that would
        // otherwise reach views beneath it; it is also hidden from accessibility so the blocker is
        // not announced.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        AccessibilityUtils.setViewVisibleToAccessibility(view, AccessibilityUtils.AccessibilityVisibility.NO);
    }

    /**
     * Writes a bitmap as a png file in the public pictures directory.
     * @param _screenshotBitmap the bitmap to write in the file
     * @param _screenshotFilePrefix the prefix of the file name
     * @return the written file, or null if the directory is not available or the file can't be written
     */
    public static File createImageFileFromBitmap(final Bitmap _screenshotBitmap,
                                                 final String _screenshotFilePrefix) {
        final File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if(storageDir == null) {
            return null;
        }
        // The file name is the prefix, 14 timestamp digits and ".png"; the hour field uses the
        // 12-hour clock (hh).
        final String suffix = new SimpleDateFormat("yyyyMMddhhmmss", Locale.getDefault()).format(new Date());
        final String fileName = storageDir.getAbsolutePath() + File.separator + _screenshotFilePrefix + suffix + ".png";
     File returningFile = null;
        try {
            if(storageDir.exists() || storageDir.mkdirs()) {
                // returningFile is set before writing and goes back to null when the write fails;
                // it stays null when the directory is unavailable or cannot be created.
                returningFile = new File(fileName);
                final OutputStream outputStream = new FileOutputStream(returningFile);
                try {
                    // The quality value has no effect for PNG, which is lossless.
                    if (!_screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) returningFile = null;
                } finally {
                    outputStream.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            returningFile = null;
        }
        return returningFile;
    }

	
	public static <T> REListViewAdapter<T> createSimpleSpinnerArrayAdapter(final Context _context, final T[] _posibilities) {
		REListViewAdapter<T> returningAdapter = new REListViewAdapter<T>(_context, android.R.layout.simple_spinner_item, _posibilities) {			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {				
				// Only the dropdown rows get the minimum height and centering; the closed spinner
				// view keeps the default layout.
				View returningSpinnerElement = super.getDropDownView(position, convertView, parent);	
				returningSpinnerElement.setMinimumHeight(
						_context.getResources().getDimensionPixelSize(R.dimen.default_square_button_size));
				if (returningSpinnerElement instanceof TextView) {
					((TextView) returningSpinnerElement).setGravity(Gravity.CENTER);
				}
				
				return returningSpinnerElement;
			}			
		};
		
		return returningAdapter;		
	}
	
	/***
	 * @return the newly added calendar
	 */
	private static SystemCalendarInfo createSystemLocalCalendar(final Context _context,
			final String _calendarAccountName, final String _calendarName, final String _calendarDisplayName, final int _intCalendarColor) {
		Uri calendarContentURI = SystemCalendarInfo.getCalendarContractContentUri();

		ContentValues values = new ContentValues();
		values.put(SystemCalendarInfo.getCalendarContractAccountName(), _calendarAccountName);
		values.put(SystemCalendarInfo.getCalendarContractAccountType(), SystemCalendarInfo.ACCOUNT_TYPE_LOCAL); // SystemCalendarInfo.ACCOUNT_TYPE_LOCAL is used for local calendar that exists on the phone only		
		values.put(SystemCalendarInfo.getCalendarContractName(), _calendarName);
		values.put(SystemCalendarInfo.getCalendarContractCalendarDisplayName(), _calendarDisplayName);
		values.put(SystemCalendarInfo.getCalendarContractCalendarColor(), _intCalendarColor); 
		values.put(SystemCalendarInfo.getCalendarContractCalendarAccessLevel(), SystemCalendarInfo.CAL_ACCESS_OWNER);
		values.put(SystemCalendarInfo.getCalendarContractVisible(), 1);
		values.put(SystemCalendarInfo.getCalendarContractSyncEvents(), 1);

		// The sync-adapter flag and the account name and type go in the URI as query parameters as
		// well as in the values.
		Uri calendarCreationURI = calendarContentURI.buildUpon()
				.appendQueryParameter(SystemCalendarInfo.getCalendarContractCallerIsSyncAdapter(), "true")
				.appendQueryParameter(SystemCalendarInfo.getCalendarContractAccountName(), _calendarAccountName)
				.appendQueryParameter(SystemCalendarInfo.getCalendarContractAccountType(), SystemCalendarInfo.ACCOUNT_TYPE_LOCAL)
				.build();

		Uri result = _context.getContentResolver().insert(calendarCreationURI, values);
		// The new row is read back through the URI returned by the insert to build the result.
		Cursor cursor = SystemCalendarInfo.createCursorForSystemCalendarInfo(_context, result);
		cursor.moveToNext();
		SystemCalendarInfo returningSystemCalendarInfo = SystemCalendarInfo.createFromCursor(cursor);
		cursor.close(); // Release resources
		return returningSystemCalendarInfo;
	}

	
	public static void deleteSystemCalendar(final Context _context, final long _calId) {		
		Uri calendarContentURI = SystemCalendarInfo.getCalendarContractContentUri();
		
		Uri deleteCalendarURI = ContentUris.withAppendedId(calendarContentURI, _calId);				
		if (deleteCalendarURI != null) {
			_context.getContentResolver().delete(deleteCalendarURI, null, null);			
		}			
	}	
	
	private static void deleteSystemCalendarEvent(final Context _context, final long _eventId) {		
		Uri eventContentURI = SystemEventInfo.getCalendarEventsContentUri();
	
		Uri deleteEventURI = ContentUris.withAppendedId(eventContentURI, _eventId);
		if (deleteEventURI != null) {
			_context.getContentResolver().delete(deleteEventURI, null, null);
		}
	}
	
	/**
	 * Deletes only the first matching event; further matches stay. String.valueOf turns a null
	 * argument into the text "null", which is then matched literally.
	 */
	public static void deleteSystemCalendarEventWithCustomAppURI(final Context _context,
			final String _calEntryCustomAppName,
			final String _calEntryCustomURI) {
		List<SystemEventInfo> calendarEventsToDeleteList = getAllSystemEvents(_context,
				SystemEventInfo.EventColumns.CUSTOM_APP_PACKAGE + " = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(_calEntryCustomAppName)) + " and "
						+ SystemEventInfo.EventColumns.CUSTOM_APP_URI + " = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(_calEntryCustomURI)));

		if (calendarEventsToDeleteList != null && calendarEventsToDeleteList.size() > 0) {
			deleteSystemCalendarEvent(_context, calendarEventsToDeleteList.get(0).id);
		}
	}	


	public static float dipToPixels(final Context _context, final float _dipValue) {
		return dipToPixels(_context.getResources(), _dipValue);
	}

	public static float dipToPixels(final Resources _res, final float _dipValue) {
		final float returningPixelValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dipValue,
				_res.getDisplayMetrics());
		return returningPixelValue;
	}

    /**
     * Will draw a circle with a number in it, inside of a canvas
     */
    private static void drawCircleWithNumber(final Context _context, final Canvas _c,
                                             final int _value, final int _color) {
        drawCircleWithNumber(_context, _c,
                (int) AndroidUtils.dipToPixels(_context, 32), (int) AndroidUtils.dipToPixels(_context, 3),
                _color, Color.WHITE, _value);

    }

    /**
     * Draws a circle of _color with a border of _stickColor, and the number _value centered in it.
     */
    private static void drawCircleWithNumber(final Context _context, final Canvas _c,
                                             final int _circleSize, final int _lineBorderHeight,
                                             final int _color, final int _stickColor, final int _value) {
        final String unreadMessageNumberDisplay = _value + "";

        final TextPaint paint = new TextPaint();

        paint.setTypeface(Fonts.getRegularTF(_context));

        // Integer division: a 42 px circle gets 21 px text.
        float textSize = _circleSize / 2;

        paint.setTextSize(textSize);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// The full circle in the border color comes first and the smaller circle in _color over
		// it, leaving a ring _lineBorderHeight wide.
		paint.setColor(_stickColor);
        int radius = _circleSize / 2;
        _c.drawCircle(radius, radius, radius, paint);

        paint.setColor(_color);
        _c.drawCircle(radius, radius, radius - _lineBorderHeight,  paint);

		int textHeight = (int) paint.measureText(unreadMessageNumberDisplay);
		paint.setColor(_stickColor);
		// The text is centered horizontally by its measured width, held in textHeight; the
		// baseline sits at 5/7 of the size. For a 42 px circle and text 12 px wide, x is 15 and
		// the baseline is 30.
		_c.drawText(unreadMessageNumberDisplay, (_circleSize - textHeight) / 2, _circleSize * 5 / 7, paint);
    }

    public static void drawMultiLineEllipsizedText(final Canvas _c, final TextPaint _paint,
                                                   final float _left, final float _top, final float _right, final float _bottom,
                                                   final String _text){
        if (Utils.isStringNullOrEmpty(_text)) {
            return;
        }

        final float selectedEventLabelEllipsisHeightLimit = _bottom - _top;

        // The width is an absolute distance, so left and right may come in either order. The
        // layout settings match isMultiLineTextEllipsized so both agree on where the text breaks.
        final StaticLayout sl = new StaticLayout(_text, _paint, (int) Math.abs(_right - _left),
                Layout.Alignment.ALIGN_CENTER, 1f , 0, false);

        final int lineCount = sl.getLineCount();

        // Counts the lines whose bottom fits within the box height; after the decrement,
        // lastVisibleLineIndex is the last fitting line, or -1 when even the first line is too
        // tall.
        int lastVisibleLineIndex = 0;
        while(lastVisibleLineIndex<lineCount){
            if(sl.getLineBottom(lastVisibleLineIndex) > selectedEventLabelEllipsisHeightLimit){
                break;
            }
            lastVisibleLineIndex++;
        }
        lastVisibleLineIndex--;

        int index = -1;
        if(lastVisibleLineIndex<0){
            return;
        }
        try {
            index = sl.getLineEnd(lastVisibleLineIndex);
        } catch (Throwable t) {
            index = _text.length();
        }

        index = Math.max(0, index);

        // The text is cut at the end of the last line that fits.
        String drawnText = _text.substring(0, index);

        // sanitary control: a cut text this short has no room for the ellipsis; a short text
        // that fits whole is drawn.
        if(drawnText.length()<3 && drawnText.length()<_text.length()){
            return;
        }

        // Only truncated text gets an ellipsis, which replaces its last three characters: "Hello
        // world" cut after "Hello wor" is drawn as "Hello ...".
        if(drawnText.length()<_text.length()){
            drawnText = drawnText.substring(0, Math.max(0, drawnText.length()-3))+"...";
        }

        // Laid out again because the shortened string can wrap differently from the original.
        final StaticLayout drawnTextSl = new StaticLayout(drawnText, _paint, (int) Math.abs(_right - _left),
                Layout.Alignment.ALIGN_CENTER, 1f , 0, false);

        // save and restore keep the translation from leaking into the caller's canvas.
        _c.save();
        _c.translate(_left, _top);
        drawnTextSl.draw(_c);
        _c.restore();
    }

    /**
     * Accepts only "language-COUNTRY", e.g. "fr-CA"; any other form, or a pair not in
     * Locale.getAvailableLocales(), returns the context unchanged.
     */
    public static Context enforceLocaleToContext(final Context _context,
                                                 final String _localeString) {

        if (_context == null || _localeString == null) {
            return _context;
        }

        // "zh-Hant-TW" splits into three parts and is rejected below.
        String[] localeArray = _localeString.split("-");

        if (localeArray.length != 2) {
            return _context;
        }

        String languageLocale = localeArray[0];
        String countryLocale = localeArray[1];

        // get rid of empty languageLocale or countryLocale
        if (Utils.isStringNullOrEmpty(languageLocale) || Utils.isStringNullOrEmpty(countryLocale)) {
            return _context;
        }

        final Locale customLocale = new Locale(languageLocale, countryLocale);

        boolean customLocaleIsSupported = false;

        final Locale[] availableLocales = Locale.getAvailableLocales();
        for (final Locale availableLocale : availableLocales) {
            if (Utils.isObjectsEqual(availableLocale, customLocale)) {
                customLocaleIsSupported = true;
                break;
            }
        }

        if (!customLocaleIsSupported) {
            return _context;
        }

        // The country only decides whether the locale is supported; the locale applied is the
        // language alone, so "fr-CA" applies "fr". Locale.setDefault changes the default for the
        // whole process.
        final Locale strippedOfCountryLocale = new Locale(languageLocale);
        Locale.setDefault(strippedOfCountryLocale);
        final Resources resources = _context.getResources();
        final Configuration config = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // no need to deal with the deprecated stuff
            config.setLocale(strippedOfCountryLocale);
            config.setLayoutDirection(strippedOfCountryLocale);
            // From N the passed context is left as is and a new one is returned, so callers must
            // use the return value.
            return _context.createConfigurationContext(config);
        } else {
            config.locale = strippedOfCountryLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(strippedOfCountryLocale);
            }
            // Before N the context's Resources are updated in place and the same context is
            // returned.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

        return _context;
    }

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(final String _htmlEncodedText) {
		return Html.fromHtml(_htmlEncodedText);
	}

	/**
	 * Generate a value suitable for use in {@link View#setId(int)}.
	 * This value will not collide with ID values generated at build time by aapt for R.id.
	 * 
	 * @return a generated ID value
	 */
	public static int generateViewId() {
		// If another thread moved the counter between get and compareAndSet, the loop retries with
		// the new value. Ids run from 1 to 0x00FFFFFF; after 0x00FFFFFF is handed out the counter
		// goes back to 1, so 0 is never returned.
		for (;;) {
			final int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	public static List<SystemEventInfo> getAllSystemCalendarEventsWithAppPackageName(final Context _context,
			final String _calEntryPackageName, final long _calId) {
		// The calendar id is compared as a quoted literal, e.g. CALENDAR_ID = '7'; the package
		// name is escaped with sqlEscapeString.
		return getAllSystemEvents(_context,
				SystemEventInfo.EventColumns.CUSTOM_APP_PACKAGE + " = "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(_calEntryPackageName)) + " AND "
						+ SystemEventInfo.EventColumns.CALENDAR_ID + " = '" + _calId + "'");
	}

	/**
	 * Never returns null: no cursor gives an empty list. The cursor is closed even if reading a
	 * row throws.
	 */
	public static List<SystemEventInfo> getAllSystemEvents(final Context _context,
			final String _eventProjection) {
		List<SystemEventInfo> resultList = new ArrayList<SystemEventInfo>();
		Cursor eventsCursor = SystemEventInfo.createCursorForSystemEventInfo(_context, _eventProjection);
		if (eventsCursor == null) {
			return resultList;
		}
		try {
			while(eventsCursor.moveToNext()) {
				resultList.add(SystemEventInfo.createFromCursor(eventsCursor));
			}
		} finally {
			eventsCursor.close();
		}
		
		return resultList;
	}

	public static int getAppVersionCodeFromContext(final Context _c, final int _defaultReturnValue) {
		try {
			PackageInfo pInfo = _c.getPackageManager()
					.getPackageInfo(_c.getPackageName(), 0);
			return pInfo.versionCode;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return _defaultReturnValue;
	}

	/**
	 * Height of the current clip bounds, which can be smaller than the canvas once it has been
	 * clipped.
	 */
	public static int getCanvasHeight(final Canvas _canvas) {
		final Rect r = _canvas.getClipBounds();
		return Math.abs(r.bottom - r.top);
	}

	public static int getCanvasWidth(final Canvas _canvas) {
		final Rect r = _canvas.getClipBounds();
		return Math.abs(r.right - r.left);
	}

	/**
	 * Brightness here is r + g + b, from 0 to 765. Above the cap, the excess is split evenly and
	 * taken from each channel, each floored at 0. Example: (200, 200, 200) with ratio 0.5 caps at
	 * 382; reduce = (600 - 382) / 3 = 72, giving (128, 128, 128). The result is always opaque; the
	 * input alpha is dropped.
	 */
	public static int getCapedBrightnessColor(final int _color, final float _maxBrightnessRatio) {
		final int maxBrighness = (int) (_maxBrightnessRatio * (float) (255 * 3));
		int r = Color.red(_color);
		int g = Color.green(_color);
		int b = Color.blue(_color);
		final int brighness = (r + g + b);
		if (brighness > maxBrighness) {
			final int reduce = (brighness - maxBrighness) / 3;
			r -= reduce;
			g -= reduce;
			b -= reduce;
		}
		return Color.rgb(Math.max(0, r), Math.max(0, g), Math.max(0, b));
	}
	
	@SuppressWarnings("deprecation")
	public static int getColor(final Context _c, final int _colorResourceID) {
		return getColor(_c.getResources(), _colorResourceID);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(final Resources _resources, final int _colorResourceID) {
		return _resources.getColor(_colorResourceID);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(final View _view, final int _colorResourceID) {
		return getColor(_view.getResources(), _colorResourceID);
	}

	@SuppressLint("InlinedApi")
	public static Context getDateTimePickerDialogContext(Activity _activity) {
		// On devices matched by isBrokenSamsungDevice the picker gets the Holo light dialog theme
		// instead of the activity's theme.
		if (isBrokenSamsungDevice()) {
			return new ContextThemeWrapper(_activity, android.R.style.Theme_Holo_Light_Dialog);
		} else {
			return _activity;
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(final Context _context, final int _drawableResource) {
		return _context.getResources().getDrawable(_drawableResource);
	}

	public static Spanned getHtmlHighlightedString(final String _text, final int _color, final int _start, final int _end) {		
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(_text);
		try {
			ForegroundColorSpan fcs = new ForegroundColorSpan(_color);
			StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
			spannable.setSpan(fcs, _start, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(b, _start, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return (spannable);
	}

	/**
	 * Returns a spannable of the text in which every occurrence of the match strings is colored and bold.
	 * Matching is done on the normalized text and match strings.
	 * @param nullableText the text
	 * @param _color the highlight color
	 * @param _matchStringHighLightArray the strings to highlight
	 * @return the highlighted text
	 */
	public static Spanned getHtmlHighlightedString(final String nullableText,
			final int _color,
			String... _matchStringHighLightArray) {		
		final String text = Utils.normalizeString(nullableText);
		// Spans go on the original text at offsets found in the normalized text, so this relies on
		// normalizeString keeping every character at its position; a span out of range is caught
		// below and skipped.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(nullableText);
		for (final String nullableMatchString : _matchStringHighLightArray) {
			final String matchStringCleanedUp = Utils.normalizeString(nullableMatchString);
			// An empty match string has to be skipped: indexOf would keep returning the same index
			// and the loop below would never end.
			if (Utils.isStringNullOrEmpty(matchStringCleanedUp)) {
				continue;
			}
			int index = text.indexOf(matchStringCleanedUp);
			while (index != -1 ) {
				final int _start = index;
				final int _end = index + matchStringCleanedUp.length();
				// The next search starts after this match, so overlapping hits are not marked:
				// "aa" in "aaa" gives one span, 0 to 2.
				index = text.indexOf(matchStringCleanedUp, _end);
				try {
					ForegroundColorSpan fcs = new ForegroundColorSpan(_color);
					StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
					spannable.setSpan(fcs, _start, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannable.setSpan(b, _start, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		return (spannable);
	}

	private static int getImageOrientationFromFile(final String filePath) {
		File f;
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			f = new File(filePath);
			ExifInterface exif = new ExifInterface(f.getAbsolutePath());
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
		// Only the plain rotations map to degrees; mirrored EXIF values, a missing tag and
		// unreadable files all give 0.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	public static LayoutInflater getLayoutInflaterFromContext(final Context _c) {
		if (_c instanceof Activity) {
			return ((Activity) _c).getLayoutInflater();
		} else {
			return (LayoutInflater) _c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	static int getMaxTextureSize() {
		int[] maxTextureSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		// the reported size may be 0, never return less than 2048
		return Math.max(maxTextureSize[0], 2048);
	}

	/**
	 * Returns null when the key is absent, the value is not a string (Bundle.getString gives null
	 * for other types), or the package lookup fails.
	 */
	public static String getMetaDataString(final Context _context, final String _metaDataName) {
		try {
			ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				//returns the value of the meta data
				return ai.metaData.getString(_metaDataName);
			}
		} catch (Throwable t) {
		}
		return null;
	}

	/**
	 * An existing local calendar is matched on account name and calendar name only; its display
	 * name and color are left as they are. _calendarAccountName and _calendarName must not be
	 * null.
	 */
	public static SystemCalendarInfo getOrCreateSystemLocalCalendar(final Context _context,
			final String _calendarAccountName, final String _calendarName, final String _calendarDisplayName,
			final int _intCalendarColor) {
		List<SystemCalendarInfo> localSystemCalendars = AndroidUtils.getSystemCalendarsList(_context, true);

		for (SystemCalendarInfo systemCalendar : localSystemCalendars) {
			if (_calendarAccountName.equals(systemCalendar.accountName)
					&& _calendarName.equals(systemCalendar.name)) {
				// FOUND IT!
				return systemCalendar;
			}
		}

		// Did not find it, create it instead...
		return createSystemLocalCalendar(_context, _calendarAccountName, _calendarName, _calendarDisplayName,
				_intCalendarColor);
	}
	
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(final Activity _activity) {
		return _activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(final Activity _activity) {
		return _activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static boolean getSharedPreferenceBoolean(final Context _context, final String _sharedPreferencesName,
			final String _sharedPreferencesKey,
			final boolean _defaultValue) {
		return getSharedPreferences(_context, _sharedPreferencesName).getBoolean(_sharedPreferencesKey,
				_defaultValue);
	}

	public static int getSharedPreferenceInteger(final Context _context, final String _sharedPreferencesName,
			final String _sharedPreferencesKey, final int _defaultValue) {
		return getSharedPreferences(_context, _sharedPreferencesName).getInt(_sharedPreferencesKey, _defaultValue);
	}

	/**
	 * _defaultValue is unboxed for getLong, so it must not be null.
	 */
	public static Long getSharedPreferenceLong(final Context _context, final String _sharedPreferencesName,
			final String _sharedPreferencesKey, final Long _defaultValue) {
		return getSharedPreferences(_context, _sharedPreferencesName).getLong(_sharedPreferencesKey,
				_defaultValue);
	}

	/**
	 * @param _context,
	 *            The context
	 * @param _sharedPreferencesName,
	 *            the context descriptor for this preference and return a
	 *            shared preference based on the context descriptor name.
	 * @param _sharedPreferencesKey,
	 *            the key of the value to get from the shared prefs
	 * @param _defaultSharedPreferencesValue,
	 *            the default value to return
	 * @return the preference value if found, otherwise returns _default Shared
	 *         prefs value
	 */
	public static String getSharedPreferenceString(final Context _context, final String _sharedPreferencesName,
			final String _sharedPreferencesKey,
			final String _defaultSharedPreferencesValue) {
		return getSharedPreferences(_context, _sharedPreferencesName).getString(_sharedPreferencesKey,
				_defaultSharedPreferencesValue);
	}

	/**
	 * @param _context
	 *            The context
	 * @param _sharedPreferencesName
	 *            the context descriptor for this preference and return a
	 *            shared preference based on the context descriptor name.
	 * @return the SharedPreferences
	 */
	private static SharedPreferences getSharedPreferences(final Context _context,
			final String _sharedPreferencesName) {
		// 0 is Context.MODE_PRIVATE.
		return _context.getSharedPreferences(_sharedPreferencesName, 0);
	}

	/**
	 * Get the list of system calendars, local or not local depending on the _getLocalSystemCalendars parameter
	 */
	public static List<SystemCalendarInfo> getSystemCalendarsList(final Context _context,
			final boolean _getLocalSystemCalendars) {
		List<SystemCalendarInfo> returningTotalCalendarList = new ArrayList<SystemCalendarInfo>();

		Cursor cur = SystemCalendarInfo.createCursorForAllSystemCalendarInfo(_context);

		if (cur == null) {
			return returningTotalCalendarList;
		}

		try {
			while (cur.moveToNext()) {
				SystemCalendarInfo newCalInfo = SystemCalendarInfo.createFromCursor(cur);

				if (SystemCalendarInfo.ACCOUNT_TYPE_LOCAL.equals(newCalInfo.accountType)) {
					if (_getLocalSystemCalendars) {
						returningTotalCalendarList.add(newCalInfo);
					} // else is not to be added here.
				} else {
					if (!_getLocalSystemCalendars) {
						returningTotalCalendarList.add(newCalInfo);
					}
				}
			}
		} finally {
			cur.close();
		}
		return returningTotalCalendarList;
	}

	private static int[] TEXT_AVATAR_COLORS = null;
	private static int[] getTextAvatarColors(final Context _context) {
		// Filled from the first caller's resources, then reused for every later call whatever
		// context is passed.
		if (TEXT_AVATAR_COLORS != null) {
			return TEXT_AVATAR_COLORS;
		}

		TypedArray ta = _context.getResources().obtainTypedArray(R.array.text_avatar_colors);
		TEXT_AVATAR_COLORS = new int[ta.length()];
		for (int i = 0; i < ta.length(); i ++) {
			// A palette entry that cannot be read as a color becomes 0.
			TEXT_AVATAR_COLORS[i] = ta.getColor(i, 0);
		}
		ta.recycle();
		return TEXT_AVATAR_COLORS;
	}

	/**
	 * @return a string representing the unread message count to show in a unread messages counter.
	 * The view should be up to 2 chars large.
	 */
	public static String getUnreadCounter2DigitStrings(final int _numberMessages) {
		// 10 and above show "9+"; zero and negative counts come back as their digits.
		return _numberMessages > 9 ? "9+" : _numberMessages+"" ;
	}

	/**
	 * Version of {@link #getUnreadCounter2DigitStrings(int)} for counters up to 3 chars large.
	 */
	public static String getUnreadCounter3DigitStrings(final int _numberMessages) {
		// 100 and above show "99+"; anything lower is returned as its digits.
		return _numberMessages > 99 ? "99+" : _numberMessages+"" ;
	}

	public static <T extends View> View getViewFromTree(final View _tree, final Class<T>... _viewToFindClass) {
		List<Class<T>> classes = new ArrayList<>();
		Collections.addAll(classes, _viewToFindClass);
		return getViewFromTree(_tree, classes);
	}

	/**
	 * Depth-first with the root checked first: returns the first view that is an instance of any
	 * given class or of a subclass, or null.
	 */
	private static <T extends View> View getViewFromTree(final View _tree, final List<Class<T>> _viewToFindClass) {
		final Class<? extends View> viewClass = _tree.getClass();

		for (final Class<T> viewClassToFind : _viewToFindClass) {
			if (viewClassToFind.isAssignableFrom(viewClass)) {
				return _tree;
			}
		}

		if (_tree instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) _tree;
			for(int i = 0 ; i < viewGroup.getChildCount() ; i ++) {
				final View childViewInTreeFound = getViewFromTree(viewGroup.getChildAt(i), _viewToFindClass);
				if (childViewInTreeFound != null) {
					return childViewInTreeFound;
				}
			}

		}
		return null;
	}



	/**
	 * Parses the "a=1; b=2" cookie string from CookieManager. Names are trimmed and compared
	 * case-sensitively. A pair whose value itself contains '=' splits into more than two parts and
	 * is skipped, as is an empty value ("a=" splits into one part).
	 */
	public static String getWebkitCookie(final String _cookieURI, final String _cookieName) {
		if (Utils.isTrimmedStringNullOrEmpty(_cookieName)) {
			return null;
		}
		final CookieManager cookieManager = CookieManager.getInstance();
		final String cookiesString = cookieManager.getCookie(_cookieURI);
		if (Utils.isTrimmedStringNullOrEmpty(cookiesString)) {
			return null;
		}

		final String[] cookies = cookiesString.split(";");
		for (final String c : cookies) {
			if (Utils.isTrimmedStringNullOrEmpty(c)) {
				continue;
			}
			final String[] stringPairs = c.split("=");

			if (stringPairs.length != 2 || stringPairs[0] == null || stringPairs[1] == null) {
				continue;
			}

			stringPairs[0] = stringPairs[0].trim();
			stringPairs[1] = stringPairs[1].trim();

			if (Utils.isTrimmedStringNullOrEmpty(stringPairs[0])) {
				continue;
			}

			if (stringPairs[0].equals(_cookieName)) {
				return stringPairs[1];
			}
		}

		return null;
	}

	public static void hideSoftKeyboard(final Context _context, final View _focusedEditText){
		if (_focusedEditText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_focusedEditText.getWindowToken(), 0);
		_focusedEditText.clearFocus();
	}

	/**
	 * Drops the alpha byte and pads to six uppercase digits: 0x80FF8800 gives "FF8800", 0xFF0000FF
	 * gives "0000FF".
	 */
	public static String intColorToHexString(final int _intColor) {
		try {
			return String.format("%06X", _intColor & 0xFFFFFF);
		} catch (Throwable t) {
			t.printStackTrace();
			return "FFFFFF";
		}
	}

	/**
	 * @return whether the current phone equals Build.VERSION_CODES.minVersion or is in between minVersion and maxVersion inclusive
	 */
	private static boolean isBetweenAndroidVersions(final int minVersion, final int maxVersion) {
		if (Build.VERSION.SDK_INT >=  minVersion && Build.VERSION.SDK_INT <= maxVersion) {
			return true;
		}
		return false;
	}

	/**
	 * Samsung devices running Lollipop or Lollipop MR1.
	 */
	private static boolean isBrokenSamsungDevice() {
		return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
				&& isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1));
	}

	public static boolean isLocationServicesEnabled(final Context _context) {
		final LocationManager lm = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		boolean gpsEnabled = false;
		boolean networkEnabled = false;

		// A provider that throws counts as disabled; either provider being on is enough.
		try {
			gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Throwable ex) {}

		try {
			networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Throwable ex) {}

		return (gpsEnabled || networkEnabled);
	}
	
	@SuppressWarnings("deprecation")
	public static boolean isMockLocationEnabled(final Context _context) {
		// From M on this always reports false; before M any setting value other than "0" counts as
		// enabled.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return !Settings.Secure.getString(_context.getContentResolver(),
					Settings.Secure.ALLOW_MOCK_LOCATION)
					.equals("0");
		} else {
			return false;
		}
	}

	/**
	 * Checks whether a multi-line string would be ellipsized if set verbatim in a text view with the given parameters.
	 */
	public static boolean isMultiLineTextEllipsized(final TextPaint _textPaint, final float _viewableLeft,
	                                                final float _viewableTop, final float _viewableRight,
	                                                final float _veiwableBottom, final String _text){
		if (Utils.isStringNullOrEmpty(_text)) {
			return false;
		}

		final float selectedEventLabelEllipsisHeightLimit = _veiwableBottom - _viewableTop;

		// Uses the same layout settings as drawMultiLineEllipsizedText; change both together or
		// the two will disagree.
		final StaticLayout sl = new StaticLayout(_text, _textPaint, (int) Math.abs(_viewableRight - _viewableLeft),
				Layout.Alignment.ALIGN_CENTER, 1f , 0, false);

		final int lineCount = sl.getLineCount();

		int lastVisibleLineIndex = 0;
		while(lastVisibleLineIndex<lineCount){
			if(sl.getLineBottom(lastVisibleLineIndex) > selectedEventLabelEllipsisHeightLimit){
				break;
			}
			lastVisibleLineIndex++;
		}
		lastVisibleLineIndex--;

		int index = -1;
		// Not even the first line fits, so the text counts as ellipsized.
		if(lastVisibleLineIndex<0){
			return true;
		}
		try {
			index = sl.getLineEnd(lastVisibleLineIndex);
		} catch (Throwable t) {
			index = _text.length();
		}

		index = Math.max(0, index);

		// True when the fitting lines end before the text does.
		return _text.length() - index != 0;
	}


	public static boolean isNetworkAvailable(final Context _c) {
		ConnectivityManager connectivityManager = (ConnectivityManager) _c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is considered; no active network gives false.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static boolean isUIThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static boolean isWifiConnectionConnected(final Context _context) {
		final ConnectivityManager connManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop every network is checked, so Wi-Fi counts as connected even when it is
			// not the active network.
			final Network[] networks = connManager.getAllNetworks();
			for (Network network : networks) {
				NetworkInfo networkInfo = connManager.getNetworkInfo(network);
				if (networkInfo != null &&
						networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
						networkInfo.isConnected()) {
					return true;
				}
			}
			return false;
		} else {
			return connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		}
	}

	public static void killFragment(final FragmentActivity _activity, final Fragment _fragment) {
		// Nothing is done while the activity is finishing or without a fragment; any failure in
		// the transaction is printed and swallowed.
		if (_activity.isFinishing()) {
			return;
		}
		if (_fragment == null) {
			return;
		}
		try {
			final FragmentManager fm = _activity.getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.remove(_fragment);
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void openAppDetailsPage(final Activity _activity, final String _appPackageName) {
		try {
			_activity.startActivity(new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + _appPackageName)));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void openDevSettings(final Activity _activity) {
		try {
			try {
				_activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
			} catch (ActivityNotFoundException e) {
				// Falls back to the raw action string when no activity handles the standard one;
				// any other failure is printed and swallowed.
				_activity.startActivity(new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void openLocationSettings(final Activity _activity) {
		try {
			_activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void openSystemLocationSettings(final Context _context) {
		try {
			_context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static Integer parseColor(final String _colorString) {
		return parseColor(_colorString, null);
	}

	/**
	 * _colorString is expected without '#', which is added here: "FF0000" and "80FF0000" parse,
	 * while "#FF0000" becomes "##FF0000" and falls back to _defaultColor, as does any other
	 * unparseable value.
	 */
	public static Integer parseColor(final String _colorString, Integer _defaultColor) {
		if (Utils.isStringNullOrEmpty(_colorString)) {
			return _defaultColor;
		}
		try {
			return Color.parseColor("#" + _colorString);
		} catch (Throwable t) {
			return _defaultColor;
		}
	}

	/**
	 * Inverse of dipToPixels using densityDpi / 160: at 480 dpi the factor is 3, so 90 px is 30
	 * dip.
	 */
	public static float pixelsToDip(final Context _c, final float _pixelsValue) {
		float returningDipValue = _pixelsValue / (_c.getResources().getDisplayMetrics().densityDpi / 160f);
		return returningDipValue;
	}

	public static String rawResourceToString(final Context _context, final int _rawResourceId) {
		StringBuilder rawFileContentBuilder = new StringBuilder();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					_context.getResources().openRawResource(_rawResourceId)));
			String currentLine = reader.readLine();
			while (currentLine != null) {
				rawFileContentBuilder.append(currentLine);
				currentLine = reader.readLine();
				// Lines are joined with "\n" and no newline follows the last one, so "\r\n"
				// endings also come out as "\n". A read failure returns whatever was read so far.
				if (currentLine != null) {
					rawFileContentBuilder.append("\n");
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}

		return rawFileContentBuilder.toString();
	}

	public static Bitmap readImageFromFileWithOrientation(final File _imageFileOrFolder,
			BitmapFactory.Options _bitmapFactoryOptions) {
		Bitmap returningBitmap = null;
		boolean rebuildOptions;
		// Decodes the file, then rotates it by its EXIF orientation; on OutOfMemoryError it
		// retries with a coarser sample size. The options object passed in is changed in place, so
		// the caller sees the final inSampleSize.
		do {
			rebuildOptions = true;
			try {
				returningBitmap = BitmapFactory.decodeFile(_imageFileOrFolder.getAbsolutePath(),
						_bitmapFactoryOptions);

				final int orientation = getImageOrientationFromFile(_imageFileOrFolder.getAbsolutePath());
				if (orientation != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					returningBitmap = Bitmap.createBitmap(returningBitmap, 0, 0, returningBitmap.getWidth(),
							returningBitmap.getHeight(), matrix, true);
				}
				// Cleared only after both decode and rotation succeed, so an OutOfMemoryError
				// during the rotation also leads to a retry.
				rebuildOptions = false;

			} catch (OutOfMemoryError t) {
				// retry with a bigger sample size
				if (_bitmapFactoryOptions == null) {
					_bitmapFactoryOptions = new BitmapFactory.Options();
				} else if (_bitmapFactoryOptions.inSampleSize > 1) {
					_bitmapFactoryOptions.inSampleSize *= 2;
					// continue in a do-while jumps to the loop test; rebuildOptions is still true
					// there, so the decode is tried again.
					continue;
				}
				_bitmapFactoryOptions.inSampleSize = 2;
			}
		} while (rebuildOptions);
		return returningBitmap;
	}

	/**
	 * Tints the check box button with a color for the unchecked and for the checked state.
	 */
	public static void setAppCompatCheckBoxColors(final AppCompatCheckBox checkBox,
			int uncheckedColor,
			int checkedColor) {
		// ColorStateList takes the first matching entry; the negative state_checked entry matches
		// only when unchecked, so states and colors must stay paired by index.
		final int[][] states = new int[][]{
				new int[]{-android.R.attr.state_checked}, //unchecked
				new int[]{android.R.attr.state_checked}
		};
		final int[] colors = new int[]{
				uncheckedColor,
				checkedColor
		};
		
		checkBox.setSupportButtonTintList(new ColorStateList(states, colors));
	}
	
	/***
	 * Tints the radio button with a color for the unchecked and for the checked state.
	 */
	public static void setAppCompatRadioButtonColors(AppCompatRadioButton radioButton,
			int uncheckedColor, int checkedColor) {
		final int[][] states = new int[][]{
				new int[]{-android.R.attr.state_checked}, //unchecked
				new int[]{android.R.attr.state_checked}
		};
		final int[] colors = new int[]{
				uncheckedColor,
				checkedColor
		};

		radioButton.setSupportButtonTintList(new ColorStateList(states, colors));
	}

	@SuppressWarnings("deprecation")
	public static void setBackgroundDrawable(final View _view, final Drawable _drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			_view.setBackground(_drawable);
		} else {
			_view.setBackgroundDrawable(_drawable);
		}
	}

	public static void setEditTextAndPlaceCursorToTheEnd(final EditText _editText, final String _text) {
		if (_editText == null) {
			return;
		}

		if (_text == null) {
			_editText.setText("");
			return;
		}

		_editText.setText(_text);
		_editText.setSelection(_text.length());
	}

	/**
	 * Tints the track and the thumb of the switch for the unchecked and for the checked state.
	 */
	public static void setSwitchCompatColors(final SwitchCompat switchCompat,
	                                         int trackUncheckedColor,
	                                         int thumbUncheckedColor,
	                                         int trackCheckedColor,
	                                         int thumbCheckedColor) {
		// States and both color arrays are paired by index: entry 0 is unchecked, entry 1 checked.
		final int[][] states = new int[][]{
				new int[]{-android.R.attr.state_checked},
				new int[]{android.R.attr.state_checked}
		};

		final int[] trackColors = new int[]{
				trackUncheckedColor,
				trackCheckedColor
		};

		final int[] thumbColors = new int[]{
				thumbUncheckedColor,
				thumbCheckedColor
		};

		final Drawable trackDrawable = DrawableCompat.wrap(switchCompat.getTrackDrawable());
		final Drawable thumbDrawable = DrawableCompat.wrap(switchCompat.getThumbDrawable());
		DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));
		DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));
	}

	/**
	 * Keeps the RGB of colorIn and replaces its alpha; the ratio is clamped to 0..1 and truncated,
	 * so 0.5 gives alpha 127.
	 */
	@SuppressWarnings("deprecation")
	public static int colorToAlpha(final int colorIn , final float _alphaRatio) {
		int red = 0xFF & Color.red(colorIn);
		int blue = 0xFF & Color.blue(colorIn);
		int green = 0xFF & Color.green(colorIn);
		float _alphaRatioCapped = _alphaRatio;
		if (_alphaRatioCapped < 0) {
			_alphaRatioCapped = 0;
		} else if (_alphaRatioCapped > 1) {
			_alphaRatioCapped = 1;
		}
		int alpha = (int) (_alphaRatioCapped * 255);
		return Color.argb(alpha, red, green, blue);
	}
	
	public static void setSystemCalendarColor(final Context _context,
			long _calendarToReplaceId,
			int _intCalendarColor) {
		Uri calendarContentURI = SystemCalendarInfo.getCalendarContractContentUri();
		Uri updateCalendarURI = ContentUris.withAppendedId(calendarContentURI,
				_calendarToReplaceId);
		// Only the color column is written; other calendar fields are untouched.
		ContentValues values = new ContentValues();
		values.put(SystemCalendarInfo.getCalendarContractCalendarColor(), _intCalendarColor);
		_context.getContentResolver().update(updateCalendarURI, values, null, null);
	}
	
	public static void setTextViewShadowColor(final TextView _tv, int _textViewColor) {
		// Radius 5 with no offset gives an even glow around the text.
		_tv.setShadowLayer(5f, 0, 0, _textViewColor);
	}

	public static void setViewAlpha(final View _view, final float _alpha) {
		if (_view == null) {
			return;
		}
		// Below Honeycomb this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			_view.setAlpha(_alpha);
		}
	}

	public static void setViewHeightWithAnimation(final View _view, final float targetHeight) {
		_view.clearAnimation();

		// Starts from the measured height rather than the LayoutParams value, so a view sized by
		// wrap_content or match_parent still animates from its on-screen size.
		final float oldHeight = _view.getMeasuredHeight();
		final float requiredDeltaHeight = targetHeight - oldHeight;

		// The AlphaAnimation is only a timer: applyTransformation is overridden without calling
		// super, so no alpha is applied and each frame only sets the height. From 100 to 300 px,
		// interpolatedTime 0.5 sets 200.
		Animation animation = new AlphaAnimation(0, 0) {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				final ViewGroup.LayoutParams lp = _view.getLayoutParams();
				if (lp == null) {
					return;
				}
				lp.height = (int) (oldHeight + interpolatedTime * requiredDeltaHeight);
				_view.setLayoutParams(lp);
			}
		};

		animation.setDuration(ANIMATION_DURATION);
		// The height is written into the LayoutParams on every frame, so the target height remains
		// after the animation ends whatever the fill setting.
		animation.setFillAfter(false);
		_view.startAnimation(animation);
	}

	public static void setViewPaddingRightDip(final View _viewToPad, final int _rightPaddingDip) {
		if (_viewToPad == null) {
			return;
		}
		final Context context = _viewToPad.getContext();
		if (context == null) {
			return;
		}
		int _rightPaddingPx = (int) AndroidUtils.dipToPixels(context, _rightPaddingDip);
		_viewToPad.setPadding(_viewToPad.getPaddingLeft(), _viewToPad.getPaddingTop(), _rightPaddingPx,
				_viewToPad.getPaddingBottom());
	}

	public static void setViewPaddingRightPx(final View _viewToPad, final int _rightPaddingPx) {
		if (_viewToPad == null) {
			return;
		}
		_viewToPad.setPadding(_viewToPad.getPaddingLeft(), _viewToPad.getPaddingTop(), _rightPaddingPx,
				_viewToPad.getPaddingBottom());
	}

	/**
	 * Sets the visibility of the view with a fading animation.
	 * The visibility can be any of the visibility constants of {@link View}
	 */
	public static void setViewVisibleWithFadeAnimation(final View _view, final int _visibility) {
		// No animation runs when the view already has the requested visibility.
		if (_view.getVisibility() == _visibility) {
			return;
		}

		// The visibility changes at once; the animation only plays over the change.
		_view.setVisibility(_visibility);

		AlphaAnimation animation;

		if (_visibility == View.GONE
				|| _visibility == View.INVISIBLE) {
			animation = new AlphaAnimation(1, 0);
		} else {
			animation = new AlphaAnimation(0, 1);
		}

		animation.setDuration(ANIMATION_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				_view.clearAnimation();
			}
		});

		_view.clearAnimation();
		_view.startAnimation(animation);
	}

	public static void setViewVisibleWithPopFromBottomAnimation(final View _view, final int _visibility,
			final Runnable _nullableAnimationEndRunnable) {

		if (_view.getVisibility() == _visibility) {
			return;
		}

		_view.setVisibility(_visibility);

		AlphaAnimation alphaAnimation;

		if (_visibility == View.GONE
				|| _visibility == View.INVISIBLE) {
			alphaAnimation = new AlphaAnimation(1, 0);
		} else {
			alphaAnimation = new AlphaAnimation(0, 1);
		}

		alphaAnimation.setDuration(ANIMATION_DURATION);

		final ViewParent viewParentObject = _view.getParent();
		Integer fromTopAnimationYOffset = null;


		if (viewParentObject instanceof View) {
			// Distance from the view's bottom to the parent's bottom: a parent 800 px tall with
			// the view at top 500 and 200 high gives 100, and the view slides between that offset
			// and its place.
			fromTopAnimationYOffset = ((View) viewParentObject).getMeasuredHeight()
					- _view.getTop() - _view.getMeasuredHeight();
		}

		TranslateAnimation topToFixedAnimation = null;
		// Without a View parent only the fade runs.
		if (fromTopAnimationYOffset != null) {
			if (_visibility == View.GONE
					|| _visibility == View.INVISIBLE) {
				topToFixedAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, fromTopAnimationYOffset);
			} else {
				topToFixedAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, fromTopAnimationYOffset, Animation.ABSOLUTE, 0);
			}
			topToFixedAnimation.setDuration(ANIMATION_DURATION);
		}

		// true shares the set's OvershootInterpolator with both animations, so the slide
		// overshoots its end point.
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new OvershootInterpolator());
		as.addAnimation(alphaAnimation);
		if (topToFixedAnimation != null) {
			as.addAnimation(topToFixedAnimation);
		}
		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				_view.clearAnimation();
				if (_nullableAnimationEndRunnable != null) {
					_nullableAnimationEndRunnable.run();
				}
			}
		});

		_view.clearAnimation();
		_view.startAnimation(as);
	}

	@SuppressWarnings("deprecation")
	public static void setWebkitCookies(final Context _context, final String _cookieURI, final Map<String, String> _cookiesName) {
		// Same split as clearWebkitCookies: flush from Lollipop, CookieSyncManager before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final CookieManager cookieManager = CookieManager.getInstance();

			setWebkitCookiesImpl(cookieManager, _cookieURI, _cookiesName);

			cookieManager.flush();

		} else {

			final CookieSyncManager cookiesyncmngr = CookieSyncManager.createInstance(_context);

			cookiesyncmngr.startSync();

			final CookieManager cookieManager = CookieManager.getInstance();

			setWebkitCookiesImpl(cookieManager, _cookieURI, _cookiesName);

			cookiesyncmngr.stopSync();
			cookiesyncmngr.sync();
		}
	}

	/**
	 * Each entry is set on its own as "name=value;"; values are not encoded, and a null value is
	 * written as the text "null".
	 */
	private static void setWebkitCookiesImpl(final CookieManager _cookieManager, final String _cookieURI, final Map<String, String> _cookiesName) {
		for (String cookieKey : _cookiesName.keySet()) {
			_cookieManager.setCookie(_cookieURI, cookieKey + "=" + _cookiesName.get(cookieKey) + ";");
		}
	}

	private static void setupActionButton(final androidx.appcompat.app.AlertDialog _dialog,
			final View _dialogRootView,
			final boolean[] _volontaryDismiss,
			final int _resourceTextViewID,
			final String _buttonText,
			final IAnalyticsAppAction _action,
			final Runnable _buttonActionRunnable) {
		final TextView textView = (TextView) _dialogRootView.findViewById(_resourceTextViewID);

		// A null or empty label hides the button, so the dialog shows only the buttons that were
		// given text.
		if (Utils.isStringNullOrEmpty(_buttonText)) {
			textView.setVisibility(View.GONE);
			return;
		}
		textView.setText(Utils.toUpperCase(_buttonText));

		textView.setOnClickListener(new REAOnClickListener(_action) {
			@Override
			public void onClickImpl(final View viewClicked,
					final REAUIActionListenerCallback _listenerCallback) {
				// The flag is shared with the dialog's cancel listener, which skips its cancel
				// handling once it is set.
				_volontaryDismiss[0] = true;
				_dialog.dismiss();
				_listenerCallback.onUIActionCompleted();
				// The button's action runs after the dialog is dismissed and the UI action is
				// reported complete.
				if (_buttonActionRunnable != null) {
					_buttonActionRunnable.run();
				}
			}
		});
	}

	/**
	 * An order to show a plain old dialog
	 */
	public static void showDialog(final Activity _activity, final AlertDialog _alertDialog){
		if(_activity.isFinishing()){
            return;
        }
		_alertDialog.show();
	}
	
	private static void showDialog(final Activity _activity, final androidx.appcompat.app.AlertDialog _alertDialog){
		if(_activity.isFinishing()){
            return;
        }
		_alertDialog.show();
	}

	public static void showLongToastMessage(final Activity _activity, final int _messageResID) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLongToastMessage(_activity.getApplicationContext(), _messageResID);
			}
		});
	}
	
	private static void showLongToastMessage(final Context _context, final int _messageResID) {
		Toast.makeText(_context, _context.getText(_messageResID), Toast.LENGTH_LONG).show();
	}

	public static void showMultiChoiceDialog(final REMultiChoiceDialogParams _ollMultiChoiceDialogParams) {		
		_ollMultiChoiceDialogParams.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showMultiChoiceDialogRun(_ollMultiChoiceDialogParams);
			}
		});
	}

	private static void showMultiChoiceDialogRun(final REMultiChoiceDialogParams _params) {
		androidx.appcompat.app.AlertDialog.Builder builder;	
		final int layoutDialogResID;
		if (_params.multiChoiceDialogStyle == REMultiChoiceDialogParams.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM) {
			builder = new androidx.appcompat.app.AlertDialog.Builder(_params.activity, R.style.BottomOptionsDialogTheme);
			layoutDialogResID = R.layout.dialog_multi_choice_bottom;
		} else if (_params.multiChoiceDialogStyle == REMultiChoiceDialogParams.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT) {	
			builder = new androidx.appcompat.app.AlertDialog.Builder(_params.activity, R.style.TopRightOptionsDialogTheme);
			layoutDialogResID = R.layout.dialog_multi_choice_top_right;
		} else {
			builder = new androidx.appcompat.app.AlertDialog.Builder(_params.activity);
			layoutDialogResID = R.layout.dialog_multi_choice_centered;
		}			

		final androidx.appcompat.app.AlertDialog dialog = builder.create();		
		// Only the centered style can be cancelled by an outside touch. Any other value, including
		// one outside the three constants, takes the else branch, even though an unknown style got
		// the centered layout above.
		if (_params.multiChoiceDialogStyle == REMultiChoiceDialogParams.MULTI_CHOICE_DIALOG_STYLE_CENTERED) {
			dialog.setCanceledOnTouchOutside(true);
		} else {
			final Window window = dialog.getWindow();
			if (window != null) {
				final View decorView = window.getDecorView();
				
				if (decorView != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						window.setStatusBarColor(AndroidUtils.getColor(_params.activity, R.color.app_system_status_bar_background_color));
						window.getDecorView()
								.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					}

					// The decor view's own listener only sees touches that none of its children
					// handled; the first such touch dismisses the dialog. The listener removes
					// itself first so it runs only once.
					decorView.setOnTouchListener(new View.OnTouchListener() {					
						@Override
						public boolean onTouch(final View v, final MotionEvent event) {
							decorView.setOnTouchListener(null);
							dialog.dismiss();
							return false;
						}
					});
				}
			}
		}
		
		final LayoutInflater layoutInflater = _params.activity.getLayoutInflater();
		final View dialogRootView = layoutInflater.inflate(layoutDialogResID, null);
		
		TextView title = ((TextView) dialogRootView.findViewById(R.id.dialog_multi_choice_title_textview));
		if (Utils.isStringNullOrEmpty(_params.title)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(_params.title);
		}
		
		final boolean[] volontaryDismiss = new boolean[1];
		volontaryDismiss[0] = false;
		
		final ListView listView = (ListView) dialogRootView.findViewById(R.id.dialog_multi_choice_listview);
		listView.setDividerHeight(0); // we don't want dividers		 		
		final REListViewAdapter<MultiChoiceDialogChoice> choiceAdapter = new REListViewAdapter<MultiChoiceDialogChoice>(
				_params.activity,
				android.R.layout.simple_list_item_1,
				_params.choicesList) {			
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				final SimpleListElementDisplay.SLEDParams.Builder sledParamsBuilder = new SimpleListElementDisplay.SLEDParams.Builder();		
				final MultiChoiceDialogChoice element = getItem(position);
			
				sledParamsBuilder.setLayout(SimpleListElementDisplay.RowLayout.BIG_ROW);				
				sledParamsBuilder.setIcon(element.icon);				
				sledParamsBuilder.setTitle(element.name);				

				final SimpleListElementDisplay.SimpleListElementViewHolder resultViewHolder = SimpleListElementDisplay.getViewHolderForListAdapter(_params.activity, convertView, parent, sledParamsBuilder);
				
				resultViewHolder.imageContainer.getLayoutParams().height = (int) AndroidUtils.dipToPixels(getContext(), 52);
				resultViewHolder.imageContainer.setLayoutParams(resultViewHolder.imageContainer.getLayoutParams());

				resultViewHolder.titleTextView.setTypeface(Fonts.getRegularTF(getContext()));
				resultViewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
				ViewGroup.MarginLayoutParams textLp = (ViewGroup.MarginLayoutParams) resultViewHolder.titleTextView.getLayoutParams();
				textLp.leftMargin = (int) AndroidUtils.dipToPixels(getContext(), 8);
				resultViewHolder.titleTextView.setLayoutParams(textLp);
				resultViewHolder.titleTextView.setTextColor(Color.BLACK);

				resultViewHolder.rootView.getLayoutParams().height = (int) AndroidUtils.dipToPixels(getContext(), 52);
				resultViewHolder.rootView.setLayoutParams(resultViewHolder.rootView.getLayoutParams());
				
				final View returnedView = resultViewHolder.rootView;
				returnedView.setOnClickListener(new View.OnClickListener() {										
					@Override
					public void onClick(View v) {
						// The screen is read before the choice's runnable runs, since that
						// runnable may move to another screen; the event is recorded against the
						// screen the dialog was shown on.
						final IAnalyticsAppScreen goodAppScreen = AnalyticsHandler.getCurrentAnalyticsContext(_params.activity);
											
						// A choice without a runnable leaves the dialog open but still records its
						// analytics event.
						if (element.runnable != null) {
							element.runnable.run();
							
							// Marks the dismissal as chosen; the cancel listener skips its cancel
							// event whenever this flag is set.
							volontaryDismiss[0] = true;
							dialog.dismiss();						
						} 	
						
						AnalyticsHandler.recordNewAppEvent(_params.activity, goodAppScreen, element.action, element.analyticsExtraInt);
					}
				});
				return returnedView;
			}			
		};
		
		listView.setAdapter(choiceAdapter);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (volontaryDismiss[0]) {
					// we will have to record the action elsewhere
					return;
				}
				final IAnalyticsAppScreen goodAppScreen = AnalyticsHandler.getCurrentAnalyticsContext(_params.activity);
				AnalyticsHandler.recordNewAppEvent(_params.activity, goodAppScreen, AnalyticsHandler.getActionForDialogCancel());
			}
		});		
				
		dialog.setView(dialogRootView);			
		dialog.show();		
	}

    public static void showNumberInputDialog(final Activity _activity, final String _nullableTitle, final CallbackNN<Integer> _callback) {

        final REDialogParams redp = new REDialogParams(_activity);

        redp.setTextInputType(InputType.TYPE_CLASS_NUMBER);
        redp.setCancelOptionText(android.R.string.cancel);
        redp.setYesOptionText(android.R.string.ok);

        if (!Utils.isStringNullOrEmpty(_nullableTitle)) {
            // The title is shown as the input hint, not as the dialog title.
            redp.setInputTextHint(_nullableTitle);
        }

        redp.setOutputTextCallback(new Callback<String>() {
            @Override
            public void result(String outputValue) {
                // Empty or non-numeric input, or a value outside int range, fails to parse; the
                // callback is then not called.
                try {
                    _callback.result(Integer.parseInt(outputValue));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        AndroidUtils.showREDialog(redp);
    }

	private static void showOLLDialogRun(final Activity _activity, final REDialogParams _params) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(_activity);

		final androidx.appcompat.app.AlertDialog dialog = builder.create();		

		dialog.setCanceledOnTouchOutside(_params.canceledOnTouchOutside);
		
		final LayoutInflater layoutInflater = _activity.getLayoutInflater();
		final View dialogRootView = layoutInflater.inflate(R.layout.dialog_content, null);
        
        final TextView title = ((TextView) dialogRootView.findViewById(_params.boldTitleText ? R.id.dialog_content_title_textview_bold : R.id.dialog_content_title_textview_normal));
        if (Utils.isStringNullOrEmpty(_params.title)) {
            title.setVisibility(View.GONE);
        } else {
        	title.setVisibility(View.VISIBLE);
            title.setText(_params.title);
        }

        final TextView messageTv = ((TextView) dialogRootView.findViewById(R.id.dialog_content_message_textview));
        if (Utils.isStringNullOrEmpty(_params.message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setText(_params.message);
        }

		final EditText inputEditText = ((EditText) dialogRootView.findViewById((R.id.dialog_content_edittext)));
		// The input field shows when either an input type or an output callback is set; with only
		// a callback the type defaults to plain text.
		if (_params.textInputType == null && _params.outputTextCallback == null) {
			inputEditText.setVisibility(View.GONE);
		} else {
			if (_params.textInputType == null) {
				inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				inputEditText.setInputType(_params.textInputType);
			}
			inputEditText.setText(_params.initialInputText);
			inputEditText.setHint(_params.inputTextHint);
		}
		
		final boolean[] volontaryDismiss = new boolean[1];
		volontaryDismiss[0] = false;

		setupActionButton(dialog, dialogRootView, volontaryDismiss,
                R.id.dialog_content_cancel_button, _params.cancelOptionText,
				AnalyticsHandler.getActionForDialogCancel(), _params.cancelActionRunnable);
		setupActionButton(dialog, dialogRootView, volontaryDismiss,
                R.id.dialog_content_no_button, _params.noOptionText,
                AnalyticsHandler.getActionForDialogNo(), _params.noActionRunnable);
		setupActionButton(dialog, dialogRootView, volontaryDismiss,
                R.id.dialog_content_yes_button, _params.yesOptionText,
                AnalyticsHandler.getActionForDialogOkYes(), new Runnable() {
                    @Override
                    public void run() {
                        // The yes runnable runs before the typed text is handed to
                        // outputTextCallback.
                        if (_params.yesActionRunnable != null) {
                            _params.yesActionRunnable.run();
                        }
                        if (_params.outputTextCallback != null) {
                            final Editable editable = inputEditText.getText();
                            final String text = editable.toString();
                            _params.outputTextCallback.result(text);
                        }
                    }
                });

		LinearLayout buttonsContainer = (LinearLayout) dialogRootView.findViewById(R.id.dialog_content_buttons_container);
		if (_params.verticalButtonsLayout) {
			buttonsContainer.setOrientation(LinearLayout.VERTICAL);
		}

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialogInterface) {
				if (volontaryDismiss[0]) {
					// we will have to record the action elsewhere
					return;
				}
				// Back or an outside touch cancels the dialog: this runs the cancel runnable and
				// records a cancel event, unless a button already set the flag.
				if (_params.cancelActionRunnable != null) {
					_params.cancelActionRunnable.run();
				}
				final IAnalyticsAppScreen goodAppScreen = AnalyticsHandler.getCurrentAnalyticsContext(_activity);
				AnalyticsHandler.recordNewAppEvent(_activity, goodAppScreen, AnalyticsHandler.getActionForDialogCancel());
			}
		});

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Opening the keyboard also sets the field's text again to put the cursor at its
				// end.
				showSoftKeyboardWithCursorAtTheEnd(_activity, inputEditText);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				hideSoftKeyboard(_activity, inputEditText);
			}
		});

		dialog.setView(dialogRootView);
		dialog.show();
	}

	public static void showREDialog(final REDialogParams _params) {
		_params.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked on the UI thread at run time, since the activity may start finishing
				// between posting and running.
				if(_params.activity.isFinishing()){
		            return;
		        }
				showOLLDialogRun(_params.activity, _params);
			}
		});
	}

	public static void showShortToastMessage(final Activity _activity, final int _messageResID) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showShortToastMessage(_activity.getApplicationContext(), _messageResID);
			}
		});
	}

	public static void showShortToastMessage(final Activity _activity, final CharSequence _textMessage) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(_activity, _textMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void showShortToastMessage(final Context _context, final int _messageResID) {
		Toast.makeText(_context, _context.getText(_messageResID), Toast.LENGTH_SHORT).show();
	}

	public static void showSoftKeyboard(final Context _context, final View _focusedEditText){
		if (_focusedEditText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
		_focusedEditText.requestFocus();
		imm.showSoftInput(_focusedEditText, 0);
	}
	
	public static void showSoftKeyboardWithCursorAtTheEnd(final Context _context, final EditText _focusedEditText){
		showSoftKeyboard(_context, _focusedEditText);
		setEditTextAndPlaceCursorToTheEnd(_focusedEditText, _focusedEditText.getText().toString());
	}

	public static void stopFlingOnListView(final ListView _listView) {
		long flingStopTime = SystemClock.uptimeMillis();
		// A synthetic ACTION_CANCEL with down and event time of now is dispatched to end the
		// list's touch handling; the event is recycled after dispatch since it came from obtain.
		MotionEvent cancel = MotionEvent.obtain(flingStopTime, flingStopTime,
				MotionEvent.ACTION_CANCEL, 0, 0, 0);
		_listView.dispatchTouchEvent(cancel);
		cancel.recycle();
	}
	

	public static void updateTextViewWith2DigitsCounter(final Activity _activity,
			final TextView _unreadCounterTextView, final int newMessageCount) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateTextViewWith2DigitsCounter(_unreadCounterTextView, newMessageCount);
			}
		});
	}

	public static void updateTextViewWith2DigitsCounter(final TextView _unreadCounterTextView,
			final int newMessageCount) {
		if (_unreadCounterTextView == null) {
			return;
		}
		try {
			// Zero hides the counter but keeps its space (INVISIBLE, not GONE); any other value,
			// negatives included, is shown.
			if (newMessageCount == 0) {
				_unreadCounterTextView.setVisibility(View.INVISIBLE);
			} else {
				_unreadCounterTextView.setVisibility(View.VISIBLE);
				_unreadCounterTextView.setText(AndroidUtils.getUnreadCounter2DigitStrings(newMessageCount));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * A given name always maps to the same color: the sum of its char values modulo the palette
	 * size. "Ab" sums 65 + 98 = 163; with 8 colors that is index 3.
	 */
	public static int userNameStringToAvatarBGColor(final Context _context, final String _userNameString) {
		
		final int[] textAvatarColors = getTextAvatarColors(_context);
		
		if (Utils.isStringNullOrEmpty(_userNameString)) {
			// Null or empty names take the first palette color.
			return textAvatarColors[0];
		} else {
			int sumCharsIntValues = 0;
			
			for (int i = 0 ; i < _userNameString.length() ; i ++) {
				final char currentChar = _userNameString.charAt(i);
				sumCharsIntValues += currentChar;
			}
			return textAvatarColors[sumCharsIntValues % textAvatarColors.length];
		}		
	}

	/***
	 * @param _viewToGetBitmapOf the view to convert to bitmap
	 * @return the bitmap of the given view
	 */
	public static Bitmap viewToBitmap(View _viewToGetBitmapOf) {
		_viewToGetBitmapOf.setDrawingCacheEnabled(true);
		// UNSPECIFIED specs give the bitmap the view's natural size, not its on-screen size; the
		// layout call also places the view at 0,0.
		_viewToGetBitmapOf.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		_viewToGetBitmapOf.layout(0, 0, _viewToGetBitmapOf.getMeasuredWidth(), _viewToGetBitmapOf.getMeasuredHeight());
		_viewToGetBitmapOf.buildDrawingCache(true);
		// Copied before the drawing cache is disabled, since disabling it drops the cache bitmap.
		Bitmap b = Bitmap.createBitmap(_viewToGetBitmapOf.getDrawingCache());
		_viewToGetBitmapOf.setDrawingCacheEnabled(false);
		return b;
	}


	/**
	 * Blocks the calling thread until the UI thread has reached a runnable posted now.
	 */
	public static void waitOnUIThread(final Activity _activity) {
		// On the UI thread there is nothing queued ahead to wait for, so this returns at once.
		if (isUIThread()) {
			return;
		}
		final Object waitObject = new Object();

		// Posting the runnable while this thread holds waitObject means its notifyAll can only run
		// once this thread gives up that monitor, so the notification cannot slip in before the
		// wait starts.
		synchronized (waitObject) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (waitObject) {
						waitObject.notifyAll();
					}
				}
			});
			Utils.waitOnObject(waitObject);
		}
	}
	
	public static void writeBooleanSharedPreference(final Context _context, final String _sharedPreferencesName,
			final String _sharedPreferencesKey,
			final boolean _sharedPreferencesValue) {
		SharedPreferences prefs = getSharedPreferences(_context, _sharedPreferencesName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(_sharedPreferencesKey, _sharedPreferencesValue);
		// commit writes synchronously and blocks until the file is written; its boolean result is
		// ignored.
		editor.commit();
	}

	public static void writeIntegerSharedPreference(final Context _context, final String _sharedPreferencesName,
			final String _sharedPreferencesKey,
			final int _sharedPreferencesValue) {
		SharedPreferences prefs = getSharedPreferences(_context, _sharedPreferencesName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(_sharedPreferencesKey, _sharedPreferencesValue);
		editor.commit();
	}

	public static void writeLongSharedPreference(final Context _context, final String _sharedPreferencesName,
			final String _sharedPreferencesKey, final long _sharedPreferencesValue) {
		SharedPreferences prefs = getSharedPreferences(_context, _sharedPreferencesName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(_sharedPreferencesKey, _sharedPreferencesValue);
		editor.commit();
	}

	public static void writeStringSharedPreference(final Context _context,
			final String _sharedPreferencesName,
			final String _sharedPreferencesKey,
			final String _sharedPreferencesValue) {
		SharedPreferences prefs = getSharedPreferences(_context, _sharedPreferencesName);
		SharedPreferences.Editor editor = prefs.edit();
		// null is stored as "", so a later read returns "" rather than the caller's default.
		editor.putString(_sharedPreferencesKey, _sharedPreferencesValue == null ? "" : _sharedPreferencesValue);
		editor.commit();
	}

	/**
	 * One row of a multi-choice dialog. The setters return this for chaining, and setName(int)
	 * resolves the string through the activity right away.
	 */
	public static final class MultiChoiceDialogChoice {
		String name;
		Runnable runnable;
		private AndroidImageLoaderUtils.RELoadableImage icon;
		Integer analyticsExtraInt;
		
		private final Activity activity;
		private final IAnalyticsAppAction action;
		
		public MultiChoiceDialogChoice(final Activity _activity, final IAnalyticsAppAction _action) {
			activity = _activity;
			action = _action;
		}
		
		public MultiChoiceDialogChoice setAnalyticsExtraInt(final Integer _analyticsExtraInt) {
			analyticsExtraInt = _analyticsExtraInt;
			
			return this;
		}
		
		public MultiChoiceDialogChoice setIcon(final AndroidImageLoaderUtils.RELoadableImage _icon) {
			icon = _icon;
			return this;
		}
		
		public MultiChoiceDialogChoice setName(final int _optionNameResID) {
			name = activity.getString(_optionNameResID);
			return this;
		}
		
		public MultiChoiceDialogChoice setName(final String _optionName) {
			name = _optionName;
			return this;
		}
		
		public MultiChoiceDialogChoice setRunnable(final Runnable _runnable) {
			runnable = _runnable;
			return this;
		}
		
	}
	
	public static final class REMultiChoiceDialogParams {
		private final Activity activity;
		String title;
		private final List<MultiChoiceDialogChoice> choicesList = new ArrayList<>();
		
		/**
		 * Style values read in showMultiChoiceDialogRun; any other value gets the centered layout
		 * but the overflow styles' touch-to-dismiss.
		 */
		public static final int MULTI_CHOICE_DIALOG_STYLE_CENTERED = 0;
		public static final int MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT = 1;
		public static final int MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM = 2;
		final int multiChoiceDialogStyle;
		
		public REMultiChoiceDialogParams(final Activity _activity, final int _multiChoiceDialogStyle) {
			activity = _activity;
			multiChoiceDialogStyle = _multiChoiceDialogStyle;
		}
		
		public MultiChoiceDialogChoice addChoice(final IAnalyticsAppAction _action) {
			final MultiChoiceDialogChoice returningChoice = new MultiChoiceDialogChoice(activity, _action);

			choicesList.add(returningChoice);
			return returningChoice;
		}
		
		public REMultiChoiceDialogParams setTitle(final int _titleResID) {
			title = activity.getString(_titleResID);
			return this;
		}
		
		public REMultiChoiceDialogParams setTitle(final String _title) {
			title = _title;
			return this;
		}
		
	}

	/**
	 * Use setMessage() for the text to display under title
	 */
	public static final class REDialogParams {
		private final Activity activity;
		String title;
        String message;
		String cancelOptionText;
        String initialInputText;
        String inputTextHint;
        Callback<String> outputTextCallback;
        boolean boldTitleText = false;

        String noOptionText;
        String yesOptionText;

		Runnable cancelActionRunnable;
		Runnable noActionRunnable;
		Runnable yesActionRunnable;

		Integer textInputType = null;
		boolean canceledOnTouchOutside = true;

		boolean verticalButtonsLayout = false;

		public REDialogParams(final Activity _activity) {
			activity = _activity;
			// OK is the default yes label; setting it to null or empty hides the yes button.
			yesOptionText = activity.getString(android.R.string.ok);
		}

		public REDialogParams setCancelActionRunnable(final Runnable _cancelActionRunnable) {
			cancelActionRunnable = _cancelActionRunnable;
			return this;
		}

		public REDialogParams setCancelOptionText(final int _optionNameResID){
			cancelOptionText = activity.getString(_optionNameResID);
			return this;
		}
		public REDialogParams setCancelOptionText(final String _optionName){
			cancelOptionText = _optionName;
			return this;
		}

		public REDialogParams setCanceledOnTouchOutside(final boolean _canceledOnTouchOutside) {
			canceledOnTouchOutside = _canceledOnTouchOutside;
			return this;
		}

        public REDialogParams setInitialInputText(final int _initialInputTextResID){
            initialInputText = activity.getString(_initialInputTextResID);
            return this;
        }
        public REDialogParams setInitialInputText(final String _initialInputText){
            initialInputText = _initialInputText;
            return this;
        }

        public REDialogParams setInputTextHint(final int _optionNameResID){
            inputTextHint = activity.getString(_optionNameResID);
            return this;
        }
        public REDialogParams setInputTextHint(final String _optionName){
            inputTextHint = _optionName;
            return this;
        }

		/**
		 * @param _messageResID the message dialog to display under the title
		 * @return this instance
		 */
		public REDialogParams setMessage(final int _messageResID){
			message = activity.getString(_messageResID);
			return this;
		}
		public REDialogParams setMessage(final String _message){
			message = _message;
			return this;
		}

		public REDialogParams setNoActionRunnable(final Runnable _cancelActionRunnable) {
			noActionRunnable = _cancelActionRunnable;
			return this;
		}
		public REDialogParams setNoOptionText(final int _optionNameResID){
			noOptionText = activity.getString(_optionNameResID);
			return this;
		}
		public REDialogParams setNoOptionText(final String _optionName){
			noOptionText = _optionName;
			return this;
		}

        public REDialogParams setOutputTextCallback(final Callback<String> _commitUserSetValue) {
            outputTextCallback = _commitUserSetValue;
            // if we have a text input, title should be on bold
            boldTitleText = true;
            return this;
        }

		public REDialogParams setTextInputType( Integer _textInputType) {
			textInputType = _textInputType;
			return this;
		}

		public REDialogParams setTitle(final int _titleResID){
			title = activity.getString(_titleResID);
			return this;
		}
		public REDialogParams setTitle(final String _title){
			title = _title;
			return this;
		}

		public REDialogParams setVerticalButtonsLayout(final boolean _verticalButtonsLayout) {
			verticalButtonsLayout = _verticalButtonsLayout;
			return this;
		}

		public REDialogParams setYesActionRunnable(final Runnable _cancelActionRunnable) {
			yesActionRunnable = _cancelActionRunnable;
			return this;
		}
		public REDialogParams setYesOptionText(final int _optionNameResID){
			yesOptionText = activity.getString(_optionNameResID);
			return this;
		}

		public REDialogParams setYesOptionText(final String _optionName){
			yesOptionText = _optionName;
			return this;
		}

	}
}
