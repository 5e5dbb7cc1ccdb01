package com.jalladex.androidutils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;

/**
 * The app font. init loads the regular and bold typefaces from the assets and makes them the
 * default typefaces of the process (Typeface.DEFAULT, DEFAULT_BOLD and SANS_SERIF), so text drawn
 * without an explicit typeface uses them. Views inflated through a cloned inflater, or passed to
 * applyFontsToViewRec, get them set on every TextView, bold text keeping the bold face.
 */
public class Fonts {

	/** Font files, relative to the assets folder **/
	private static final String REGULAR_FONT_ASSET = "fonts/Regular.ttf";
	private static final String BOLD_FONT_ASSET = "fonts/Bold.ttf";

	/** Names of the Typeface fields replaced by overrideDefaultFont **/
	private static final String[] DEFAULT_FIELDS = { "DEFAULT", "SANS_SERIF", "DEFAULT_BOLD" };

	private static Typeface regularTF = null;
	private static Typeface boldTF = null;
	/** Italic variants, kept so a TextView that already has an app font can be recognized **/
	private static Typeface regularItalicTF = null;
	private static Typeface boldItalicTF = null;

	/** The system typefaces of DEFAULT_FIELDS, in the same order, kept for restoreDefaultFont **/
	private static Typeface[] systemTFs = null;

	/**
	 * Loads the fonts if needed and overrides the default font. Later calls, e.g. from a
	 * recreated activity, only override it again.
	 */
	public static synchronized void init(Context context) {
		loadFonts(context);
		if (systemTFs == null) {
			// Read before any override, so these are the real system typefaces.
			systemTFs = new Typeface[DEFAULT_FIELDS.length];
			for (int i = 0; i < DEFAULT_FIELDS.length; i++) {
				systemTFs[i] = readTypefaceField(DEFAULT_FIELDS[i]);
			}
		}
		overrideDefaultFont();
	}

	/**
	 * The fonts are loaded on first use, so this also works where init has not run, e.g. in the
	 * service.
	 */
	private static synchronized void loadFonts(Context context) {
		if (regularTF == null) {
			regularTF = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_ASSET);
			boldTF = Typeface.createFromAsset(context.getAssets(), BOLD_FONT_ASSET);
			regularItalicTF = Typeface.create(regularTF, Typeface.ITALIC);
			boldItalicTF = Typeface.create(boldTF, Typeface.ITALIC);
		}
	}

	public static Typeface getRegularTF(Context context) {
		loadFonts(context);
		return regularTF;
	}

	/**
	 * Makes the app fonts the process-wide defaults. Must follow init.
	 */
	public static synchronized void overrideDefaultFont() {
		writeTypefaceField("DEFAULT", regularTF);
		writeTypefaceField("SANS_SERIF", regularTF);
		writeTypefaceField("DEFAULT_BOLD", boldTF);
	}

	/**
	 * Puts the system typefaces back as the defaults. Must follow init.
	 */
	public static synchronized void restoreDefaultFont() {
		for (int i = 0; i < DEFAULT_FIELDS.length; i++) {
			writeTypefaceField(DEFAULT_FIELDS[i], systemTFs[i]);
		}
	}

	private static Typeface readTypefaceField(String fieldName) {
		try {
			final Field field = Typeface.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			return (Typeface) field.get(null);
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	private static void writeTypefaceField(String fieldName, Typeface typeface) {
		// A field that could not be read at init is left alone.
		if (typeface == null) {
			return;
		}
		try {
			final Field field = Typeface.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Sets the app font on the view if it is a TextView, and on every TextView below it. The
	 * view's style is kept: bold text gets the bold face, italic stays italic.
	 */
	public static void applyFontsToViewRec(Context context, View view) {
		loadFonts(context);
		applyFontsToViewRec(view);
	}

	private static void applyFontsToViewRec(View view) {
		if (view instanceof TextView) {
			applyFontToTextView((TextView) view);
		}
		if (view instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				applyFontsToViewRec(viewGroup.getChildAt(i));
			}
		}
	}

	private static void applyFontToTextView(TextView textView) {
		final Typeface current = textView.getTypeface();
		final int style = current == null ? Typeface.NORMAL : current.getStyle();
		// The app fonts report no style of their own, so they are recognized by identity; this
		// keeps a second pass over the same view from losing bold or italic.
		final boolean bold = (style & Typeface.BOLD) != 0 || current == boldTF || current == boldItalicTF;
		final boolean italic = (style & Typeface.ITALIC) != 0 || current == regularItalicTF || current == boldItalicTF;
		// NORMAL also clears any fake bold or skew the TextView applied for its previous typeface.
		if (bold) {
			textView.setTypeface(italic ? boldItalicTF : boldTF, Typeface.NORMAL);
		} else {
			textView.setTypeface(italic ? regularItalicTF : regularTF, Typeface.NORMAL);
		}
	}

	/**
	 * Returns a copy of the inflater, bound to the context, that applies the app font to every
	 * view hierarchy it inflates. The original inflater, and its view factories, are not changed.
	 */
	public static LayoutInflater createClonedLayoutInflater(Context context, LayoutInflater original) {
		loadFonts(context);
		return new FontsLayoutInflater(original, context);
	}

	/**
	 * Inflater that applies the app font after each inflation. The factories of the inflater it
	 * is cloned from are kept, so AppCompat views are still created.
	 */
	private static class FontsLayoutInflater extends LayoutInflater {

		/** Packages tried, in order, for view tags without a package, as the platform does **/
		private static final String[] CLASS_PREFIXES = { "android.widget.", "android.webkit.", "android.app." };

		FontsLayoutInflater(LayoutInflater original, Context newContext) {
			super(original, newContext);
		}

		@Override
		public LayoutInflater cloneInContext(Context newContext) {
			return new FontsLayoutInflater(this, newContext);
		}

		@Override
		protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
			for (String prefix : CLASS_PREFIXES) {
				try {
					final View view = createView(name, prefix, attrs);
					if (view != null) {
						return view;
					}
				} catch (ClassNotFoundException e) {
					// Not in this package: the next one is tried.
				}
			}
			// Falls back to "android.view.".
			return super.onCreateView(name, attrs);
		}

		/**
		 * Every inflate overload ends here. With attachToRoot the result is the root, so the
		 * font is applied to the root's whole tree.
		 */
		@Override
		public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
			final View view = super.inflate(parser, root, attachToRoot);
			applyFontsToViewRec(view);
			return view;
		}
	}

}
