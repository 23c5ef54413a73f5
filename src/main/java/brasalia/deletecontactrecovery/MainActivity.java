/*
 * Entry screen. The button reads the typed text when tapped and starts ActivityCatwiseMore with it
 * as the "category" extra. Back starts ExitActivity instead of leaving. No state is kept between
 * taps.
 */
package brasalia.deletecontactrecovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import brasalia.deletecontactrecovery.splashexit.activity.ActivityCatwiseMore;
import brasalia.deletecontactrecovery.splashexit.activity.ExitActivity;

/** Launcher: opens the apps of a typed category; Back opens the exit screen. */
public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Declared final so the anonymous listener can read it. The text is read at tap time, not
        // at creation.
        final EditText et_category = findViewById(R.id.et_category);
        findViewById(R.id.btn_category).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, ActivityCatwiseMore.class)
                        .putExtra("category", et_category.getText().toString()));
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed() is not called, so Back never finishes this screen by itself.
        startActivity(new Intent(this, ExitActivity.class));
    }
}
