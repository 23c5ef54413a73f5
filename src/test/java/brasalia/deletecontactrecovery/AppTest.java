/*
 * Robolectric tests drive the screens end to end against a local HTTP server started once on the
 * port in Globals.strServerUrl. AsyncTask work runs inline, and the static Globals are reset
 * before each test because they outlive activities. Helpers start a screen after a sticky
 * connectivity broadcast, read a row's text, and report what a screen last started, as a class
 * name or a data URI.
 */
package brasalia.deletecontactrecovery;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import brasalia.deletecontactrecovery.splashexit.activity.ActivityCatwiseMore;
import brasalia.deletecontactrecovery.splashexit.activity.ExitActivity;
import brasalia.deletecontactrecovery.splashexit.global.Globals;
import brasalia.deletecontactrecovery.splashexit.model.AppList;
import brasalia.deletecontactrecovery.splashexit.model.CategoryAppList;
import brasalia.deletecontactrecovery.splashexit.smilerating.SmileRating;
import promotion.PromotionServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * Captured once so that tests which change the base URL are undone in reset.
     */
    private static final String SERVER = Globals.strServerUrl;
    /**
     * A one-app reply in the server's format, written to preferences as an earlier cached
     * response.
     */
    private static final String CACHE = "{\"data\":[{\"app_name\":\"Cached\",\"package_name\":\"c.a\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception
    {
        // This port must match SERVER, since every request is built from Globals.strServerUrl.
        PromotionServer.start(8642);
    }

    @Before
    public void reset()
    {
        // Runs AsyncTask background work inline on the calling thread instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Globals.strServerUrl = SERVER;
        // Statics persist across tests in one process, so the rate flag and both lists start fresh
        // each time.
        Globals.isRate = false;
        Globals.exitAppLists = new ArrayList<>();
        Globals.categoryAppListArrayList = new ArrayList<>();
    }

    /** Starts a screen as Android does, after the sticky connectivity broadcast. */
    private <T extends Activity> T start(Class<T> screen, boolean online)
    {
        if (!online)
        {
            // With no active network, Globals.CheckNet returns false and the screen takes its
            // offline path.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // Sticky, so a receiver registered during the screen's setup is delivered this broadcast
        // as soon as it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Every screen receives the category Photo. setup() runs it through create, start and
        // resume.
        return Robolectric.buildActivity(screen, new Intent().putExtra("category", "Photo")).setup().get();
    }

    private static ExitActivity exit()
    {
        return Robolectric.setupActivity(ExitActivity.class);
    }

    private static String name(RecyclerView grid, int position)
    {
        // Rows are TextViews, and position is a child index, so it only reaches rows that are laid
        // out.
        return ((TextView) grid.getChildAt(position)).getText().toString();
    }

    private static String started(Activity activity)
    {
        // This consumes the intent, so successive calls see successive launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give their class name, and store intents give their data URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void launcherOpensCategoryAndBackOpensExit()
    {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.et_category)).setText("Photo");
        main.findViewById(R.id.btn_category).performClick();
        // peek leaves the intent in place for started() to consume next.
        assertEquals("Photo", shadowOf(main).peekNextStartedActivity().getStringExtra("category"));
        assertEquals(ActivityCatwiseMore.class.getName(), started(main));
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), started(main));
    }

    @Test
    public void categoryOnlineShowsThatCategoryAndTapOpensStore()
    {
        ActivityCatwiseMore activity = start(ActivityCatwiseMore.class, true);
        RecyclerView grid = activity.findViewById(R.id.category_recycle_view);
        // Expects the server to list two Photo apps.
        assertEquals(2, grid.getAdapter().getItemCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Photo", toolbar.getTitle());
        assertEquals("Photo", ((TextView) activity.findViewById(R.id.categorytxt)).getText().toString());
        assertEquals("Collage Maker", name(grid, 1));
        // The raw reply was cached after it parsed.
        assertTrue(Globals.getPrefString(app, "server_category_get_json").contains("Collage Maker"));

        grid.getChildAt(1).performClick();
        // The market URI was recorded, so the web fallback did not run.
        assertEquals("market://details?id=com.example.collagemaker", started(activity));
        ArrayList<View> back = new ArrayList<>();
        // The toolbar's navigation button is found by its content description.
        toolbar.findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoryFailedRequestEmptiesGrid()
    {
        // The base URL no longer points at the started server, so the request fails and the parser
        // reports null.
        Globals.strServerUrl = "http://localhost:1/";
        Globals.categoryAppListArrayList.add(new CategoryAppList("Held", "com.example.held"));
        RecyclerView grid = start(ActivityCatwiseMore.class, true).findViewById(R.id.category_recycle_view);
        // The preloaded entry is gone: a failed request leaves an empty grid, not the held list.
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void offlineScreensShowCacheUnlessMalformed()
    {
        Globals.setPrefString(app, "exit_json", CACHE);
        // Offline, the screen shows the cached exit_json instead of requesting.
        assertEquals("Cached", name(start(ExitActivity.class, false).findViewById(R.id.ad_inter_recycle_view), 0));
        Globals.setPrefString(app, "server_category_get_json", CACHE);
        assertEquals("Cached", name(start(ActivityCatwiseMore.class, false).findViewById(R.id.category_recycle_view), 0));

        // Truncated JSON fails to parse, and the test expects no adapter at all rather than an
        // empty one.
        Globals.setPrefString(app, "server_category_get_json", "{\"data\":");
        RecyclerView grid = start(ActivityCatwiseMore.class, false).findViewById(R.id.category_recycle_view);
        assertNull(grid.getAdapter());
    }

    @Test
    public void exitOnlineShowsServerAppsOnConnectivityChange()
    {
        ExitActivity activity = exit();
        // A non-sticky broadcast after setup. Idling the main looper delivers it, and the reply is
        // handled.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.ad_inter_recycle_view);
        // The server's five apps end up in the shared Globals list.
        assertEquals(5, Globals.exitAppLists.size());
        assertTrue(Globals.getPrefString(app, "exit_json").contains("Block Puzzle"));

        grid.getChildAt(4).performClick();
        assertEquals("market://details?id=com.example.blockpuzzle", started(activity));
        activity.findViewById(R.id.ll_privacypolicy).performClick();
        // The privacy link opens the URL the server sent as privacy_policy.
        assertEquals("http://localhost:8642/privacy_policy", started(activity));
    }

    @Test
    public void exitPanelNoBackAndHome()
    {
        ExitActivity activity = exit();
        View panel = activity.findViewById(R.id.exit_dialog);
        activity.findViewById(R.id.btnNo).performClick();
        // No hides the panel, and Back then shows it again instead of leaving.
        assertEquals(View.GONE, panel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());

        activity.findViewById(R.id.btnHome).performClick();
        assertTrue(activity.isFinishing());
        // Home restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        assertNotEquals(0, shadowOf(activity).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(MainActivity.class.getName(), started(activity));
        shadowOf(getMainLooper()).idleFor(1500, MILLISECONDS);
        // Even past the 1500 ms rate-dialog delay, the finishing screen shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void yesShowsAtMostFourApps()
    {
        // Six apps are preloaded, and the thank-you dialog's grid takes at most four of them.
        for (int i = 0; i < 6; i++)
        {
            Globals.exitAppLists.add(new AppList("App " + i, "com.example.app" + i));
        }
        exit().findViewById(R.id.btnYes).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.thankyou_recycle_view);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void rateDialogNeedsAChoiceThenOpensStore()
    {
        ExitActivity activity = exit();
        shadowOf(getMainLooper()).idleFor(1400, MILLISECONDS);
        // The rate dialog is not yet showing at 1400 ms but appears after 100 ms more.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(100, MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_rateNow).performClick();
        // Rate Now without a choice only shows a toast, and the dialog stays open.
        assertEquals("Please Select Rating.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        SmileRating rating = dialog.findViewById(R.id.ratingView);
        StringBuilder told = new StringBuilder();
        // Records the level and the reselected flag of each callback.
        rating.setOnRatingSelectedListener((level, reselected) -> told.append(level).append(reselected));
        rating.getChildAt(3).performClick();
        rating.getChildAt(3).performClick();
        // Tapping child 3 twice reports level 4 both times, with reselected false and then true.
        assertEquals("4false4true", told.toString());
        assertEquals(3, rating.getSelectedSmile());
        dialog.findViewById(R.id.tv_rateNow).performClick();
        // With a choice, Rate Now opens this app's own market page and dismisses the dialog.
        assertEquals("market://details?id=brasalia.deletecontactrecovery", started(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogClosesAndShowsOncePerProcessAndNeverWhenRated()
    {
        exit();
        shadowOf(getMainLooper()).idleFor(1500, MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivCloseRate).performClick();
        assertFalse(dialog.isShowing());
        exit();
        shadowOf(getMainLooper()).idleFor(1500, MILLISECONDS);
        // The same dialog is still the latest, so a second exit screen in this process showed
        // none.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        Globals.isRate = false;
        // With the in-memory flag cleared, the saved isRate preference alone suppresses the
        // dialog. commit() writes before the next screen reads it.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("isRate", true).commit();
        exit();
        shadowOf(getMainLooper()).idleFor(1500, MILLISECONDS);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
