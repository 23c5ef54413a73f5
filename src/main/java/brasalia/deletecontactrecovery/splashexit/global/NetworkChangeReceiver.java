/*
 * Forwards each connectivity broadcast to the context given at construction. It picks ExitActivity
 * or ActivityCatwiseMore by concrete type, and any other context is ignored. The received context
 * and intent are not inspected, so every delivered broadcast triggers a refresh.
 */
package brasalia.deletecontactrecovery.splashexit.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brasalia.deletecontactrecovery.splashexit.activity.ActivityCatwiseMore;
import brasalia.deletecontactrecovery.splashexit.activity.ExitActivity;

/** On each connectivity broadcast, sticky ones too, runs its screen's setNetworkdetail(). */
public class NetworkChangeReceiver extends BroadcastReceiver
{
    private final Context mActivity;

    public NetworkChangeReceiver(Context activity)
    {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (mActivity instanceof ExitActivity)
        {
            ((ExitActivity) mActivity).setNetworkdetail();
        }
        else if (mActivity instanceof ActivityCatwiseMore)
        {
            ((ActivityCatwiseMore) mActivity).setNetworkdetail();
        }
    }
}
