/*
 * Reuses AppListAdapter's rows and binding but replaces its store-opening tap with a call to a
 * listener that the screen supplies.
 */
package brasalia.deletecontactrecovery.splashexit.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import brasalia.deletecontactrecovery.splashexit.model.CategoryAppList;

/** Shows a category's apps; a tap is handed to the CatwiseMoreClickListener with its position. */
public class CatwiseMoreAdapter extends AppListAdapter
{
    public interface CatwiseMoreClickListener
    {
        void onclick(View view, int position, boolean isLongClick);
    }

    private final CatwiseMoreClickListener listener;

    public CatwiseMoreAdapter(Context context, ArrayList<CategoryAppList> categoryAppLists, CatwiseMoreClickListener listener)
    {
        super(context, categoryAppLists);
        this.listener = listener;
    }

    @Override
    void onItemClick(View view, int position)
    {
        // isLongClick is always false here, because only the base class's plain click listener
        // reaches onItemClick.
        listener.onclick(view, position, false);
    }
}
