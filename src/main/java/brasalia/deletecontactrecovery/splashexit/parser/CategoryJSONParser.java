/*
 * Runs the same pipeline as AppListJSONParser for a single category. The category is sent as a
 * query parameter, the reply's data array becomes CategoryAppList objects, and the raw text is
 * cached. The context must implement CategoryListener and always receives either the list or null
 * on failure.
 */
package brasalia.deletecontactrecovery.splashexit.parser;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.deletecontactrecovery.splashexit.global.Globals;
import brasalia.deletecontactrecovery.splashexit.model.CategoryAppList;

/** Requests a category's apps, caches them under "server_category_get_json", hands them to the CategoryListener. */
public class CategoryJSONParser
{
    public interface CategoryListener
    {
        void OnCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList);
    }

    public void InsertCategory(final Context context, final String urlHalf, final String category)
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... voids)
            {
                // Uri.encode escapes reserved characters, so Photo Editor becomes Photo%20Editor
                // and the query stays one parameter.
                return AppListJSONParser.request(urlHalf + "?category=" + Uri.encode(category));
            }

            @Override
            protected void onPostExecute(String response)
            {
                // Stays null when the request fails or the JSON is malformed.
                ArrayList<CategoryAppList> categoryAppLists = null;
                if (response != null)
                {
                    try
                    {
                        categoryAppLists = SetCategoryAppListPropertiesFromJSONArray(new JSONObject(response).getJSONArray("data"));
                        // Cached only after the data array parses, so a malformed reply does not
                        // overwrite an earlier cache.
                        Globals.setPrefString(context, "server_category_get_json", response);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                ((CategoryListener) context).OnCategoryReceived(categoryAppLists);
            }
        }.execute();
    }

    public ArrayList<CategoryAppList> SetCategoryAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException
    {
        ArrayList<CategoryAppList> categoryAppLists = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++)
        {
            JSONObject app = jArray.getJSONObject(i);
            // A missing field throws and drops the whole reply.
            categoryAppLists.add(new CategoryAppList(app.getString("app_name"), app.getString("package_name")));
        }
        return categoryAppLists;
    }
}
