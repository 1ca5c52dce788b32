/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: the list of recent conversations,
 * read from MsgService once the view is made and again whenever a conversation changes. A tap
 * goes to the callback; a long press, where filterLongClickAction allows it, offers to pin the
 * conversation to the top (tag bit 0) or to delete it.
 */
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.prilavia.daoxila.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    protected FrameLayout frameLayout;
    protected RecyclerView recyclerView;
    protected RecentContactAdapter adapter;
    protected final List<RecentContact> items = new ArrayList<>();
    /** True once the conversations have been read. */
    protected boolean msgLoaded;
    private TextView emptyHint;
    private RecentContactsCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> contacts) {
            if (msgLoaded) {
                refreshMessages(contacts);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_recent_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initMessageList();
        requestMessages();
        NIMClient.getService(MsgService.class).observeRecentContact(recentObserver, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgService.class).observeRecentContact(recentObserver, false);
        handler.removeCallbacksAndMessages(null);
    }

    protected void findViews() {
        frameLayout = getView().findViewById(R.id.nim_recent_frame);
        recyclerView = getView().findViewById(R.id.nim_recent_list);
        emptyHint = getView().findViewById(R.id.nim_recent_empty);
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
        if (adapter != null) {
            adapter.setCallback(callback);
        }
    }

    protected void initMessageList() {
        adapter = new RecentContactAdapter(items, new RecentContactAdapter.Listener() {
            @Override
            public void onItemClick(RecentContact recent, int position) {
                if (callback != null) {
                    callback.onItemClick(recent);
                }
            }

            @Override
            public void onItemLongClick(RecentContact recent, int position) {
                if (filterLongClickAction(recent, position)) {
                    showLongClickMenu(recent);
                }
            }
        });
        adapter.setCallback(callback);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /** Reads the conversations after the view settles; signed out, none can be read. */
    private void requestMessages() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<RecentContact> contacts = NIMClient.getService(MsgService.class).queryRecentContacts();
                if (contacts == null || !isAdded()) {
                    return;
                }
                msgLoaded = true;
                refreshMessages(contacts);
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    private void refreshMessages(List<RecentContact> contacts) {
        items.clear();
        items.addAll(contacts);
        sortRecentContacts(items);
        notifyDataSetChanged();
        int unread = 0;
        for (RecentContact contact : items) {
            unread += contact.getUnreadCount();
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    /** Newest first. */
    protected void sortRecentContacts(List<RecentContact> list) {
        // Order is by time alone, so a conversation pinned from the long-press menu (tag bit 0)
        // keeps its place by time; the UIKit's own list sorts pinned conversations above the rest
        // before it compares times.
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact first, RecentContact second) {
                return Long.compare(second.getTime(), first.getTime());
            }
        });
    }

    protected void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        emptyHint.setVisibility(items.isEmpty() && msgLoaded ? View.VISIBLE : View.GONE);
    }

    /** Whether a long press on this conversation offers its menu. */
    protected boolean filterLongClickAction(RecentContact recent, int position) {
        return true;
    }

    private void showLongClickMenu(final RecentContact recent) {
        final boolean pinned = (recent.getTag() & 1L) != 0;
        String[] options = {getString(pinned ? R.string.nim_recent_unpin : R.string.nim_recent_pin),
                getString(R.string.nim_recent_delete)};
        new AlertDialog.Builder(requireContext()).setItems(options, (dialog, which) -> {
            MsgService service = NIMClient.getService(MsgService.class);
            if (which == 0) {
                recent.setTag(pinned ? recent.getTag() & ~1L : recent.getTag() | 1L);
                service.updateRecent(recent);
            } else {
                service.deleteRecentContact(recent);
            }
        }).show();
    }
}
