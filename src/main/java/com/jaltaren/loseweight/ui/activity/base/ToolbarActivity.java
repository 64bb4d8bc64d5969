/*
 * Wraps each content layout in a vertical LinearLayout under the toolbar layout, with the content
 * taking the height that is left. It then hands the toolbar and its title view to initToolbar. The
 * back arrow is added later, in onPostCreate, so backEnabled only has to be set during onCreate.
 * Clicking the navigation icon finishes the activity.
 */
package com.jaltaren.loseweight.ui.activity.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.loseweight.R;

/**
 * A screen under a Toolbar with a centred title; backEnabled shows the back arrow.
 */
public class ToolbarActivity extends BaseActivity {

    protected boolean backEnabled;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.toolbar, root, true);
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        // Height 0 with weight 1 gives the content all the space left under the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        initToolbar(toolbar, toolbarTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A screen that never called setContentView(int) has no toolbar, so there is nothing to
        // set up.
        if (toolbar == null) {
            return;
        }
        if (backEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_title_back);
        }
        // The listener is set whether or not backEnabled is, but without a navigation icon there
        // is nothing to press.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets up the toolbar and its title; called once the toolbar is in place, in setContentView.
     */
    protected void initToolbar(Toolbar toolbar, TextView title) {
        setToolbarTitle(title);
    }

    /**
     * Sets the title's text.
     */
    protected void setToolbarTitle(TextView title) {
    }
}
