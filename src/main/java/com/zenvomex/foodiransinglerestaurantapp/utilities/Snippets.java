/*
 * Groups static helpers used across the app. Stored values and autocomplete entries share one
 * private preferences file reached through AppController, so these calls need the application to
 * have started. The font and keyboard helpers walk a view tree recursively. They act on TextViews
 * or on views that are not EditTexts, and descend into every ViewGroup.
 */
package com.zenvomex.foodiransinglerestaurantapp.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Small helpers: stored values in the preferences file SP_FILE_NAME_BASE, connectivity, fonts,
 * tints, the keyboard and earlier form entries.
 */
public class Snippets {

    private static SharedPreferences getPreferences() {
        return AppController.getInstance().getSharedPreferences(Constants.SP_FILE_NAME_BASE, Context.MODE_PRIVATE);
    }

    /**
     * A key never stored reads as Constants.FALSE.
     */
    public static String getSP(String key) {
        return getPreferences().getString(key, Constants.FALSE);
    }

    public static void setSP(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following getSP
        // already sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getSPInt(String key) {
        // A key never stored reads as 0.
        return getPreferences().getInt(key, 0);
    }

    public static void setSPInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is not yet
        // connected also counts as offline.
        return info != null && info.isConnected();
    }

    public static void setColorFilter(int color, ImageView view) {
        // SRC_IN keeps the image's alpha and replaces its colours with color, so the icon's shape
        // is tinted.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sets the font on every TextView in the tree under view.
     */
    public static void setFontForActivity(View view, Typeface tf) {
        if (view instanceof TextView)
            ((TextView) view).setTypeface(tf);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setFontForActivity(((ViewGroup) view).getChildAt(i), tf);
    }

    public static void changeTabsFont(TabLayout tabLayout, Typeface tf) {
        // Only tabs already in the layout get the font; tabs added later keep their own.
        setFontForActivity(tabLayout, tf);
    }

    public static int dpToPixels(Context context, int dp) {
        // 16 dp at a density of 1.5 gives 24 px; the result is rounded, not truncated.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * A touch on any view in the tree other than an EditText hides the keyboard.
     */
    public static void setupUI(final Activity activity, View view) {
        if (!(view instanceof EditText))
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    // Returning false lets the touch continue to the view's own handling.
                    return false;
                }
            });
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                setupUI(activity, ((ViewGroup) view).getChildAt(i));
    }

    /**
     * Earlier entries are kept as a string set under key, so each one is kept once.
     */
    public static void saveAutoCompleteListEntry(String key, String value) {
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // stored instead.
        Set<String> entries = new HashSet<>(getPreferences().getStringSet(key, new HashSet<String>()));
        entries.add(value);
        getPreferences().edit().putStringSet(key, entries).apply();
    }

    public static void setAutoCompleteList(String key, AutoCompleteTextView view) {
        // Entries appear in the set's iteration order, not in the order they were saved.
        view.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(getPreferences().getStringSet(key, new HashSet<String>()))));
    }
}
