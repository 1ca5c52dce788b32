/*
 * Shows the schedule items the user has not yet added, grouped under header rows, and lets the
 * user pick some and add them in one request. onCreate builds the views, fills mScheduleTypeMap
 * from two string arrays, then requests the list. The response refills mData, which is the same
 * list the adapter renders, inserting a header before each change of type. The adapter's selection
 * events enable or disable the add button. Pressing it posts the selected subTypes as one
 * comma-joined string, then sends a local broadcast so other screens reload, and closes this
 * screen.
 */
package com.prilavia.daoxila.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.AddWeddingScheduleAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.tool.ScheduleTemplate;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SysWeddingScheduleActivity extends PrilaviaBaseActivity {

    private RecyclerView mRecyclerView;
    private LinearLayout mLayoutEmpty;
    private LinearLayout mLayoutAdd;
    /**
     * The adapter is given this exact list instance, so it must be changed in place with
     * clear/addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<ScheduleTemplate> mData = new ArrayList<>();
    private AddWeddingScheduleAdapter mAdapter;
    /**
     * Maps each type key to its display title by pairing the two string arrays index by index;
     * header rows read their typeTitle from it.
     */
    private HashMap<String, String> mScheduleTypeMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wedding_schedule);
        initToolbar();
        initView();
        initData();
        requestData();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysWeddingScheduleActivity.this.finish();
            }
        });

        // The toolbar add action opens the edit screen in ADD mode to create an item by hand
        // rather than choose one from this list.
        toolbar.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SysWeddingScheduleActivity.this, ModifyWeddingScheduleActivity.class);
                intent.putExtra(ModifyWeddingScheduleActivity.TYPE, ModifyWeddingScheduleActivity.ADD);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutEmpty = findViewById(R.id.layout_empty);
        mLayoutAdd = findViewById(R.id.layout_add);
        // Stays disabled until the adapter reports a selection, so no request is sent with nothing
        // chosen.
        mLayoutAdd.setEnabled(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddWeddingScheduleAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemSelectedListener(new AddWeddingScheduleAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, boolean isSelect) {
                // The button's state follows the flag of the most recent event from the adapter.
                if (isSelect) {
                    mLayoutAdd.setEnabled(true);
                } else {
                    mLayoutAdd.setEnabled(false);
                }
            }
        });

        mLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jInfo = new JSONObject();
                try {
                    jInfo.put("userid", CommonUtils.getUserId());
                    // The server receives every chosen subType in one comma-separated field.
                    jInfo.put("subType", getSelectedSubType(mData));
                    PrilaviaRequestManager.getInstance(SysWeddingScheduleActivity.this).addRequest(new PrilaviaStringRequest(
                            "https://api.wedding-tools.example/owner/tools/addSItemTemplate", jInfo, new ResponseListener() {
                        @Override
                        public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                            // The broadcast is sent before finishing so that listening screens
                            // refresh their schedule as this one closes.
                            sendScheduleChangedBroadcast();
                            SysWeddingScheduleActivity.this.finish();
                        }

                        @Override
                        public void onFailure(String response, PrilaviaBaseResult result) {
                            CommonToast.showToast(SysWeddingScheduleActivity.this, result.getMsg());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonToast.showToast(SysWeddingScheduleActivity.this, "网络开小差了");
                        }
                    }), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendScheduleChangedBroadcast() {
        // Receivers match on this action string and the "type" extra, so both must stay in step
        // with them.
        Intent intent = new Intent("com.prilavia.action.edit_wedding_schedule");
        intent.putExtra("type", "add_or_edit_schedule_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Joins the subType of each selected non-header row with commas, e.g. selected "a" and "b"
     * build "a,b," and then become "a,b". It needs at least one match, because the last step
     * deletes the final character.
     */
    private String getSelectedSubType(List<ScheduleTemplate> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ScheduleTemplate data = list.get(i);
            if (data.isSelected && !data.isParentType) {
                sb.append(data.subType).append(",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private void requestData() {
        try {
            JSONObject jInfo = new JSONObject();
            jInfo.put("userid", CommonUtils.getUserId());

            PrilaviaStringRequest request = new PrilaviaStringRequest(
                    "https://api.wedding-tools.example/owner/tools/notAddedSItemList", jInfo,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                            Gson gson = new Gson();
                            PrilaviaDataEntity<List<ScheduleTemplate>> data = gson.fromJson(result.getData(),
                                    new TypeToken<PrilaviaDataEntity<List<ScheduleTemplate>>>() {
                                    }.getType());
                            // Clearing before adding means a reload replaces the rows rather than
                            // appending to them.
                            mData.clear();
                            mData.addAll(getItemWithParentType(data.result));
                            mAdapter.notifyDataSetChanged();

                            // Only an empty result swaps in the empty view; a non-empty result
                            // leaves visibility as the layout set it.
                            if (mData.size() == 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                mLayoutEmpty.setVisibility(View.VISIBLE);
                                mLayoutAdd.setEnabled(false);
                            }
                        }

                        @Override
                        public void onFailure(String response, PrilaviaBaseResult result) {
                            CommonToast.showToast(SysWeddingScheduleActivity.this, result.getMsg());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonToast.showToast(SysWeddingScheduleActivity.this, "网络开小差了");
                }
            });
            // The request is queued with this activity as its tag.
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        String[] types = getResources().getStringArray(R.array.wedding_schedule_type);
        String[] values = getResources().getStringArray(R.array.wedding_schedule_value);

        // Pairs types and values by index, so the values array must be at least as long as the
        // types array.
        for (int i = 0; i < types.length; i++) {
            mScheduleTypeMap.put(types[i], values[i]);
        }
    }

    /**
     * Expects items already grouped by type and inserts a header whenever the type differs from
     * the previous item's. For example, types A, A, B give [header A, A1, A2, header B, B1], and
     * A2 is flagged isLastInGroup when the B header is created.
     */
    private ArrayList<ScheduleTemplate> getItemWithParentType(List<ScheduleTemplate> list) {
        ArrayList<ScheduleTemplate> arrayList = new ArrayList<>();
        // Holds the previous item's type, so a change between neighbours marks a group boundary.
        String type = "";

        for (int i = 0; i < list.size(); i++) {
            ScheduleTemplate originItem = list.get(i);
            if (!originItem.type.equals(type)) {
                ScheduleTemplate data = new ScheduleTemplate();
                data.type = originItem.type;
                data.typeTitle = mScheduleTypeMap.get(data.type);
                data.isParentType = true;
                // Marks the item just before the new header as the end of its group; for the first
                // item, index -1 throws and the empty catch skips the flag.
                try {
                    list.get(i - 1).isLastInGroup = true;
                } catch (Exception e) {
                }
                arrayList.add(data);
            }
            type = originItem.type;
            arrayList.add(originItem);
        }
        return arrayList;
    }
}
