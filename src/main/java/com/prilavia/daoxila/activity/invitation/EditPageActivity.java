/*
 * Lets the user reorder and delete the pages of an invitation in a three-column grid. From there
 * the user can save the new order, move on to a format picker to add a page, or leave. The page
 * list arrives serialized in the "EditPageInfo" bundle. The adapter reports drag moves through
 * sortItem, delete taps through deleteItem and add taps through addItem. Deletions go to the
 * server at once, while the order is sent only on save or add. Three flags track progress:
 * hasSorted (order changed locally), hasSortSaved (order stored) and hasDeleted (a page removed);
 * they decide whether to send the order, whether to return RESULT_OK, and what the back key does.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.invitation.EditPageAdapter;
import com.prilavia.daoxila.blurbehind.BlurBehind;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.invitation.MyInvitationPageEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.sortHelper.OnStartDragListener;
import com.prilavia.daoxila.utils.sortHelper.SimpleItemTouchHelperCallback;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPageActivity extends PrilaviaBaseActivity implements OnStartDragListener,EditPageAdapter.OnPageManipulateListener{

    private RecyclerView editPageRecyclerView;
    private Button saveSortButton;
    private ItemTouchHelper itemTouchHelper;
    private EditPageAdapter editPageAdapter;
    private ArrayList<MyInvitationPageEntity> pageList;
    private String inid, tid;
    /**
     * None of these flags is ever reset, so once the order changes every later save or add sends
     * it.
     */
    private boolean hasSorted, hasSortSaved, hasDeleted;
    private StringBuffer pageSortString;

    /**
     * Set when any page has type "50". It is cleared after deleting a page reported as type 2 and
     * passed to the format picker.
     */
    private boolean hasInvitePage = false;// 记录列表中是否有邀请页（50类型）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_page);

        // The blurred, gray-filtered backdrop is set right after the layout and before the grid is
        // built.
        BlurBehind.getInstance().withFilterColor(Color.parseColor("#999999")).setBackground(EditPageActivity.this);

        initData();
        initView();
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("EditPageInfo");
        if (bundle!=null){
            inid = bundle.getString("inid");
            tid = bundle.getString("tid");
            pageList = (ArrayList<MyInvitationPageEntity>) bundle.getSerializable("pageList");
            // The scan stops at the first page of type "50"; one such page is enough to set the
            // flag.
            for (int i=0;i<pageList.size();i++){
                if (pageList.get(i).pageType.equals("50")){
                    hasInvitePage = true;
                    break;
                }
            }
        }
    }

    private void initView(){
        saveSortButton = findViewById(R.id.save_sort);

        editPageRecyclerView = findViewById(R.id.edit_page_recyclerView);
        editPageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        editPageRecyclerView.setHasFixedSize(true);
        int spanCount = 3; // 3 columns
        // 15dp converted to pixels, used by GridSpacingItemDecoration below for both edges and
        // gaps.
        int spacing = CommonUtils.dp2px(this,15);
        boolean includeEdge = true;
        editPageRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        editPageAdapter = new EditPageAdapter(this, this,this, pageList);
        editPageRecyclerView.setAdapter(editPageAdapter);

        // The callback drives drag moves through the adapter, and onStartDrag below lets the
        // adapter start a drag for a given holder.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(editPageAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(editPageRecyclerView);

        saveSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving joins the current non-empty page ids in adapter order, each followed by a
                // comma; for example ids 11, 12 and 13 give "11,12,13," with the trailing comma
                // kept.
                if (hasSorted){
                    pageSortString = new StringBuffer();
                    for (int i=0;i<editPageAdapter.getPageList().size();i++){
                        if (!TextUtils.isEmpty(editPageAdapter.getPageList().get(i).pageid)){
                            pageSortString.append(editPageAdapter.getPageList().get(i).pageid);
                            pageSortString.append(",");
                        }
                    }
                    sortPage(inid,pageSortString.toString(),false);
                }else {
                    // With nothing reordered there is nothing to send, so Save simply closes with
                    // the custom transition.
                    finish();
                    overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                }
            }
        });
    }

    @Override
    public void deleteItem(int position,int type) {
        // The first listener (cancel) does nothing; the second (delete) sends the deletion for the
        // position captured when the dialog opened.
        new CommonDialog(EditPageActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               deletePage(inid,editPageAdapter.getPageList().get(position).pageid,type,position);
            }
        }, null, "确定删除该页吗？\n删除后不可恢复", "取消", "删除", false).show();
    }

    @Override
    public void sortItem() {
       // Called by the adapter on a drag move; it only marks the order as changed, and nothing is
       // sent until Save or Add.
       hasSorted = true;
    }

    @Override
    public void addItem() {
        // With no reorder, the picker opens and this screen closes, returning RESULT_OK only if a
        // page was deleted.
        if (!hasSorted){
            if (hasDeleted){
                setResult(RESULT_OK);
            }
            ToPickInvitationFormatActivity();
            finish();
        }else if (hasSorted && !hasSortSaved){
            if (hasDeleted){
                setResult(RESULT_OK);
            }
            pageSortString = new StringBuffer();
            for (int i=0;i<editPageAdapter.getPageList().size();i++){
                if (!TextUtils.isEmpty(editPageAdapter.getPageList().get(i).pageid)){
                    pageSortString.append(editPageAdapter.getPageList().get(i).pageid);
                    pageSortString.append(",");
                }
            }
            // An unsaved order is sent silently (toAddPage true) while the picker opens at once;
            // this screen finishes later, when the request succeeds, fails or errors.
            sortPage(inid,pageSortString.toString(),true);
            ToPickInvitationFormatActivity();
        }else if (hasSortSaved){
            // The order is already stored, so RESULT_OK is returned without resending.
            setResult(RESULT_OK);
            ToPickInvitationFormatActivity();
            finish();
        }
    }

    private void ToPickInvitationFormatActivity(){
        // Reuses this screen's own intent, so its extras, including the "EditPageInfo" bundle, go
        // to the picker together with the ids and flags added here.
        Intent intent = getIntent();
        intent.setClass(EditPageActivity.this,PickInvitationFormatActivity.class);
        intent.putExtra("inid",inid);
        intent.putExtra("tid",tid);
        intent.putExtra("isFromEditPage",true);
        intent.putExtra("hasInvitePage",hasInvitePage);
        startActivity(intent);
    }
    // 删除页
    private void deletePage(String inid,String pageid,final int type,final int position){
       // Posts userid, inid and pageid; the adapter list changes only after the server answers
       // with success.
       showLoadingDialog("删除中…");
       JSONObject jsonObject = new JSONObject();
       try {
           jsonObject.put("userid",CommonUtils.getUserId());
           jsonObject.put("inid",inid);
           jsonObject.put("pageid",pageid);
       }catch (JSONException e){
           e.printStackTrace();
       }
       PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://api.wedding-app.example/owner/invitationV2/delPage", jsonObject,new ResponseListener() {
           @Override
           public void onSuccess(String requestUrl, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
              // Type 2 marks the deleted page as the invite page, so the flag passed to the picker
              // is cleared.
              if (type == 2){
                  hasInvitePage = false;
              }
              hasDeleted = true;
              editPageAdapter.remove(position);
              editPageAdapter.notifyItemRemoved(position);
              // Items after the removed one shift down, so they are re-bound: with 6 pages,
              // deleting position 2 leaves 5 and refreshes 5 - 2 = 3 items at positions 2 to 4.
              editPageAdapter.notifyItemRangeChanged(position,editPageAdapter.getItemCount() - position);
              // RESULT_OK is set as soon as any deletion succeeds, so the caller reloads even if
              // the user later discards the reorder.
              setResult(RESULT_OK);
              dismissLoadingDialog();
              CommonToast.showToast(EditPageActivity.this,R.drawable.common_success,"删除成功");
           }
           @Override
           public void onFailure(String requestUrl, PrilaviaBaseResult prilaviaBaseResult) {
              // A rejected or failed deletion leaves the list and flags untouched and only shows a
              // failure toast.
              dismissLoadingDialog();
              CommonToast.showToast(EditPageActivity.this,R.drawable.common_fail,"删除失败");
           }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError volleyError) {
               dismissLoadingDialog();
               CommonToast.showToast(EditPageActivity.this,R.drawable.common_fail,"删除失败");
           }
       });
       PrilaviaRequestManager.getInstance(EditPageActivity.this).addRequest(prilaviaStringRequest,EditPageActivity.this);
    }

    private void sortPage(String inid, String pageSort,final boolean toAddPage){
        // When saving, a loading dialog and toasts are shown; when called from addItem the request
        // runs silently behind the picker.
        if (!toAddPage){
            showLoadingDialog("保存中…");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid",CommonUtils.getUserId());
            jsonObject.put("inid",inid);
            jsonObject.put("pageSort",pageSort);
        }catch (JSONException e){
            e.printStackTrace();
        }
        PrilaviaStringRequest prilaviaStringRequestSortPage = new PrilaviaStringRequest("https://api.wedding-app.example/owner/invitationV2/sortCard", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String requestUrl, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                // A saved order sets hasSortSaved, returns RESULT_OK and closes with the
                // transition.
                if (!toAddPage){
                    hasSortSaved = true;
                    dismissLoadingDialog();
                    CommonToast.showToast(EditPageActivity.this,R.drawable.common_success,"保存成功");
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                }else {
                    // In the add path the screen closes without a toast or dialog, and RESULT_OK
                    // is returned only here on success.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String requestUrl, PrilaviaBaseResult prilaviaBaseResult) {
                // A failed save keeps the screen open so the user can retry; in the add path the
                // screen still closes, without setting a result here.
                if (!toAddPage){
                    dismissLoadingDialog();
                    CommonToast.showToast(EditPageActivity.this,R.drawable.common_fail,"保存失败");
                }else {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!toAddPage){
                    dismissLoadingDialog();
                    CommonToast.showToast(EditPageActivity.this,R.drawable.common_fail,"保存失败");
                }else {
                    finish();
                }
            }
        });
        PrilaviaRequestManager.getInstance(EditPageActivity.this).addRequest(prilaviaStringRequestSortPage,EditPageActivity.this);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so holding the key does not fire the
        // branches again; the press is then consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
           // With no reorder, back closes at once and reports RESULT_OK only if a page was
           // deleted.
           if (!hasSorted){
               if (hasDeleted){
                   setResult(RESULT_OK);
               }
               finish();
               overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
           }else if (hasSorted && !hasSortSaved){
               // An unsaved reorder asks for confirmation; discarding closes without sending the
               // order, and cancel keeps the screen open.
               new CommonDialog(EditPageActivity.this, new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                   }
               }, new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       if (hasDeleted){
                           setResult(RESULT_OK);
                       }
                       finish();
                       overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                   }
               }, null, "确定要放弃本次编辑吗？", "取消", "放弃").show();
           }else if (hasSortSaved){
               // The order is already stored, so back returns RESULT_OK directly.
               setResult(RESULT_OK);
               finish();
               overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
           }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Spreads a fixed spacing over the columns so every cell in a row gets the same total
     * horizontal offset and the gaps stay even.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, the left offset shrinks and the right grows by column; for spanCount
                // 3 and spacing 30 the columns get left/right 30/10, 20/20 and 10/30, so each cell
                // loses 40 and every edge and gap is 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top offset; each later row is spaced by the bottom
                // offset of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0: for spanCount 3 and spacing 30 the columns
                // get left/right 0/20, 10/10 and 20/0, giving 30-pixel gaps between cells.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Top spacing starts from the second row, so the first row sits flush with the
                // top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
