/*
 * Mutable static state shared across screens: the server base URL and two request paths, the last
 * exit and category app lists, a rate flag and the privacy-policy URL. Alongside these sit a
 * connectivity check and helpers over one SharedPreferences file. The values outlive any activity,
 * so they persist for the whole process.
 */
package brasalia.deletecontactrecovery.splashexit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import brasalia.deletecontactrecovery.splashexit.model.AppList;
import brasalia.deletecontactrecovery.splashexit.model.CategoryAppList;

/** State shared by the screens, the promotion server's paths and the app's preferences. */
public class Globals
{
    /** The promotion server's base URL; the paths below are appended to it. */
    public static String strServerUrl = "http://localhost:8642/";
    /**
     * Each path is appended to strServerUrl by AppListJSONParser.request. The category path also
     * gets a "?category=" query.
     */
    public static String strURLExitHalf = "exit_apps";
    public static String strServerCategoryGetHalf = "category_apps";

    public static ArrayList<CategoryAppList> categoryAppListArrayList = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();
    public static boolean isRate;
    public static String privacyPolicy;

    public static boolean CheckNet(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so offline reports false instead of throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    private static SharedPreferences getPrefs(Context context)
    {
        // Every helper uses the same private file, named after the package, so a value written by
        // one screen is read by all.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key)
    {
        // A missing key gives the empty-string default, never null.
        return getPrefs(context).getString(key, "");
    }

    public static boolean getPrefBoolean(Context context, String key)
    {
        // A missing key reads as false.
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setPrefString(Context context, String key, String value)
    {
        // apply() writes to disk in the background, but the new value is visible to the next get
        // at once.
        getPrefs(context).edit().putString(key, value).apply();
    }
}
