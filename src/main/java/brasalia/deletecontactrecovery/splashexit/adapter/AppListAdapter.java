/*
 * Binds a list of AppList to a RecyclerView whose rows are single TextViews and turns a tapped
 * row's package name into a store intent. onBindViewHolder attaches a click listener that looks up
 * the row's current position and passes it to onItemClick. Subclasses override that
 * package-private hook to redirect taps. The list is kept by reference, not copied, so changes the
 * caller makes to it show up in the adapter.
 */
package brasalia.deletecontactrecovery.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import brasalia.deletecontactrecovery.R;
import brasalia.deletecontactrecovery.splashexit.model.AppList;

/** Shows each app's name in the exit grid; tapping one opens its store page. */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    /**
     * The wildcard lets subclasses pass lists of AppList subtypes, such as CategoryAppList.
     */
    private final ArrayList<? extends AppList> appLists;

    public AppListAdapter(Context context, ArrayList<? extends AppList> appLists)
    {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // An empty anonymous ViewHolder is enough because item_app's root must itself be a
        // TextView, which onBindViewHolder casts itemView to.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        ((TextView) holder.itemView).setText(appLists.get(position).getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The position is read when the click happens, not captured at bind time, so a
                // recycled or moved row still opens the item it currently shows.
                onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return appLists.size();
    }

    void onItemClick(View view, int position)
    {
        String packagename = appLists.get(position).getAppPackageName();
        try
        {
            // The store app's market URI is tried first.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        }
        catch (ActivityNotFoundException anfe)
        {
            // Reached only when no activity handles the market URI. The same package id is then
            // opened as the store's web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }
}
