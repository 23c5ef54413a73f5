package brasalia.deletecontactrecovery.splashexit.adapter;

import android.content.Context;

import java.util.ArrayList;

import brasalia.deletecontactrecovery.splashexit.model.AppList;

/** Shows the thank-you dialog's apps, as items of the exit grid. */
public class AppListAdapterShare extends AppListAdapter
{
    public AppListAdapterShare(Context context, ArrayList<AppList> appLists)
    {
        super(context, appLists);
    }
}
