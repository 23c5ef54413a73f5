/*
 * Shows a two-column grid of apps for one category, titled by the "category" intent extra, and
 * opens the store page of the app the user taps. While the screen is resumed it keeps a
 * connectivity receiver registered, and setNetworkdetail picks where the list comes from. Online,
 * it shows any list already held in Globals at once and asks CategoryJSONParser for a fresh one,
 * which arrives through OnCategoryReceived. Offline, it parses the JSON cached under
 * "server_category_get_json". Every path stores the list in Globals.categoryAppListArrayList
 * before binding it, so click positions index that shared list.
 */
package brasalia.deletecontactrecovery.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.deletecontactrecovery.R;
import brasalia.deletecontactrecovery.splashexit.adapter.CatwiseMoreAdapter;
import brasalia.deletecontactrecovery.splashexit.global.Globals;
import brasalia.deletecontactrecovery.splashexit.global.NetworkChangeReceiver;
import brasalia.deletecontactrecovery.splashexit.model.CategoryAppList;
import brasalia.deletecontactrecovery.splashexit.parser.CategoryJSONParser;

public class ActivityCatwiseMore extends AppCompatActivity implements CategoryJSONParser.CategoryListener, CatwiseMoreAdapter.CatwiseMoreClickListener
{
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private Context mContext;
    String cid;

    RecyclerView category_recycle_view;
    Toolbar toolbar;
    TextView categorytxt;

    private CategoryJSONParser categoryJSONParser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apps_catwise);

        categoryJSONParser = new CategoryJSONParser();

        // The launching intent must carry extras; if getExtras() returns null this line throws.
        // The same string is used as the toolbar title, the header text and the id sent to the
        // server.
        cid = getIntent().getExtras().getString("category");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(cid);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        categorytxt = findViewById(R.id.categorytxt);
        categorytxt.setText(cid);
        mContext = this;

        category_recycle_view = findViewById(R.id.category_recycle_view);
        category_recycle_view.setHasFixedSize(true);
        category_recycle_view.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        category_recycle_view.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new receiver is built and registered on each resume and unregistered in onPause, so
        // the two calls must stay paired. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    public void setNetworkdetail()
    {
        if(Globals.CheckNet(this))
        {
            // Binding the held list first keeps the grid filled while the request is out. The
            // server response later replaces the adapter.
            if(Globals.categoryAppListArrayList.size() > 0)
            {
                setRecyclerView(Globals.categoryAppListArrayList);
            }
            sendCategoryonToServer(cid);
        }
        else
        {
            showPrefCategoryAppList();
        }
    }
    private void showPrefCategoryAppList()
    {
        String strResponse = Globals.getPrefString(this, "server_category_get_json");
        if (!TextUtils.isEmpty(strResponse)) {

            try
            {
                JSONObject json = new JSONObject(strResponse);
                JSONArray jArray = json.getJSONArray("data");

                // An empty "data" array leaves both the grid and the Globals list as they were. A
                // missing key or malformed text ends in the catch.
                if(jArray.length() != 0)
                {
                    Globals.categoryAppListArrayList = categoryJSONParser.SetCategoryAppListPropertiesFromJSONArray(jArray);
                    setRecyclerView(Globals.categoryAppListArrayList);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    private void sendCategoryonToServer(String cid)
    {
        categoryJSONParser.InsertCategory(this, Globals.strServerCategoryGetHalf, cid);
    }
    @Override
    public void OnCategoryReceived(ArrayList<CategoryAppList> categoryAppListArrayList)
    {
        // A null result becomes an empty list, so the grid clears and onclick never indexes null.
        if(categoryAppListArrayList != null)
        {
            Globals.categoryAppListArrayList = categoryAppListArrayList;
        }
        else
        {
            Globals.categoryAppListArrayList = new ArrayList<>();
        }
        setRecyclerView(Globals.categoryAppListArrayList);
    }
    private void setRecyclerView(ArrayList<CategoryAppList> categoryAppListArrayList)
    {
        category_recycle_view.setAdapter(new CatwiseMoreAdapter(this, categoryAppListArrayList, this));
    }
    @Override
    public void onclick(View view, int position, boolean isLongClick)
    {
        // The position comes from an adapter built over this same Globals list. It stays in range
        // as long as the list is not replaced between binding and the tap.
        String pname = Globals.categoryAppListArrayList.get(position).getAppPackageName();
        gotoAppStore(Globals.categoryAppListArrayList.get(position).getAppPackageName(), pname);
    }
    private void gotoAppStore(String appname, String packagename)
    {
        try
        {
            // The market: scheme is tried first. If no installed app handles it,
            // ActivityNotFoundException falls through to the web URL of the same page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }
}
