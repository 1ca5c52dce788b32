/*
 * Provides the form for adding or editing one wedding expense record: an amount, a period tab, a
 * category chosen from a grid, a remark and attached photos. onCreateView runs initView, initData
 * and initListener in that order. When newInstance receives a CostItem, the form is prefilled and
 * a delete option appears. Saving goes through compressImage, which compresses only local photos
 * before submitWithPhotos hands everything to SubmitCostViewModel. The observed result of that
 * view model drives the loading dialog and toasts, and finishes the activity with result 901.
 * chooseType is the state shared by the tab clicks, changeTab and the period sent on save.
 */
package com.prilavia.daoxila.activity.tool;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.tool.CostChooseItemAdapter;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.tool.CostItem;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.ImageCompresser;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.widget.pick_album_component.PickAlbumGridV2;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordCostFragment extends Fragment{

    private LinearLayout llBefore;
    private ImageView ivBefore;
    private ImageView ivBeforeArrow;
    private LinearLayout llWedding;
    private ImageView ivWedding;
    private ImageView ivWeddingArrow;
    private LinearLayout llAfter;
    private ImageView ivAfter;
    private ImageView ivAfterArrow;
    private LinearLayout llOther;
    private ImageView ivOther;
    private ImageView ivOtherArrow;
    private ImageView ivSelectedLine;
    private RecyclerView rvList;

    private EditText etInput;
    private EditText etMore;
    private TextView tvNumber;

    /**
     * Index of the selected period tab: 0, 1, 2 or 3, for the before, wedding, after and other
     * tabs. Both changeTab and the save handler switch on it, so any new tab must be added to
     * both.
     */
    private int chooseType = 0;
    /**
     * Category names shown in the grid for each period. They are static, so all instances share
     * them. The other tab (3) has no list of its own.
     */
    public static List<String> beforeList = Arrays.asList(new String[]{"珠宝首饰", "婚纱摄影"});
    public static List<String> weddingList = Arrays.asList(new String[]{"烟酒喜糖", "婚礼跟妆", "婚礼摄像", "婚礼摄影", "婚礼策划",
            "婚礼司仪", "婚礼礼服", "婚车租赁", "婚宴酒店"});
    public static List<String> afterList = Arrays.asList(new String[]{"蜜月旅行"});
    private CostChooseItemAdapter adapter;

    private PickAlbumGridV2 grid;
    private TextView tvDelete;
    private Button btnCancel;
    private Button btnOk;

    private View rootView;

    /**
     * Null when creating a new record. When set, the form is prefilled from it and its id goes
     * with the save and delete requests.
     */
    private CostItem costItem;//传进来的

    private SubmitCostViewModel submitViewModel;

    /**
     * Stores the record under the "costItem" key, which initData reads back. Pass null to open an
     * empty form.
     */
    public static RecordCostFragment newInstance(CostItem costItem) {
        Bundle args = new Bundle();
        args.putSerializable("costItem", costItem);
        RecordCostFragment fragment = new RecordCostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_record_cost, null);
        // The order matters: initData and initListener both use the view fields that initView
        // assigns.
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    private void initView(View rootView){
        etInput = rootView.findViewById(R.id.et_input);
        llBefore = rootView.findViewById(R.id.ll_before);
        ivBefore = rootView.findViewById(R.id.iv_before);
        ivBeforeArrow = rootView.findViewById(R.id.iv_before_arrow);
        llWedding = rootView.findViewById(R.id.ll_wedding);
        ivWedding = rootView.findViewById(R.id.iv_wedding);
        ivWeddingArrow = rootView.findViewById(R.id.iv_wedding_arrow);
        llAfter = rootView.findViewById(R.id.ll_after);
        ivAfter = rootView.findViewById(R.id.iv_after);
        ivAfterArrow = rootView.findViewById(R.id.iv_after_arrow);
        llOther = rootView.findViewById(R.id.ll_other);
        ivOther = rootView.findViewById(R.id.iv_other);
        ivOtherArrow = rootView.findViewById(R.id.iv_other_arrow);
        ivSelectedLine = rootView.findViewById(R.id.iv_selected_line);
        rvList = rootView.findViewById(R.id.rv_list);
        etMore = rootView.findViewById(R.id.et_more);
        tvNumber = rootView.findViewById(R.id.tv_number);
        grid = rootView.findViewById(R.id.grid);
        tvDelete = rootView.findViewById(R.id.tv_delete);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        btnOk = rootView.findViewById(R.id.btn_ok);
    }

    private void initData(){
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        costItem = (CostItem)getArguments().getSerializable("costItem");
        grid.init(getActivity());
        // Four category columns per row, with the list's own vertical scrolling turned off.
        rvList.setLayoutManager(new GridLayoutManager(getActivity(), 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new CostChooseItemAdapter();
        rvList.setAdapter(adapter);
        // Builds the default tab (chooseType 0) so the adapter has a category list before any
        // prefill.
        changeTab();

        submitViewModel = ViewModelProviders.of(this).get(SubmitCostViewModel.class);
        submitViewModel.getPublishResult().observe(this, resource -> {
            // ERROR and EMPTY share one branch: close the dialog and show the message carried by
            // the resource. The getActivity() null checks cover results that arrive after the
            // fragment is detached.
            switch (resource.status){
                case LOADING:
                    ((PrilaviaBaseActivity)getActivity()).showLoadingDialog();
                    break;
                case ERROR:
                case EMPTY:
                    if (getActivity() != null) {
                        ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                        CommonToast.showToast(getActivity(), resource.message);
                    }
                    break;
                case SUCCESS:
                    if (getActivity() != null) {
                        CommonToast.showToast(getActivity(), "保存成功");
                        ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                        getActivity().setResult(901);
                        getActivity().finish();
                    }
                    break;
            }

        });

        // Prefill for editing. The period string selects the tab, and any value other than the
        // three known labels falls back to tab 3. For example, the label used for "other" on save
        // lands in the else branch and gives chooseType 3.
        if(costItem != null) {
            tvDelete.setVisibility(View.VISIBLE);
            etInput.setText(costItem.money + "");
            if(costItem.period.equals("婚前消费")) {
                chooseType = 0;
            }else if(costItem.period.equals("婚礼消费")){
                chooseType = 1;
            }else if(costItem.period.equals("婚后消费")){
                chooseType = 2;
            }else{
                chooseType = 3;
            }
            // changeTab must run before setSelected, because it resets the adapter's selection and
            // replaces its data, which would undo an earlier selection.
            changeTab();
            adapter.setSelected(costItem.catagory);
            if(!TextUtils.isEmpty(costItem.remark)) {
                etMore.setText(costItem.remark);
                // The remark watcher is only attached later, in initListener, so the counter is
                // set by hand here. For example, a 12-character remark shows 12/100.
                tvNumber.setText(costItem.remark.length() + "/100");
            }
            if(!TextUtils.isEmpty(costItem.picUrl)){
                ArrayList<AlbumFile> gridList = new ArrayList<>();
                // picUrl holds comma-separated paths, and each becomes an AlbumFile with only its
                // path set. For example, two paths joined by a comma give two grid entries.
                // Entries starting with "http" are later treated as already uploaded by
                // compressImage.
                String[] imgList = costItem.picUrl.split(",");
                if(imgList != null && imgList.length > 0){
                    for(String img : imgList){
                        AlbumFile photo = new AlbumFile();
                        photo.setPath(img);
                        gridList.add(photo);
                    }
                }
                grid.setData(gridList);
            }
        }
    }

    private void initListener(){
        // tvDelete is only made visible when a costItem was passed, and deleteRecord depends on
        // that because it reads costItem.id.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener is empty; only the second one acts, by deleting the record.
                new CommonDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRecord();
                    }
                }, "删除", "删除本账目？", "取消","确定").show();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String money = etInput.getText().toString().trim();
                // The amount is the only required field; a blank amount stops the save with a
                // toast.
                if(TextUtils.isEmpty(money)){
                    CommonToast.showToast(getActivity(), "请填写账目金额");
                    return;
                }
                String period = null;
                // Maps the tab index back to the period labels that initData compares against.
                // These strings must stay identical in both places, or an edited record reopens on
                // the wrong tab.
                switch (chooseType){
                    case 0://婚前
                        period = "婚前消费";
                        break;
                    case 1://婚礼
                        period = "婚礼消费";
                        break;
                    case 2://婚后
                        period = "婚后消费";
                        break;
                    case 3://其他
                        period = "其他";
                        break;
                }
                // Read as the adapter reports it. On tab 3 the adapter holds an empty list.
                String catagory = adapter.getSelected();
                String remark = etMore.getText().toString().trim();
                // A null id is passed when creating a record; editing passes the existing record's
                // id.
                if(costItem != null){
                    compressImage(costItem.id, money, period, catagory, remark);
                }else {
                    compressImage(null, money, period, catagory, remark);
                }

            }
        });

        llBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType = 0;
                changeTab();
            }
        });

        llWedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType = 1;
                changeTab();
            }
        });

        llAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType = 2;
                changeTab();
            }
        });

        llOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType = 3;
                changeTab();
            }
        });

        etMore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null) {
                    // The counter follows the current remark length; for example, typing three
                    // characters shows 3/100.
                    tvNumber.setText(s.length() + "/100");
                }
            }
        });
    }

    /**
     * 判断用户是否有输入内容
     * @return true: 用户有输入内容
     *         false: 没有内容
     */
    public boolean hasInput(){
        // Checks the amount, then the remark, then the photos. The period tab and category are not
        // counted, so changing only those reports no input.
        if(!TextUtils.isEmpty(etInput.getText().toString().trim())){
            return true;
        }
        if(!TextUtils.isEmpty(etMore.getText().toString().trim())){
            return true;
        }
        ArrayList<AlbumFile> gridList = grid.getData();
        if(gridList != null && gridList.size() > 0){
            return true;
        }
        return false;
    }

    private void compressImage(final String id, final String money, final String period,
                               final String catagory, final String remark){
        // Builds imgList in grid order, then collects local paths (any path not starting with
        // "http") into compressList and records each one's position in indexList. For example, a
        // grid of [remote, local A, local B] gives compressList [A, B] and indexList [1, 2].
        ArrayList<AlbumFile> gridList = grid.getData();
        if(gridList != null && gridList.size() > 0){
            final ArrayList<String> imgList = new ArrayList<>();
            for(int i = 0; i< gridList.size(); i++){
                imgList.add(gridList.get(i).getPath());
            }
            ((PrilaviaBaseActivity)getActivity()).showLoadingDialog("压缩图片中…");
            //判断哪些图片是本地的 需要压缩和上传
            final ArrayList<String> compressList = new ArrayList<>();
            final ArrayList<Integer> indexList = new ArrayList<>();
            for(int i = 0; i< imgList.size(); i++){
                if(!imgList.get(i).startsWith("http")){
                    compressList.add(imgList.get(i));
                    indexList.add(i);
                }
            }
            if(compressList.size() > 0) {
                ImageCompresser.compress(getActivity(), compressList, new ImageCompresser.OnFinishListener() {
                    @Override
                    public void onFinish(ArrayList<String> imageList) {
                       // Puts each compressed result back into the slot its source came from, so
                       // photo order is kept. This needs imageList to come back in the same order
                       // as compressList. With indexList [1, 2], imgList[1] and imgList[2] are
                       // replaced, and imgList[0] stays the remote URL.
                       for(int i = 0; i < imageList.size(); i++){
                           int index = indexList.get(i);
                           // index is an unboxed int, so this calls remove(int) and removes by
                           // position, not by matching an object.
                           imgList.remove(index);
                           imgList.add(index, imageList.get(i));
                       }
                       submitWithPhotos(id, money, period, catagory, remark, imgList);
                    }
                });
            }else {
                submitWithPhotos(id, money, period, catagory, remark, imgList);
            }
        }else {
            // With no photos, null rather than an empty list is passed on.
            submitWithPhotos(id, money, period, catagory, remark, null);
        }

    }

    /**
     * Sends the user id, city code, record id and a fixed app id. Success sets the same result
     * code, 901, as a successful save, so the calling screen gets one code for both outcomes.
     */
    private void deleteRecord(){
        try {
            ((PrilaviaBaseActivity)getActivity()).showLoading();

            JSONObject json = new JSONObject();
            json.put("userid", CommonUtils.getUserId());
            json.put("cityCode", SpUtil.getInstance().getCityCode());
            json.put("id", costItem.id);//条目id

            json.put("appId", "8");
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/owner/tools/delExpend", json,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                            if(getActivity() != null) {
                                ((PrilaviaBaseActivity)getActivity()).dismissLoadingDialog();
                                getActivity().setResult(901);
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onFailure(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                            if(getActivity() != null) {
                                ((PrilaviaBaseActivity)getActivity()).dismissLoadingDialog();
                                // A failure with an empty message closes the loader without
                                // showing any toast.
                                if(!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                                    CommonToast.showToast(getActivity(), prilaviaBaseResult.getMsg());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if(getActivity() != null) {
                        ((PrilaviaBaseActivity)getActivity()).dismissLoadingDialog();
                        CommonToast.showToast(getActivity(), "网络开小差了");
                    }
                }
            });

            PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitWithPhotos(String id, String money, String period, String catagory,
                                  String remark, ArrayList<String> imgList){
        // This call triggers the publish result that the observer set up in initData reacts to.
        submitViewModel.publishForResult(id, money, period, catagory, remark, imgList);
    }

    /**
     * Shows the chosen tab's "_f" icon and its arrow, and sets the other three to "_n" icons with
     * hidden arrows. Tabs 0 to 2 clear the selection before loading that period's categories. Tab
     * 3 hides the grid and gives the adapter an empty list without calling resetSelected.
     */
    private void changeTab(){
        switch (chooseType){
            case 0://婚前
                ivBefore.setImageResource(R.drawable.before_record_f);
                ivBeforeArrow.setVisibility(View.VISIBLE);
                ivWedding.setImageResource(R.drawable.wedding_record_n);
                ivWeddingArrow.setVisibility(View.INVISIBLE);
                ivAfter.setImageResource(R.drawable.after_record_n);
                ivAfterArrow.setVisibility(View.INVISIBLE);
                ivOther.setImageResource(R.drawable.more_record_n);
                ivOtherArrow.setVisibility(View.INVISIBLE);
                ivSelectedLine.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);
                adapter.resetSelected();
                adapter.replaceData(beforeList);
                break;
            case 1://婚礼
                ivBefore.setImageResource(R.drawable.before_record_n);
                ivBeforeArrow.setVisibility(View.INVISIBLE);
                ivWedding.setImageResource(R.drawable.wedding_record_f);
                ivWeddingArrow.setVisibility(View.VISIBLE);
                ivAfter.setImageResource(R.drawable.after_record_n);
                ivAfterArrow.setVisibility(View.INVISIBLE);
                ivOther.setImageResource(R.drawable.more_record_n);
                ivOtherArrow.setVisibility(View.INVISIBLE);
                ivSelectedLine.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);
                adapter.resetSelected();
                adapter.replaceData(weddingList);
                break;
            case 2://婚后
                ivBefore.setImageResource(R.drawable.before_record_n);
                ivBeforeArrow.setVisibility(View.INVISIBLE);
                ivWedding.setImageResource(R.drawable.wedding_record_n);
                ivWeddingArrow.setVisibility(View.INVISIBLE);
                ivAfter.setImageResource(R.drawable.after_record_f);
                ivAfterArrow.setVisibility(View.VISIBLE);
                ivOther.setImageResource(R.drawable.more_record_n);
                ivOtherArrow.setVisibility(View.INVISIBLE);
                ivSelectedLine.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);
                adapter.resetSelected();
                adapter.replaceData(afterList);
                break;
            case 3://其他
                ivBefore.setImageResource(R.drawable.before_record_n);
                ivBeforeArrow.setVisibility(View.INVISIBLE);
                ivWedding.setImageResource(R.drawable.wedding_record_n);
                ivWeddingArrow.setVisibility(View.INVISIBLE);
                ivAfter.setImageResource(R.drawable.after_record_n);
                ivAfterArrow.setVisibility(View.INVISIBLE);
                ivOther.setImageResource(R.drawable.more_record_f);
                ivOtherArrow.setVisibility(View.VISIBLE);
                ivSelectedLine.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
                adapter.replaceData(new ArrayList<String>());
                break;
        }
    }

}
