/*
 * Lets the user type a keyword into a toolbar search box, sends it as a paged search request and
 * shows the returned goods in a two-column list that loads further pages on scroll. Four result
 * views (list, no data, server error, no network) are switched by the hide and show helpers, and
 * all four are hidden when the box empties. getSearchNav is the one request path: the keyboard
 * search action and the no-network retry call it with a reset, while load-more calls it to append
 * the page tracked by currenPage. The cancel button, the back key and a tap on an empty background
 * each close the page with the same transition.
 */
package com.prilavia.daoxila.activity.mall;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.mall.MallAdapter;
import com.prilavia.daoxila.blurbehind.BlurBehind;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.MallGoodsEntity;
import com.prilavia.daoxila.fragment.WeddingMallFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.WeddingTextUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城搜索页
 */

public class MallSearchActivity extends PrilaviaBaseActivity implements
    View.OnClickListener {
  private Toolbar toolbar;
  private EditText searchEdit;
  private InputMethodManager inputMethodManager;

  /**
   * Background area whose touches hide the keyboard and can close the page.
   */
  private View searchLayout;

  private XRecyclerView recycleView;
  /**
   * The three status views below are shown in place of recycleView, at most one at a time, through
   * the show helpers.
   */
  private View commonNoData;
  private View commonNet404;
  private View commonNoNetwork;

  private ImageView searchClear;

  private MallAdapter mAdapter;
  /**
   * Holds only the goods list from the most recent successful response, not the accumulated
   * results.
   */
  private List<MallGoodsEntity> navItemList;

  private int mMaxLenth = 20;// editText最大输入长度

  // 当前请求的页数
  private int currenPage = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mall_search);
    BlurBehind.getInstance().withFilterColor(Color.parseColor("#ffffff"))
        .setBackground(this);
    toolbar = findViewById(R.id.search_toolbar);
    findViewById(R.id.search_cancel).setOnClickListener(this);
    // The search view gets 80% of the screen width, e.g. a 1080 px wide screen gives (int)(1080 *
    // 0.80) = 864 px.
    float width = getResources().getDisplayMetrics().widthPixels;
    View searchView = toolbar.findViewById(R.id.search_view);
    searchView.setLayoutParams(new Toolbar.LayoutParams((int) (width * 0.80),
        ViewGroup.LayoutParams.WRAP_CONTENT));

    searchEdit = findViewById(R.id.search_edit);
    inputMethodManager = (InputMethodManager) searchEdit
        .getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);

    searchLayout = findViewById(R.id.search_layout);
    commonNoNetwork = findViewById(R.id.common_no_network);
    // 弹出键盘
    searchEdit.postDelayed(new Runnable() {

      @Override
      public void run() {
        inputMethodManager.showSoftInput(searchEdit, 0);
      }
    }, 300);
    // Filters the typed text, caps its length at mMaxLenth and shows the clear icon only while the
    // box has text.
    searchEdit.addTextChangedListener(new TextWatcher() {
      private int textLength = 0;

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        // textLength ends up as the filtered text length. afterTextChanged compares it with mMaxLenth.
        textLength = before + count;
        String str = searchEdit.getText().toString();
        String filtered = WeddingTextUtils.stringFilter(str);
        if (!str.equals(filtered)) {
          // setText fires this watcher again; on that pass str already equals its filtered form,
          // so the recursion stops after one level.
          searchEdit.setText(filtered);
        }
        int selectedLength = searchEdit.length();
        // Moves the cursor to the end, since replacing the text would otherwise leave it at the
        // start.
        searchEdit.setSelection(selectedLength);
        textLength = searchEdit.length();

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
        // An empty s here means the box was empty before this edit, so stale result views from an
        // earlier search are hidden.
        if (s.length() == 0) {
          // 编辑框无内容 隐藏recycleview 错误提示等view
          hideAllViews();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Example with mMaxLenth 20: pasting makes the text 25 characters with the cursor at 25,
        // so delete(20, 25) keeps only the first 20.
        if (textLength > mMaxLenth) {
          selectionEnd = searchEdit.getSelectionEnd();
          s.delete(mMaxLenth, selectionEnd);
        }
        if (s.length() > 0) {
          searchClear.setVisibility(View.VISIBLE);
        } else {
          searchClear.setVisibility(View.GONE);
          // 输入框为空 则隐藏 recycleview 等view
          hideAllViews();
        }
      }

      // Cursor end captured just before trimming the over-long text.
      private int selectionEnd = 0;

    });

    // 键盘中的"搜索" 按钮
    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; returning false leaves the event unconsumed for the
        // default editor handling.
        switch (actionId) {
          case EditorInfo.IME_ACTION_SEARCH:
            if (TextUtils.isEmpty(v.getText())) {
              CommonToast.showToast(MallSearchActivity.this,
                  "请输入搜索关键字");
            } else {
              // Letting the toolbar take focus before its children while clearFocus runs keeps
              // focus from passing straight back to the edit text; the later call restores normal
              // child focus.
              toolbar.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
              searchEdit.clearFocus();
              hideAllViews();
              toolbar.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
              // true starts again at page 1 and discards the previous results.
              getSearchNav(v.getText().toString(), true);
            }
            break;
        }

        return false;
      }

    });

    commonNoData = findViewById(R.id.common_no_data);

    commonNet404 = findViewById(R.id.common_network_404);
    searchClear = findViewById(R.id.search_clear);
    searchClear.setOnClickListener(this);

    recycleView = findViewById(R.id.search_recycler_view);
    // Pull-to-refresh is off, so only load-more triggers requests from the list itself.
    recycleView.setPullRefreshEnabled(false);
    recycleView.setLayoutManager(new GridLayoutManager(this, 2));
    recycleView
        .addItemDecoration(new WeddingMallFragment.MyItemDecoration(this, 0));
    mAdapter = new MallAdapter();
    recycleView.setAdapter(mAdapter);
    recycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {

      }

      @Override
      public void onLoadMore() {
        // 加载下一页
        getSearchNav(searchEdit.getText().toString(), false);
      }
    });

    // Hides the keyboard and clears focus with the same toolbar focus switch as the search action;
    // the page closes only when none of the four result views is showing. Returning false leaves
    // the touch unconsumed.
    searchLayout.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // 隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        toolbar.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        searchEdit.clearFocus();
        toolbar.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // 没有任何内容显示时 点击空白处关闭页面
        if (recycleView.getVisibility() == View.GONE
            && commonNoData.getVisibility() == View.GONE
            && commonNet404.getVisibility() == View.GONE
            && commonNoNetwork.getVisibility() == View.GONE) {
          finish();
          overridePendingTransition(R.anim.acitivity_enter,
              R.anim.activity_exit);
        }
        return false;
      }
    });

    // Retry tap: hides the no-network view and repeats the search from page 1, or asks for a
    // keyword if the box is empty.
    commonNoNetwork.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        commonNoNetwork.setVisibility(View.GONE);

        if (TextUtils.isEmpty(searchEdit.getText())) {
          CommonToast.showToast(MallSearchActivity.this,
              "请输入搜索关键字");
        } else {
          toolbar.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
          searchEdit.clearFocus();
          hideAllViews();
          toolbar.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
          getSearchNav(searchEdit.getText().toString(), true);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {

    // Clearing the text runs the watcher, which hides the clear icon and every result view before
    // focus and the keyboard are restored.
    switch (v.getId()) {
      case R.id.search_cancel:
        // 隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(
            searchEdit.getWindowToken(), 0);
        finish();
        overridePendingTransition(R.anim.acitivity_enter,
            R.anim.activity_exit);
        break;
      case R.id.search_clear:
        searchEdit.setText("");
        searchEdit.requestFocus();
        // 弹出键盘
        searchEdit.postDelayed(new Runnable() {

          @Override
          public void run() {
            inputMethodManager.showSoftInput(searchEdit, 0);
          }

        }, 300);

        break;

    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // 监听安卓回退键
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
      // 隐藏键盘
      inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
      finish();
      overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * 搜索商品
   */
  private void getSearchNav(String words, final boolean isRefresh) {
    if (isRefresh) {
      currenPage = 1;
      // Resetting the list's load-more state together with clearing the adapter lets a new keyword
      // page from the start.
      recycleView.reset();
      mAdapter.clearData();
    }
    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    // Without a connection no request is sent; the load-more indicator is stopped and the
    // no-network view appears only if the list is empty.
    if (NetUtils.isNet(this)) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("word", words);
        jsonObject.put("page", currenPage);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      PrilaviaRequestManager.getInstance(this).addRequest(
          new PrilaviaStringRequest("https://api.example/outer/mall/search", jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String str, PrilaviaBaseResult bsBaseResult) {
              // An empty data string changes nothing, not even currenPage.
              if (!TextUtils.isEmpty(bsBaseResult.getData())) {

                PrilaviaDataEntity<List<MallGoodsEntity>> dataEntity = new Gson().fromJson(bsBaseResult.getData(),
                    new TypeToken<PrilaviaDataEntity<List<MallGoodsEntity>>>() {
                    }.getType());
                navItemList = dataEntity.result;
                // A null or empty page falls to showNoDataLayout, which does nothing while earlier
                // pages are still in the adapter.
                if (navItemList != null && navItemList.size() > 0) {
                  if (isRefresh) {
                    mAdapter.updateData(navItemList);
                    recycleView.scrollToPosition(0);
                  } else {
                    mAdapter.addData(navItemList);
                  }
                  showRecycleViewLayout();
                } else {
                  showNoDataLayout();
                }
                // At this point currenPage is the page just fetched; page 1 comes from a new
                // search, not from load-more, so there is no load-more to complete.
                if (currenPage != 1) {
                  recycleView.loadMoreComplete();
                }
                // Advances after any non-empty data string, even when the goods list in it is
                // empty.
                currenPage++;
              }
            }

            @Override
            public void onFailure(String str, PrilaviaBaseResult bsBaseResult) {
              // A failure reported by the response listener shows the server-error view, while a
              // Volley error shows the no-network view.
              recycleView.loadMoreComplete();
              showNet404Layout();
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
              recycleView.loadMoreComplete();
              showNoNetworkLayout();
            }
          })
          , this);
    } else {
      recycleView.loadMoreComplete();
      showNoNetworkLayout();
    }

  }

  /**
   * 隐藏所有View
   */
  private void hideAllViews() {
    recycleView.setVisibility(View.GONE);
    commonNoData.setVisibility(View.GONE);
    commonNet404.setVisibility(View.GONE);
    commonNoNetwork.setVisibility(View.GONE);
  }

  /**
   * 没有数据 显示无数据页
   */
  private void showNoDataLayout() {
    // This helper and the two error helpers act only when the adapter holds no items, so an empty
    // or failed later page keeps the goods already loaded on screen.
    if (mAdapter.getItemCount() == 0) {
      recycleView.setVisibility(View.GONE);
      commonNoData.setVisibility(View.VISIBLE);
      commonNet404.setVisibility(View.GONE);
      commonNoNetwork.setVisibility(View.GONE);
    }
  }

  /**
   * 网络错误 显示无网络页面
   */
  private void showNoNetworkLayout() {
    if (mAdapter.getItemCount() == 0) {
      recycleView.setVisibility(View.GONE);
      commonNoData.setVisibility(View.GONE);
      commonNet404.setVisibility(View.GONE);
      commonNoNetwork.setVisibility(View.VISIBLE);
    }

  }

  /**
   * 有数据 显示 recycleview
   */
  private void showRecycleViewLayout() {
    // Unlike the other helpers this one is unconditional, since it is only called after items were
    // added.
    recycleView.setVisibility(View.VISIBLE);
    commonNoData.setVisibility(View.GONE);
    commonNet404.setVisibility(View.GONE);
    commonNoNetwork.setVisibility(View.GONE);
  }

  private void showNet404Layout() {
    if (mAdapter.getItemCount() == 0) {
      recycleView.setVisibility(View.GONE);
      commonNoData.setVisibility(View.GONE);
      commonNet404.setVisibility(View.VISIBLE);
      commonNoNetwork.setVisibility(View.GONE);
    }

  }
}
