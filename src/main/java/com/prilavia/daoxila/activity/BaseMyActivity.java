package com.prilavia.daoxila.activity;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;

/**
 * Base of the "my" pages that carry their own toolbar (id toolbar): once the content is set, the
 * toolbar gets the common header menu (group 0, its "more" item opening the jump menu), the back
 * arrow closes the page, and initToolbar lets the page fill in its title.
 */
public class BaseMyActivity extends PrilaviaBaseActivity {

    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.inflateMenu(R.menu.menu_my_common_header);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.more) {
                    showFlowMenu(toolbar);
                }
                return true;
            }
        });
        initToolbar(toolbar);
    }

    /**
     * Lets the page set up its toolbar (title, tabs); the default leaves it as laid out.
     */
    protected void initToolbar(Toolbar toolbar) {
    }
}
