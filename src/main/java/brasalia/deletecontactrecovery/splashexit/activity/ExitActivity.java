/*
 * Runs the exit screen: a four-column grid of promoted apps, a slide-up confirm panel, a one-time
 * rate prompt and a thank-you dialog that leaves the app. Back reveals the confirm panel. "No"
 * hides it, and "yes" opens the thank-you dialog, whose done button sends the user home and ends
 * the process. setNetworkdetail fills the grid from AppListJSONParser when online, with the result
 * reaching Globals.exitAppLists through OnAppListReceived, or from the "exit_json" cache when
 * offline. The connectivity receiver is registered only between onResume and onPause. The
 * thank-you dialog draws its picks from the shared Globals.exitAppLists.
 */
package brasalia.deletecontactrecovery.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.deletecontactrecovery.R;
import brasalia.deletecontactrecovery.splashexit.adapter.AppListAdapter;
import brasalia.deletecontactrecovery.splashexit.adapter.AppListAdapterShare;
import brasalia.deletecontactrecovery.splashexit.global.Globals;
import brasalia.deletecontactrecovery.splashexit.global.NetworkChangeReceiver;
import brasalia.deletecontactrecovery.splashexit.model.AppList;
import brasalia.deletecontactrecovery.splashexit.parser.AppListJSONParser;
import brasalia.deletecontactrecovery.splashexit.smilerating.SmileRating;

public class ExitActivity extends AppCompatActivity implements AppListJSONParser.AppListListener
{
    RelativeLayout exit_dialog;
    TextView no, yes, btnHome;
    AppListJSONParser objAppListJSONParser;
    RecyclerView ad_exit_recycle_view;
    /**
     * Static, so it outlives this activity and is shared across instances. ShowThankYouDialog
     * clears and refills it each time it runs.
     */
    public static ArrayList<AppList> thankyouArrayList = new ArrayList<>();
    BroadcastReceiver mNetworkBroadcastReceiver;

    LinearLayout ll_privacypolicy;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        objAppListJSONParser = new AppListJSONParser();

        ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view);
        ad_exit_recycle_view.setHasFixedSize(true);
        ad_exit_recycle_view.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(gridLayoutManager);

        ll_privacypolicy = findViewById(R.id.ll_privacypolicy);
        ll_privacypolicy.setOnClickListener
                (new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.privacyPolicy + "")));
                    }
                });

        no = findViewById(R.id.btnNo);
        yes = findViewById(R.id.btnYes);
        btnHome = findViewById(R.id.btnHome);
        exit_dialog = findViewById(R.id.exit_dialog);
        exit_dialog.setSelected(true);

        btnHome.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("WrongConstant")
            public void onClick(View view)
            {
                finish();
                // Relaunches this app's launcher activity, and FLAG_ACTIVITY_CLEAR_TOP clears any
                // activities above an existing instance of it. getLaunchIntentForPackage returns
                // null when the package has no launcher entry, and addFlags would then throw.
                Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
            }
        });

        yes.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ShowThankYouDialog(ExitActivity.this);
            }
        });

        no.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The panel is hidden only when it is visible, so repeated taps don't replay the
                // slide-down animation.
                if (exit_dialog.getVisibility() == View.VISIBLE) {
                    exit_dialog.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_bottom_slide_down));
                    exit_dialog.setVisibility(View.GONE);
                }
            }
        });

        // The rate prompt appears at most once per process, through Globals.isRate, and not at all
        // when the "isRate" preference is true. It is posted 1500 ms later, and isFinishing()
        // stops it from showing over an activity that is already closing.
        if (!Globals.isRate && !Globals.getPrefBoolean(this, "isRate"))
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    if (!isFinishing()) ShowRateDialog(ExitActivity.this);
                }
            }, 1500);
        }
    }

    private void ShowRateDialog(Context context)
    {
        // The flag is set when the dialog is shown, not when the user rates, so closing the dialog
        // without rating also counts as done for this process.
        Globals.isRate = true;

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dailog);
        // The dialog is not cancelable, so back does nothing; the close icon and a completed "rate
        // now" are the only ways out.
        dialog.setCancelable(false);

        final ImageView ivCloseRate = dialog.findViewById(R.id.ivCloseRate);
        final TextView tv_rateNow = dialog.findViewById(R.id.tv_rateNow);

        final SmileRating mSmileRating = dialog.findViewById(R.id.ratingView);
        mSmileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                // -1 means no smiley selected, 0..4 run from terrible to great
                switch (smiley) {
                    case 1:
                        Log.i(" ", "Bad");
                        break;
                    case 3:
                        Log.i(" ", "Good");
                        break;
                    case 4:
                        Log.i(" ", "Great");
                        break;
                    case 2:
                        Log.i(" ", "Okay");
                        break;
                    case 0:
                        Log.i(" ", "Terrible");
                        break;
                    case -1:
                        Log.i(" ", "None");
                        break;
                }
            }
        });
        mSmileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                Log.i("", "Rated as: " + level + " - " + reselected);
            }
        });

        tv_rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // getSelectedSmile() returns -1 until a face is picked. An unrated tap therefore
                // only shows a toast and keeps the dialog open.
                if (mSmileRating.getSelectedSmile() == -1) {
                    Toast.makeText(ExitActivity.this, "Please Select Rating.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Any exception from starting the market intent reaches the catch, not only a
                    // missing store app. finally dismisses the dialog in both cases.
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                    } catch (Exception e)
                    {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    } finally {
                        dialog.dismiss();
                    }
                }
            }
        });

        ivCloseRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void ShowThankYouDialog(Context context)
    {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thankyou);
        dialog.setCancelable(false);

        RecyclerView thankyou_recycle_view = dialog.findViewById(R.id.thankyou_recycle_view);
        thankyou_recycle_view.setHasFixedSize(true);
        thankyou_recycle_view.setLayoutFrozen(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        thankyou_recycle_view.setLayoutManager(gridLayoutManager);

        // Cleared first so that reopening the dialog does not pile up entries from earlier
        // openings.
        thankyouArrayList.clear();

        // Shuffles the shared list in place, so its order changes for everything holding that
        // list, not only this dialog.
        Collections.shuffle(Globals.exitAppLists);

        if(Globals.exitAppLists.size() > 0)
        {
            // Only the first four shuffled entries are copied. For example, ten apps give four
            // picks, two give two, and none gives an empty grid.
            for(int i=0; i<Globals.exitAppLists.size(); i++)
            {
                if(i < 4)
                {
                    thankyouArrayList.add(Globals.exitAppLists.get(i));
                }
            }
            Log.e("SIZE", thankyouArrayList.size()+"");
        }
        thankyou_recycle_view.setAdapter(new AppListAdapterShare(context, thankyouArrayList));

        ImageView iv_finaldone = dialog.findViewById(R.id.iv_finaldone);

        iv_finaldone.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v)
            {
                // Brings the home screen to the front before finish() and System.exit(0) end the
                // activity and the process.
                Intent intent = new Intent (Intent.ACTION_MAIN);
                intent.addCategory (Intent.CATEGORY_HOME);
                intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity (intent);
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setNetworkdetail()
    {
        if(Globals.CheckNet(this))
        {
            // The held list is shown at once while the new request runs; OnAppListReceived then
            // rebinds the grid with the fresh result.
            if (Globals.exitAppLists.size() > 0)
            {
                setRecyclerView(Globals.exitAppLists);
            }

            requestAppList(true);
        }
        else
            {
            showMoreApps();
        }
    }
    /**
     * isExit is passed to the parser and handed back in OnAppListReceived, which acts only when it
     * is true.
     */
    private void requestAppList(boolean isExit)
    {
        if(isExit)
        {
            objAppListJSONParser.SelectAllApps(this, Globals.strURLExitHalf, isExit);
        }
        else
        {
            objAppListJSONParser.SelectAllApps(this, Globals.strURLExitHalf, isExit);
        }
    }
    @Override
    public void OnAppListReceived(ArrayList<AppList> appMasters, boolean isExit)
    {
        if(isExit)
        {
            // A null result becomes an empty list, so the grid clears and later reads of
            // Globals.exitAppLists, including the thank-you shuffle, never meet null.
            if(appMasters != null)
            {
                Globals.exitAppLists = appMasters;
            }
            else
            {
                Globals.exitAppLists = new ArrayList<>();
            }
            setRecyclerView(Globals.exitAppLists);
        }
    }
    private void showMoreApps()
    {
        String strResponse = Globals.getPrefString(this, "exit_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try
            {
                JSONObject json = new JSONObject(strResponse);
                JSONArray jArray = json.getJSONArray("data");

                if(jArray.length() != 0)
                {
                    // Unlike the category screen, the cached list is bound directly and not stored
                    // in Globals.exitAppLists. The thank-you dialog therefore still draws from
                    // whatever that list already holds.
                    setRecyclerView(objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    private void setRecyclerView(ArrayList<AppList> lstAppLists)
    {
        ad_exit_recycle_view.setAdapter(new AppListAdapter(this, lstAppLists));
    }

    /**
     * Back never leaves this activity, since super is not called. It only reveals the exit panel
     * when it is hidden, and does nothing while the panel is showing.
     */
    public void onBackPressed()
    {
        if (exit_dialog.getVisibility() == View.GONE) {
            exit_dialog.setVisibility(View.VISIBLE);
            exit_dialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A receiver is registered on each resume and unregistered in onPause. The pair must stay
        // balanced, or unregisterReceiver throws.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
}
