/*
 * Shows a one-page tutorial built in code: the tutorial text above a button that finishes the
 * activity.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import low.budget.recipes.app.R;

/** The fork tutorial, shown before the first fork; "Got it" closes it. */
public class Tutorial_Slider extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout resource is inflated; the views are created here and the page becomes the
        // content view at the end.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(32, 32, 32, 32);
        TextView text = new TextView(this);
        text.setText(R.string.fork_tutorial_text);
        page.addView(text);
        Button done = new Button(this);
        done.setText(R.string.got_it);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity, so the back stack returns to the screen that started it.
                finish();
            }
        });
        page.addView(done);
        setContentView(page);
    }
}
