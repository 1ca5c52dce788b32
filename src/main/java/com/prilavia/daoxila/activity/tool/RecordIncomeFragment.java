/*
 * Shows a form for creating or editing one income record, with an amount, a side (boy or girl), a
 * name, a remark of up to 100 characters and a picture grid. onCreateView binds the views, loads
 * any passed IncomeItem into them, then wires the listeners. On save, the fields are checked and
 * local pictures are compressed. Remote picture URLs are kept as they are, and everything goes to
 * SubmitIncomeViewModel, whose observed result closes the activity with result code 901 on
 * success. Delete sends a request of its own with the same close-on-success handling.
 */
package com.prilavia.daoxila.activity.tool;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.tool.IncomeItem;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RecordIncomeFragment extends Fragment {
    private View rootView;
    private EditText etInput;
    private ImageView ivBoy;
    private ImageView ivBoyArrow;
    private ImageView ivGirl;
    private ImageView ivGirlArrow;
    private ImageView ivSelectedLine;
    private LinearLayout llBoy;
    private LinearLayout llGirl;
    private EditText etName;
    private EditText etMore;
    private TextView tvNumber;
    private PickAlbumGridV2 grid;

    private TextView tvDelete;
    private Button btnCancel;
    private Button btnOk;

    /**
     * The record being edited, read from the arguments; null means a new record is being created,
     * so no id is sent and the delete control stays hidden.
     */
    private IncomeItem incomeItem;

    // 0=男 1=女
    private int chooseType = 0;
    /**
     * Obtained in initData; its publish result drives the loading dialog, the toasts and closing
     * the activity.
     */
    private SubmitIncomeViewModel submitViewModel;


    /**
     * Puts the item under the "incomeItem" key that initData reads back; pass null to open an
     * empty form for a new record.
     */
    public static RecordIncomeFragment newInstance(IncomeItem incomeItem) {
        Bundle args = new Bundle();
        args.putSerializable("incomeItem", incomeItem);
        RecordIncomeFragment fragment = new RecordIncomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first, because initData and initListener use the view fields it
        // assigns.
        rootView = inflater.inflate(R.layout.fragment_record_income, null);

        initView(rootView);

        initData();

        initListener();

        return rootView;
    }

    private void initView(View itemView) {
        etInput = itemView.findViewById(R.id.et_input);
        llBoy = itemView.findViewById(R.id.ll_boy);
        ivBoy = itemView.findViewById(R.id.iv_boy);
        ivBoyArrow = itemView.findViewById(R.id.iv_boy_arrow);
        llGirl = itemView.findViewById(R.id.ll_girl);
        ivGirl = itemView.findViewById(R.id.iv_girl);
        ivGirlArrow = itemView.findViewById(R.id.iv_girl_arrow);
        ivSelectedLine = itemView.findViewById(R.id.iv_selected_line);
        etName = itemView.findViewById(R.id.et_name);
        etMore = itemView.findViewById(R.id.et_more);
        tvNumber = itemView.findViewById(R.id.tv_number);
        grid = itemView.findViewById(R.id.grid);
        tvDelete = itemView.findViewById(R.id.tv_delete);
        btnCancel = itemView.findViewById(R.id.btn_cancel);
        btnOk = itemView.findViewById(R.id.btn_ok);
    }


    @SuppressLint("SetTextI18n")
    private void initData() {
        Bundle arguments = getArguments();
        incomeItem = (IncomeItem) arguments.getSerializable("incomeItem");

        // changeTab here draws the default boy selection before any stored record can override it.
        grid.init(getActivity());
        changeTab();

        submitViewModel = ViewModelProviders.of(this).get(SubmitIncomeViewModel.class);
        // The observer is bound to this fragment's lifecycle, so it stops when the fragment is
        // destroyed. The getActivity checks cover results that arrive after the fragment has left
        // its activity.
        submitViewModel.getPublishResult().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    ((PrilaviaBaseActivity) getActivity()).showLoadingDialog();
                    break;
                case SUCCESS:
                    if (getActivity() != null) {
                        CommonToast.showToast(getActivity(), "保存成功");
                        ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();

                        // Code 901 tells the calling screen that the list changed; the delete path
                        // returns the same code.
                        getActivity().setResult(901);
                        getActivity().finish();
                    }
                    break;
                case ERROR:
                case EMPTY:
                    if (getActivity() != null) {
                        ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                        CommonToast.showToast(getActivity(), resource.message);
                    }
                    break;
                default:
                    break;
            }

        });

        if (incomeItem != null) {
            tvDelete.setVisibility(View.VISIBLE);

            etInput.setText(incomeItem.money + "");
            // Source "1" maps to the boy tab and any other value to the girl tab; on save, tab 0
            // is written back as "1" and tab 1 as "2", so a record with source "2" round-trips
            // unchanged.
            if (incomeItem.source.equals("1")) {
                // 男
                chooseType = 0;
            } else {
                // 女
                chooseType = 1;
            }
            changeTab();
            etName.setText(incomeItem.name);
            // The counter is set only for a non-empty remark; for example, a 12-character remark
            // shows "12/100".
            if (!TextUtils.isEmpty(incomeItem.remark)) {
                etMore.setText(incomeItem.remark);
                tvNumber.setText(incomeItem.remark.length() + "/100");
            }

            if (!TextUtils.isEmpty(incomeItem.picUrl)) {
                ArrayList<AlbumFile> data = new ArrayList<>();
                // The stored URLs are comma-separated; "a.jpg,b.jpg" becomes two AlbumFile entries
                // in the same order, each holding only a path.
                String[] pics = incomeItem.picUrl.split(",");
                if (pics != null && pics.length > 0) {
                    for (String pic : pics) {
                        AlbumFile albumFile = new AlbumFile();
                        albumFile.setPath(pic);
                        data.add(albumFile);
                    }
                }

                grid.setData(data);
            }
        }

    }

    private void initListener() {
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first click handler does nothing and only lets the dialog close; the second
                // runs deleteRecord.
                new CommonDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRecord();
                    }
                }, "删除", "删除本账目？", "取消", "确定").show();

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
                // Validation order is amount, then name; the first empty one shows its toast and
                // stops the save. The remark may be empty.
                String money = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    CommonToast.showToast(getActivity(), "请填写账目金额");
                    return;
                }
                String source = "";
                if (chooseType == 0) {
                    // 男方
                    source = "1";
                } else {
                    source = "2";
                }
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CommonToast.showToast(getActivity(), "请输入姓名");
                    return;
                }
                String remark = etMore.getText().toString().trim();

                //修改
                if (null != incomeItem) {
                    // Passing the existing id makes the submission an update; null makes it a new
                    // record.
                    compressImage(incomeItem.id, money, source, name, remark);
                } else {
                    //新增
                    compressImage(null, money, source, name, remark);
                }
            }
        });


        // Both side selectors only set chooseType and redraw the tabs; the value is read again
        // when saving.
        llBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType = 0;
                changeTab();
            }
        });

        llGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType = 1;
                changeTab();
            }
        });

        etMore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed after every edit, so typing and deleting both keep
                // "length/100" current.
                if (s != null) {
                    tvNumber.setText(s.length() + "/100");
                }

            }
        });
    }

    //检测是否填写
    public boolean hasInput() {
        // Returns true as soon as any text field holds non-blank text or the grid holds at least
        // one picture, and false only when all four are empty.
        if (!TextUtils.isEmpty(etInput.getText().toString().trim())) {
            return true;
        }
        if (!TextUtils.isEmpty(etName.getText().toString().trim())) {
            return true;
        }
        if (!TextUtils.isEmpty(etMore.getText().toString().trim())) {
            return true;
        }

        ArrayList<AlbumFile> data = grid.getData();
        if (data != null && data.size() > 0) {
            return true;
        }

        return false;
    }

    //压缩图片
    private void compressImage(String id, String money, String source, String name, String remark) {
        // With no pictures, the submission gets a null list instead of an empty one.
        ArrayList<AlbumFile> data = grid.getData();
        if (data != null && data.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                images.add(data.get(i).getPath());
            }

            ((PrilaviaBaseActivity) getActivity()).showLoadingDialog("压缩图片中…");
            ArrayList<String> localPath = new ArrayList<>();
            ArrayList<Integer> localIndex = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                // Paths beginning with "http" are already uploaded and are sent as they are; only
                // the others are compressed, and localIndex remembers where each one sat in the
                // list.
                if (!images.get(i).startsWith("http")) {
                    localPath.add(images.get(i));
                    localIndex.add(i);
                }
            }

            if (localPath.size() > 0) {
                ImageCompresser.compress(getActivity(), localPath, new ImageCompresser.OnFinishListener() {
                    @Override
                    public void onFinish(ArrayList<String> compressedPaths) {
                        for (int i = 0; i < compressedPaths.size(); i++) {
                            int index = localIndex.get(i);
                            // The remove(int) overload is chosen because index is unboxed, so the
                            // entry at that position is removed rather than a matching object.
                            images.remove(index);
                            images.add(index, compressedPaths.get(i));
                        }

                        //提交
                        submitWithPhotos(id, money, source, name, remark, images);
                    }
                });
            } else {
                //提交
                submitWithPhotos(id, money, source, name, remark, images);
            }
        } else {
            //没有图片  直接提交
            submitWithPhotos(id, money, source, name, remark, null);
        }
    }


    /**
     * Only reachable through tvDelete, which is made visible only when an existing incomeItem was
     * loaded, so incomeItem.id is present here.
     */
    private void deleteRecord() {
        try {
            ((PrilaviaBaseActivity) getActivity()).showLoading();

            JSONObject itemObj = new JSONObject();
            // The body identifies the user, the city taken from saved preferences, the record id
            // and a fixed app id.
            itemObj.put("userid", CommonUtils.getUserId());
            itemObj.put("cityCode", SpUtil.getInstance().getCityCode());
            itemObj.put("id", incomeItem.id);
            itemObj.put("appId", "8");

            PrilaviaStringRequest deleteDetailRequest = new PrilaviaStringRequest("https://api.example/owner/tools/delIncome", itemObj,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String response, PrilaviaBaseResult responseEntity) {
                            // Each callback checks getActivity first because the response can
                            // arrive after the fragment has left its activity.
                            if (getActivity() != null) {
                                ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();

                                getActivity().setResult(901);
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onFailure(String response, PrilaviaBaseResult responseEntity) {
                            if (getActivity() != null) {
                                ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                                // A failure with an empty server message dismisses the dialog but
                                // shows no toast.
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    CommonToast.showToast(getActivity(), responseEntity.getMsg());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() != null) {
                        ((PrilaviaBaseActivity) getActivity()).dismissLoadingDialog();
                        // Transport-level errors get a fixed network-problem message instead of
                        // any server text.
                        CommonToast.showToast(getActivity(), "网络开小差了");
                    }
                }
            });
            // The request is queued with this fragment as its tag.
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(deleteDetailRequest, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the submission in one place for both the compressed and uncompressed paths; data is
     * null when there are no pictures.
     */
    private void submitWithPhotos(String id, String money, String source, String name, String remark, ArrayList<String> data) {
        submitViewModel.publishForResult(id, money, source, name, remark, data);
    }

    private void changeTab() {
        // Exactly one side is shown in its selected icon with its arrow visible. The selection
        // line is shown for both cases, and any other chooseType value leaves the views unchanged.
        switch (chooseType) {
            case 0:
                ivBoy.setImageResource(R.drawable.record_boy_f);
                ivBoyArrow.setVisibility(View.VISIBLE);

                ivGirl.setImageResource(R.drawable.record_girl_n);
                ivGirlArrow.setVisibility(View.INVISIBLE);

                ivSelectedLine.setVisibility(View.VISIBLE);

                break;
            case 1:
                ivBoy.setImageResource(R.drawable.record_boy_n);
                ivBoyArrow.setVisibility(View.INVISIBLE);

                ivGirl.setImageResource(R.drawable.record_girl_f);
                ivGirlArrow.setVisibility(View.VISIBLE);

                ivSelectedLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
