/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: the one-to-one chat screen. It
 * takes the conversation from its intent ("account", "customization"), shows the fragment that
 * fragment() makes in R.id.message_fragment_container under a toolbar, titled with the other
 * account's name, and hands activity results to that fragment.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.prilavia.daoxila.R;

public class P2PMessageActivity extends AppCompatActivity {

    protected String sessionId;
    protected SessionCustomization customization;
    protected MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        initToolBar();
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        messageFragment = fragment();
        getSupportFragmentManager().beginTransaction()
                .replace(messageFragment.getContainerId(), messageFragment).commitAllowingStateLoss();
        requestBuddyInfo();
    }

    protected void initToolBar() {
        setToolBar(R.id.toolbar, new ToolBarOptions());
    }

    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    /** Titles the screen with the other account's name, or its account when it has no profile. */
    protected void requestBuddyInfo() {
        // The title is read only once here; this stub registers no user-info or friend observers,
        // so a profile that arrives or changes later does not retitle the screen as it does in the
        // UIKit's activity.
        NimUserInfo user = NimUIKitImpl.getUserInfoProvider().getUserInfo(sessionId);
        setTitle(user == null ? sessionId : user.getName());
    }

    public void setSubTitle(String subTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subTitle);
        }
    }

    public void setToolBar(int toolBarId, int titleId, int logoId) {
        ToolBarOptions options = new ToolBarOptions();
        options.titleId = titleId;
        options.logoId = logoId;
        setToolBar(toolBarId, options);
    }

    public void setToolBar(int toolBarId, ToolBarOptions options) {
        Toolbar toolbar = findViewById(toolBarId);
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        }
        if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        }
        if (options.logoId != 0) {
            toolbar.setLogo(options.logoId);
        }
        setSupportActionBar(toolbar);
        if (options.isNeedNavigate) {
            toolbar.setNavigationIcon(R.drawable.nim_actionbar_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigateUpClicked();
                }
            });
        }
    }

    public void onNavigateUpClicked() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
