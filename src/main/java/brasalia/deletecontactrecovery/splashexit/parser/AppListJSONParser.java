/*
 * Fetches the server's reply on a background thread, then parses it on the main thread. The
 * reply's data array becomes AppList objects, the global privacy-policy URL is updated, and the
 * raw text is stored in preferences. The context must implement AppListListener: it is cast and
 * called in every outcome, receiving null when the request or parsing fails. request is also used
 * by CategoryJSONParser.
 */
package brasalia.deletecontactrecovery.splashexit.parser;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.deletecontactrecovery.splashexit.global.Globals;
import brasalia.deletecontactrecovery.splashexit.model.AppList;

/** Requests the exit apps, caches the response under "exit_json" and hands them to the AppListListener. */
public class AppListJSONParser
{
    public interface AppListListener
    {
        void OnAppListReceived(ArrayList<AppList> appLists, boolean isExit);
    }

    /**
     * isExit is passed back unchanged so a single listener can tell which call answered.
     */
    public void SelectAllApps(final Context context, final String urlHalf, final boolean isExit)
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... voids)
            {
                return request(urlHalf);
            }

            @Override
            protected void onPostExecute(String response)
            {
                // Stays null on network failure or malformed JSON, and the listener must handle
                // that.
                ArrayList<AppList> appLists = null;
                if (response != null)
                {
                    try
                    {
                        JSONObject json = new JSONObject(response);
                        appLists = SetAppListPropertiesFromJSONArray(json.getJSONArray("data"));
                        // When the key is absent, the current value is kept rather than cleared.
                        Globals.privacyPolicy = json.optString("privacy_policy", Globals.privacyPolicy);
                        // Written only after the data array has parsed, so a malformed reply does
                        // not replace an earlier cached copy.
                        Globals.setPrefString(context, "exit_json", response);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                ((AppListListener) context).OnAppListReceived(appLists, isExit);
            }
        }.execute();
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException
    {
        ArrayList<AppList> appLists = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++)
        {
            JSONObject app = jArray.getJSONObject(i);
            // getString throws on a missing field, which discards the whole reply rather than
            // skipping one entry.
            appLists.add(new AppList(app.getString("app_name"), app.getString("package_name")));
        }
        return appLists;
    }

    /** Returns the promotion server's answer at urlHalf, or null when the request fails. */
    static String request(String urlHalf)
    {
        try
        {
            // The \A delimiter makes the whole stream a single token. An empty body has no token
            // and yields the empty string, which then fails JSON parsing.
            Scanner scanner = new Scanner(new URL(Globals.strServerUrl + urlHalf).openStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e)
        {
            e.printStackTrace();
            // null means the request itself failed, as distinct from an empty body.
            return null;
        }
    }
}
