/*
 * Shows one wedding invitation's pages in a ViewPager and routes the user to the screens that
 * edit, add, reorder, preview, share or set music for it. requestInvitationDetailData fills
 * invitationDetailEntity and the adapter's list, and most later actions read that entity, so they
 * expect a successful load first. Editing an existing page first makes sure its template zip and
 * its material zip are on disk, unzips the materials, then opens BaseEditPageActivity. Adding a
 * page starts from a template picked either through an activity result or a local broadcast; both
 * set chosenPageTemplateEntity, which gotoChosePic and toCreateNewPage read afterwards. Every
 * returning editor that reports RESULT_OK triggers a fresh detail load.
 */
package com.prilavia.daoxila.activity.invitation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.invitation.CreatePageViewPagerAdapter;
import com.prilavia.daoxila.blurbehind.BlurBehind;
import com.prilavia.daoxila.blurbehind.OnBlurCompleteListener;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.InvitationPageTemplateEntity;
import com.prilavia.daoxila.entity.invitation.InvitationSinglePageEntity;
import com.prilavia.daoxila.entity.invitation.MyInvitationDetailEntity;
import com.prilavia.daoxila.entity.invitation.MyInvitationPageEntity;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.photopick.PickConfig;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.invitation.DownLoadTemplateTask;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.prilavia.daoxila.utils.invitation.ZipUtil;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建婚礼请柬页面
 */
@TargetApi(12)
public class CreateInvitationPageActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private TextView title;

    private RelativeLayout mViewPagerBox;

    private View editpage;

    private Button btn_share;

    private RelativeLayout pageBottomView;

    private ViewPager viewPager;

    /**
     * The adapter holds this same list object, so refreshes clear and refill it in place rather
     * than assigning a new list.
     */
    private ArrayList<MyInvitationPageEntity> dataList;

    private CreatePageViewPagerAdapter adapter;

    private String inid;

    /**
     * Set only by a successful detail response; null until then, and replaced on every refresh.
     */
    private MyInvitationDetailEntity invitationDetailEntity;

    /**
     * True when any loaded page has pageType "50"; the pick-format broadcast can overwrite it with
     * its own extra.
     */
    private boolean hasInvitePage;

    private TextView pageNumbers;

    private InvitationSinglePageEntity chosenPageTemplateEntity;

    /**
     * Set in gotoChosePic and read later by toCreateNewPage as the "tplPageId" extra for the new
     * page.
     */
    private String currentTplPageId;

    private TextView subTitle;

    /**
     * Taken from the detail response and handed to the music picker so it can show the current
     * selection.
     */
    private String musicID;

    private boolean isEditingOldInvitation;// 标记是编辑旧模板或者是创建新模板

    public static final String INTENT_EXTRA_INVITATION_ID = "inid";// 请柬id

    public static final String INTENT_EXTRA_IS_EDITING_OLD_INVITATION = "is_editing_old_invitation";// 是否在编辑旧请柬页面

    /**
     * Set from the tapped page in onEditPage, reset to 0 before a new page is created, and used to
     * reposition the pager after a refresh.
     */
    private int currentSelectedIndex;// 当前编辑的请柬的索引

    /**
     * Only read by the pager positioning after a refresh, which shifts the index only while the
     * list holds fewer pages than this.
     */
    public static final int MAX_PAGE_COUNT = 12;// 最大的请柬页数

    private MyWeddingInfoEntity myInfo;// 婚礼中新人和婚礼信息

    /**
     * Message 100 hides the soft keyboard for the pager's window; onResume posts it shortly after
     * the screen returns.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                InputMethodManager mInputMethodManager = (InputMethodManager) viewPager.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(viewPager.getApplicationWindowToken(), 0);
                }

            }
        };
    };

    private boolean isTop = false;

    /**
     * Looked up from the same id as pageBottomView; this reference is the one hidden in initView
     * and shown once details load.
     */
    private PercentRelativeLayout page_bottom_view;

    private RelativeLayout view_pager_box;

    /**
     * The first load uses the full-screen showLoading; each refresh after a returning screen sets
     * this to false so a dialog is used instead.
     */
    private boolean isShowLoading = true;// 标记是否显示loading

    private boolean isFromMyInvitation = false;// 标记是否从我的请柬进入

    public static final String IS_FROM_MY_INVITATION = "is_from_my_invitation";// 标记是否从我的请柬进入

    /**
     * initToolbar and initView must run before initData, because initData sets the title text and
     * attaches the adapter to the pager found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_invitation_page_layout);
        initToolbar();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 10 ms delay lets the window settle before the keyboard is hidden through the
        // handler.
        handler.sendEmptyMessageDelayed(100, 10);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_navigation);
        // Any inflated menu items are removed so the toolbar shows only the navigation icon and
        // custom title views.
        toolbar.getMenu().clear();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = toolbar.findViewById(R.id.tv_custom_title);
        title.setText(R.string.title_of_create_invitation);
        subTitle = toolbar.findViewById(R.id.tv_custom_sub_title);
        // The preview subtitle stays hidden until a detail response arrives; clicks on it reach
        // onClick and open the preview.
        subTitle.setVisibility(View.GONE);
        subTitle.setText("预览");
        subTitle.setOnClickListener(this);
    }

    private void initView() {
        view_pager_box = findViewById(R.id.view_pager_box);
        page_bottom_view = findViewById(R.id.page_bottom_view);
        view_pager_box.setVisibility(View.GONE);
        page_bottom_view.setVisibility(View.GONE);
        viewPager = findViewById(R.id.view_pager);
        // Keeps three pages on each side of the current one attached, so nearby pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        mViewPagerBox = findViewById(R.id.view_pager_box);
        pageBottomView = findViewById(R.id.page_bottom_view);
        editpage = findViewById(R.id.edit_page);
        btn_share = findViewById(R.id.btn_share);
        pageNumbers = findViewById(R.id.page_numbers_tv);

        editpage.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        findViewById(R.id.invitation_setting).setOnClickListener(this);
        findViewById(R.id.choose_music).setOnClickListener(this);
    }

    private void initData() {
        // Both flags default to false when the launching intent omits them.
        isEditingOldInvitation = getIntent().getBooleanExtra(INTENT_EXTRA_IS_EDITING_OLD_INVITATION, false);
        isFromMyInvitation = getIntent().getBooleanExtra(IS_FROM_MY_INVITATION, false);
        if (isFromMyInvitation) {
            title.setText(R.string.title_of_edit_invitation);
        }
        inid = getIntent().getStringExtra(INTENT_EXTRA_INVITATION_ID);
        if (TextUtils.isEmpty(inid)) {
        }

        dataList = new ArrayList<MyInvitationPageEntity>();
        adapter = new CreatePageViewPagerAdapter(this, dataList);
        // onEditPage prepares an existing page for editing, and onAddPage opens the template
        // picker.
        adapter.setOnItemClickListener(new CreatePageViewPagerAdapter.OnItemClickListener() {

            @Override
            public void onEditPage(final int pageIndex) {
                // 编辑旧模板，直接负责下载
                isEditingOldInvitation = true;
                currentSelectedIndex = pageIndex;
                String tplPageId = invitationDetailEntity.pageList.get(pageIndex).tplPageId;
                String downLoadUrl = invitationDetailEntity.pageList.get(pageIndex).tplPageZip;
                // The template zip is downloaded only when no copy for this tplPageId is on disk;
                // either path ends in checkPageMaterials for the same index.
                if (!InvitationFilePathUtils.hasDownLoadedTemplatePageByPageId(CreateInvitationPageActivity.this,
                        tplPageId)) {
                    showLoadingDialog("");
                    // The task gets the URL, the templates folder and the per-page zip file name;
                    // on cancel only the dialog is closed and nothing is opened.
                    new DownLoadTemplateTask(CreateInvitationPageActivity.this, null, new DownLoadTemplateTask.OnDownLoadListener() {

                        @Override
                        public void onDownLoadFinish() {
                            dismissLoadingDialog();
                            checkPageMaterials(pageIndex);
                        }

                        @Override
                        public void onDownLoadCanceled() {
                            dismissLoadingDialog();
                        }
                    }).execute(downLoadUrl, InvitationFilePathUtils.generateTemplatesFolder(CreateInvitationPageActivity.this),
                            InvitationFilePathUtils.generateTemplatePageZipFileNameByPageId(tplPageId));
                } else {
                    // 已经存在，检查素材
                    checkPageMaterials(pageIndex);
                }
            }

            @Override
            public void onAddPage() {
                toPickInvitationFormat();
            }
        });

        viewPager.setAdapter(adapter);
        // The first detail load runs with isShowLoading still true, so the full-screen loader is
        // shown.
        requestInvitationDetailData();
        IntentFilter filter = new IntentFilter("com.prilavia.action.pick_format_page");
        // Registered for the life of the activity and unregistered in onDestroy; it delivers
        // template picks the same way the picker result does.
        LocalBroadcastManager.getInstance(this).registerReceiver(pickFormatPageReceiver, filter);
    }

    /**
     * 检查页面图片素材是否下载解压
     *
     * @param pageIndex
     */
    private void checkPageMaterials(final int pageIndex) {
        // 检查服务器的请柬素材包是否有更新
        final String inid = invitationDetailEntity.inid;
        final String pageid = invitationDetailEntity.pageList.get(pageIndex).pageid;
        // Starts as true so that a page whose material folder does not exist yet is always
        // downloaded.
        boolean needLoad = true;
        // 可能有bug，图片文件夹没图片也算
        if (InvitationFilePathUtils.hasDownLoadedPageMaterialsByInidAndPageId(this, inid, pageid)) {
            // The zip name is the text after the last '/', e.g. ".../pages/p3.zip" gives "p3.zip",
            // and is compared with the files already in the folder.
            final int index = invitationDetailEntity.pageList.get(pageIndex).zipUrl.lastIndexOf("/");
            final String zipFileName = invitationDetailEntity.pageList.get(pageIndex).zipUrl.substring(index + 1);
            File materialDir = new File(InvitationFilePathUtils.generatePageMaterialFolderPathByInidAndPageId(this, inid, pageid));
            String fileNames[] = materialDir.list();
            // Only files ending in ".zip" change needLoad, and each one overwrites it, so the
            // outcome follows the last zip listed: a folder holding only "p3.zip" with a URL
            // ending "p3.zip" skips the download.
            for (int i = 0; i < fileNames.length; ++i) {
                if (fileNames[i].endsWith(".zip")) {
                    if (fileNames[i].equals(zipFileName)) {
                        needLoad = false;
                    } else {
                        needLoad = true;
                    }
                }
            }
        }
        if (!needLoad) {
            toEditInvitationPage(pageIndex);
        } else {
            showLoadingDialog("");
            final String downloadUrl = invitationDetailEntity.pageList.get(pageIndex).zipUrl;

            final int index = downloadUrl.lastIndexOf("/");
            final String zipFileName = downloadUrl.substring(index + 1);

            // Downloads the material zip into the page's material folder under zipFileName, then
            // unpacks it in place when done.
            new DownLoadTemplateTask(CreateInvitationPageActivity.this, null, new DownLoadTemplateTask.OnDownLoadListener() {
                @Override
                public void onDownLoadFinish() {
                    dismissLoadingDialog();
                    String path = InvitationFilePathUtils.generatePageMaterialFolderPathByInidAndPageId(CreateInvitationPageActivity.this,
                            inid, pageid);
                    FileInputStream fis;
                    try {
                        // The zip path is the folder path joined by plain concatenation with the
                        // file name, the same pair given to the download task.
                        fis = new FileInputStream(path + zipFileName);
                        // Canonical folder of the zip, used below to keep every extracted entry
                        // inside it.
                        String basePath = new File(path + zipFileName).getAbsoluteFile().getParentFile().getCanonicalPath();
                        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                        ZipEntry ze;
                        while ((ze = zis.getNextEntry()) != null) {
                            byte[] buffer = new byte[4096];
                            int count = 0;
                            try { // 为了处理.zip中可能存在的文件夹目录作解压处理这里分开来作
                                String filename = ze.getName();
                                File file = new File(path + filename);
                                // An entry whose resolved path does not fall under basePath
                                // followed by a separator is skipped rather than written.
                                if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                                    continue;
                                }
                                // Directory entries only create the folder; their files arrive as
                                // separate entries.
                                if (ze.isDirectory()) {
                                    file.mkdirs();
                                    continue;
                                }
                                // Creates parent folders for nested file entries whose directory
                                // entry may not have come first.
                                File folder = new File(file.getParent());
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                FileOutputStream fout = new FileOutputStream(file);
                                BufferedOutputStream bos = new BufferedOutputStream(fout, 4096);
                                // Copies the entry in 4096-byte chunks until the stream reports
                                // the end of this entry.
                                while ((count = zis.read(buffer, 0, 4096)) != -1) {
                                    bos.write(buffer, 0, count);
                                }
                                bos.flush();
                                bos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        zis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Reached only after every entry has been processed, so the editor sees the
                    // unpacked materials.
                    toEditInvitationPage(pageIndex);
                }

                @Override
                public void onDownLoadCanceled() {
                    dismissLoadingDialog();
                }
            }).execute(downloadUrl, InvitationFilePathUtils.generatePageMaterialFolderPathByInidAndPageId(this, inid, pageid), zipFileName);
        }
    }

    private void requestInvitationDetailData() {
        // The first load shows the full-screen loader and later refreshes show a dialog; both are
        // closed in every callback below.
        if (isShowLoading) {
            showLoading();
        } else {
            showLoadingDialog();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The body carries the current user id and the invitation id under the same "inid" key
            // used for intent extras.
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put(INTENT_EXTRA_INVITATION_ID, inid);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.example/owner/invitationV2/myCard", jsonObject, new ResponseListener() {

                @Override
                public void onSuccess(String jsonString, PrilaviaBaseResult prilaviaBaseResult) {
                    try {
                        // The detail sits inside the response's data field, wrapped in
                        // PrilaviaDataEntity, and is read from its result member.
                        PrilaviaDataEntity<MyInvitationDetailEntity> prilaviaDataEntity = new Gson().fromJson(prilaviaBaseResult.getData(),
                                new TypeToken<PrilaviaDataEntity<MyInvitationDetailEntity>>() {
                                }.getType());
                        subTitle.setVisibility(View.VISIBLE);// 内容加载出来后才显示预览功能
                        // The pager area, bottom bar and share button stay hidden from initView
                        // until this point.
                        view_pager_box.setVisibility(View.VISIBLE);
                        page_bottom_view .setVisibility(View.VISIBLE);
                        btn_share.setVisibility(View.VISIBLE);

                        invitationDetailEntity = prilaviaDataEntity.result;
                        // Reset before the scan so a page removed since the last load no longer
                        // counts.
                        hasInvitePage = false;
                        for (int i = invitationDetailEntity.pageList.size() - 1; i >= 0; i--) {
                            if (invitationDetailEntity.pageList.get(i).pageType.equals("50")) {
                                hasInvitePage = true;
                            }
                        }

                        dataList.clear();
                        dataList.addAll(invitationDetailEntity.pageList);
                        // Tells the pager adapter that the shared list was replaced in place.
                        adapter.notifyDataSetChanged();
                        // Two list entries are left out of the count when a type "50" page exists,
                        // one otherwise: 6 entries show "4" with it and "5" without.
                        pageNumbers.setText(hasInvitePage ? dataList.size() - 2 + "" : dataList.size() - 1 + "");

                        if (isEditingOldInvitation) {
                            // 编辑旧模板
                            // 如果会用户编辑类型页面，说明会影响到请柬页，所以总是定位到最后一页的时候，要 +1.
                            if (hasInvitePage && currentSelectedIndex == (dataList.size() - 1) && dataList.size() < MAX_PAGE_COUNT) {
                                currentSelectedIndex += 1;
                            }
                            viewPager.setCurrentItem(currentSelectedIndex);
                        } else {
                            // 添加新模板
                            viewPager.setCurrentItem(hasInvitePage ? (dataList.size() - 1) : dataList.size());
                        }
                        // Kept for the music picker and the default share title in settings.
                        musicID = invitationDetailEntity.musicID;
                        myInfo = invitationDetailEntity.myInfo;
                    } catch (Exception e) {
                        // A parse failure is only logged; the loaders below are still closed.
                        e.printStackTrace();
                    }
                    hideLoading();
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(String jsonString, PrilaviaBaseResult prilaviaBaseResult) {
                    hideLoading();
                    dismissLoadingDialog();
                    // The server message is toasted only when it is non-empty; otherwise the
                    // failure is silent.
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(CreateInvitationPageActivity.this, prilaviaBaseResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    dismissLoadingDialog();
                    // Network-level errors always show a fixed failure toast.
                    CommonToast.showToast(CreateInvitationPageActivity.this, R.drawable.common_fail, "加载失败");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toPickInvitationFormat() {
        // Passes the invitation id and the loaded template id "tid"; the pick returns through
        // onActivityResult or the broadcast receiver.
        Intent intent = new Intent(this, PickInvitationFormatActivity.class);
        intent.putExtra(INTENT_EXTRA_INVITATION_ID, inid);
        intent.putExtra("tid", invitationDetailEntity.tid);
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_PICK_INVITATION_FORMAT_PAGE);
    }

    /**
     * 编辑请柬已有页面
     *
     * @param pageIndex
     */
    private void toEditInvitationPage(int pageIndex) {
        String pageid = invitationDetailEntity.pageList.get(pageIndex).pageid;
        String tplPageId = invitationDetailEntity.pageList.get(pageIndex).tplPageId;
        Intent intent = new Intent(this, BaseEditPageActivity.class);

        // "is_resume" marks that an existing page is reopened rather than created from a template.
        intent.putExtra("is_resume", true);
        intent.putExtra("inid", inid);
        intent.putExtra("pageid", pageid);
        intent.putExtra("tplPageId", tplPageId);

        // Pages of type "10" or "50" also receive the couple's info, and the loading dialog is
        // closed before the editor starts.
        if (invitationDetailEntity.pageList.get(pageIndex).pageType.equals("10") || invitationDetailEntity.pageList.get(pageIndex).pageType.equals("50")) {
            intent.putExtra("myInfo", invitationDetailEntity.myInfo);
            dismissLoadingDialog();
            startActivityForResult(intent, PrilaviaRequestCode.GO_TO_EDIT_NEW_INVITATION_PAGE);
        } else {
            startActivityForResult(intent, PrilaviaRequestCode.GO_TO_EDIT_NEW_INVITATION_PAGE);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PrilaviaRequestCode.GO_TO_EDIT_NEW_INVITATION_PAGE) {
            // 返回编辑页面
            if (resultCode == Activity.RESULT_OK) {
                isShowLoading = false;
                requestInvitationDetailData();// 刷新一下
                setResult(Activity.RESULT_OK);
            }
        } else if (requestCode == PrilaviaRequestCode.GO_TO_CHOOSE_MUSIC_PAGE) {
            // 返回选择音乐
            if (resultCode == Activity.RESULT_OK) {
                isShowLoading = false;
                requestInvitationDetailData();// 刷新一下
            }
        } else if (requestCode == 113) {
            // 返回选择分享方式
            if (resultCode == Activity.RESULT_OK) {
                isShowLoading = false;
                requestInvitationDetailData();// 刷新一下
            }
        } else if (requestCode == PrilaviaRequestCode.GO_TO_EDIT_PAGE) {
            // 返回页面编辑(拖动顺序或者删除页面)
            if (resultCode == Activity.RESULT_OK) {
                isShowLoading = false;
                requestInvitationDetailData();// 刷新一下
            }
        } else if (requestCode == PrilaviaRequestCode.GO_TO_PICK_INVITATION_FORMAT_PAGE) {
            // 返回时间轴选择请柬格式
            if (resultCode == Activity.RESULT_OK) {
                // Template picked in PickInvitationFormatActivity; the same branch runs in
                // pickFormatPageReceiver.
                chosenPageTemplateEntity = data.getParcelableExtra("pageTpl");
                // A type "50" template while such a page already exists reopens the last entry of
                // pageList instead of creating another page.
                if (chosenPageTemplateEntity.pageType.equals("50") && hasInvitePage) {
                    checkPageMaterials(invitationDetailEntity.pageList.size() - 1);
                } else {
                    currentSelectedIndex = 0;
                    isEditingOldInvitation = false;
                    gotoChosePic(chosenPageTemplateEntity.pageID);
                }

            }
        } else if (requestCode == 10607) {
            // Glide's memory cache is cleared whether or not the result is OK; on OK the photo
            // paths are passed to toCreateNewPage.
            Glide.get(this).clearMemory();
            System.gc();
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> resultList = data.getStringArrayListExtra("extra_string_array_list");

                toCreateNewPage(resultList);

            }
        }
    }

    private void gotoChosePic(String pageId) {
        currentTplPageId = pageId;
        // Reads the template's JSON from its downloaded page zip to learn how many images the
        // template needs.
        String json = ZipUtil.getDataJsonFromPageZipByPageId(this, pageId);
        InvitationPageTemplateEntity pageTemplateEntity = new Gson().fromJson(json, new TypeToken<InvitationPageTemplateEntity>() {
        }.getType());
        int requestImageCount = pageTemplateEntity.imageCount;
        // A template needing no images skips photo selection and opens the editor at once with no
        // paths.
        if (requestImageCount == 0) {
            toCreateNewPage(null);
        } else {
            PickConfig.Builder builder = new PickConfig.Builder(CreateInvitationPageActivity.this);
            // Photo selection allows several images, capped at the count the template asks for.
            builder.pickMode(PickConfig.MODE_MULTIP_PICK)
                    .maxPickSize(requestImageCount);
            builder.build();
        }
    }


    private void toCreateNewPage(ArrayList<String> resultList) {
        Intent intent = new Intent(this, BaseEditPageActivity.class);
        intent.putExtra("inid", inid);
        intent.putExtra("tplPageId", currentTplPageId);
        // Paths are attached only when at least one was picked, so the editor gets no
        // "photo_paths" extra for a null or empty list.
        if (resultList != null && resultList.size() > 0) {
            intent.putStringArrayListExtra("photo_paths", resultList);
        }

        // This relies on chosenPageTemplateEntity having been set by the template-picker result or the
        // broadcast.
        if (this.chosenPageTemplateEntity.pageType.equals("50")) {
            // Only type "50" new pages carry the couple's info to the editor.
            intent.putExtra("myInfo", invitationDetailEntity.myInfo);
        }

        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_EDIT_NEW_INVITATION_PAGE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the bottom buttons and the toolbar subtitle, all registered with this
        // activity as listener.
        switch (v.getId()) {

            case R.id.edit_page:// 编辑请柬
                toEditPage();
                break;
            case R.id.btn_share:// 分享请柬
                share();
                break;
            case R.id.invitation_setting:// 基本设置
                toInvitaitionSetting();
                break;
            case R.id.choose_music:// 背景音乐
                toChooseMusic();
                break;
            case R.id.tv_custom_sub_title:
                previewInvitation();
                break;
            default:
                break;
        }
    }

    /**
     * 预览请柬
     */
    private void previewInvitation() {
        Intent intent = new Intent(this, PreviewInvitationActivity.class);
        // The whole loaded detail entity is handed over, so the preview shows the pages as last
        // fetched.
        intent.putExtra("invitation_data", invitationDetailEntity);
        intent.putExtra("is_invitation_preview", true);
        startActivity(intent);
    }

    /**
     * 跳转基本设置页面
     */
    private void toInvitaitionSetting() {
        Intent intent = new Intent(this, InvitationSettingActivity.class);
        intent.putExtra(INTENT_EXTRA_INVITATION_ID, inid);
        // The default title is built from myInfo, which is only set after a successful detail
        // load that carries the couple's info; without it the settings open without one.
        if (myInfo != null) {
            // The title joins groom and bride: "A" and "B" give "A和B的婚礼邀请".
            intent.putExtra("default_share_title", myInfo.groom + "和" + myInfo.bride + "的婚礼邀请");
        }
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_INVITATION_SETTING_PAGE);
    }

    private void toChooseMusic() {
        Intent intent = new Intent(this, ChooseMusicActivity.class);
        // The invitation id and current music id travel inside a Bundle stored under the
        // "MusicInfo" extra.
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_INVITATION_ID, inid);
        bundle.putString("musicID", musicID);
        intent.putExtra("MusicInfo", bundle);
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_CHOOSE_MUSIC_PAGE);
    }

    private void toEditPage() {
        final Intent editPageIntent = new Intent(this, EditPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_INVITATION_ID, inid);
        bundle.putString("tid", invitationDetailEntity.tid);
        // The page list goes as a Serializable; the editor's RESULT_OK leads to a refresh.
        bundle.putSerializable("pageList", invitationDetailEntity.pageList);
        editPageIntent.putExtra("EditPageInfo",bundle);
        // The current screen is blurred first, and the page editor is started with custom
        // transitions only once the blur completes.
        BlurBehind.getInstance().execute(this, new OnBlurCompleteListener() {
            @Override
            public void onBlurComplete() {
                startActivityForResult(editPageIntent, PrilaviaRequestCode.GO_TO_EDIT_PAGE);
                overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
            }
        });
    }

    /**
     * 分享
     */
    private void share() {
        // Sharing does nothing until details that include the couple's info have loaded, since the
        // title is built from it.
        if (invitationDetailEntity == null || invitationDetailEntity.myInfo == null) {
            return;
        }
        Intent intent = new Intent(this, InvitationShareActivity.class);
        intent.putExtra(INTENT_EXTRA_INVITATION_ID, invitationDetailEntity.inid);
        intent.putExtra("share_url", invitationDetailEntity.shareUrl);
        intent.putExtra("default_share_title", invitationDetailEntity.myInfo.groom + "和" + invitationDetailEntity.myInfo.bride + "的婚礼邀请");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the receiver stops getting pick broadcasts
        // after this activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pickFormatPageReceiver);
        Glide.get(this).clearMemory();
        System.gc();
    }

    private BroadcastReceiver pickFormatPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Falls back to the current value when the broadcast has no "hasInvitePage" extra.
                hasInvitePage = intent.getBooleanExtra("hasInvitePage", hasInvitePage);
                chosenPageTemplateEntity = intent.getParcelableExtra("pageTpl");
                // Same branching as the template-picker result. The last page of the list is the one reopened
                // for a type "50" template.
                if (chosenPageTemplateEntity.pageType.equals("50") && hasInvitePage) {
                    checkPageMaterials(invitationDetailEntity.pageList.size() - 1);
                } else {
                    currentSelectedIndex = 0;
                    isEditingOldInvitation = false;
                    gotoChosePic(chosenPageTemplateEntity.pageID);
                }
            }
        }
    };

}
