/*
 * The constructor adds one equal-width TextView per name, and each child's click calls
 * selectSmiley with its index. The chosen index is also the child's position, so it selects and
 * deselects views directly. Both listeners are optional, and each is told on every tap, including
 * a repeat tap on the current smiley.
 */
package brasalia.deletecontactrecovery.splashexit.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasalia.deletecontactrecovery.R;

/**
 * A row of five smileys, from terrible (0) to great (4), each a placeholder circle with its word.
 * Tapping one selects it and tells both listeners; getSelectedSmile() is -1 before any choice.
 */
public class SmileRating extends LinearLayout
{
    public interface OnSmileySelectionListener
    {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener
    {
        void onRatingSelected(int level, boolean reselected);
    }

    /**
     * Array order sets each index, from 0 for Terrible to 4 for Great. The number of entries is
     * the number of children built.
     */
    private static final String[] SMILEY_NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};

    /**
     * -1 means nothing is chosen. Any other value is a valid child index.
     */
    private int selectedSmile = -1;
    private OnSmileySelectionListener onSmileySelectionListener;
    private OnRatingSelectedListener onRatingSelectedListener;

    public SmileRating(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Converts 56 dp to pixels. At density 2.0 that is 112 px of height.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < SMILEY_NAMES.length; i++)
        {
            // Copied into a final local so each listener keeps its own index.
            final int smiley = i;
            TextView smileyView = new TextView(context);
            smileyView.setText(SMILEY_NAMES[i]);
            smileyView.setTextColor(0xFF212121);
            smileyView.setGravity(Gravity.CENTER);
            smileyView.setBackgroundResource(R.drawable.smiley_background);
            smileyView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    selectSmiley(smiley);
                }
            });
            // Width 0 with weight 1 splits the row equally among the five children.
            addView(smileyView, new LayoutParams(0, size, 1));
        }
    }

    private void selectSmiley(int smiley)
    {
        // Computed before selectedSmile is overwritten. Tapping index 3 twice gives false, then
        // true.
        boolean reselected = smiley == selectedSmile;
        if (selectedSmile != -1)
        {
            // On a reselect this clears the same child that the next step selects again.
            getChildAt(selectedSmile).setSelected(false);
        }
        selectedSmile = smiley;
        getChildAt(smiley).setSelected(true);
        if (onSmileySelectionListener != null)
        {
            onSmileySelectionListener.onSmileySelected(smiley, reselected);
        }
        if (onRatingSelectedListener != null)
        {
            // Levels are one-based: smiley 3 (Good) is reported as 4.
            onRatingSelectedListener.onRatingSelected(smiley + 1, reselected);
        }
    }

    public int getSelectedSmile()
    {
        return selectedSmile;
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener)
    {
        onSmileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener)
    {
        onRatingSelectedListener = listener;
    }
}
