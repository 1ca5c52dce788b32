/*
 * Builds an editable invitation page in onCreate, in this order: read the template JSON from the
 * page zip, derive a scale from the screen width, decode the background, lay out the views. Only
 * then does it fill a new page or restore saved materials, because both fill steps index into
 * imageViews and textViews. Taps go through select, which records selectedItem; the edit menu
 * callbacks and onActivityResult all act on that item. Saving checks that every photo has a
 * picture, packs the page and uploads it with its ids. The page's files are moved and the screen
 * finished only on a successful reply.
 */
package com.prilavia.daoxila.activity.invitation;

import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.constants.PrilaviaWeddingUrl;
import com.prilavia.daoxila.constants.invitation.AnimationType;
import com.prilavia.daoxila.constants.invitation.InvitationConstant;
import com.prilavia.daoxila.constants.invitation.InvitationConstants;
import com.prilavia.daoxila.constants.invitation.PageType;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.invitation_card.CardItemImageView;
import com.prilavia.daoxila.customview.invitation_card.CardItemTextView;
import com.prilavia.daoxila.customview.invitation_card.EditMenuView;
import com.prilavia.daoxila.dialogs.InvitationChoseCoverDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.ComplexInfo;
import com.prilavia.daoxila.entity.invitation.InvitationImageMetaActualInfo;
import com.prilavia.daoxila.entity.invitation.InvitationPageMetaEntity;
import com.prilavia.daoxila.entity.invitation.InvitationPageTemplateEntity;
import com.prilavia.daoxila.entity.invitation.InvitationTextMetaActualInfo;
import com.prilavia.daoxila.entity.invitation.ModifyInvitationPageEntity;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;
import com.prilavia.daoxila.interfaces.AnimatableCardItem;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.photopick.PickConfig;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.FileUtils;
import com.prilavia.daoxila.utils.invitation.DiluteBitmapTask;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.prilavia.daoxila.utils.invitation.InvitationMaterialZipGenerator;
import com.prilavia.daoxila.utils.invitation.MatrixConverter;
import com.prilavia.daoxila.utils.invitation.WeddingInfoUtils;
import com.prilavia.daoxila.utils.invitation.ZipUtil;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 编辑请柬页: lays out the page template tplPageId (its data.json and background picture, from the
 * downloaded page zip) at the screen's width: the photos under the background, the texts over it.
 * A new page takes its photos from photo_paths in order; with is_resume the page's saved materials
 * (config.json and positionid_ pictures) come back as they were. A tap selects an item: a photo
 * can be moved and zoomed or replaced, a text rewritten (the wedding texts through
 * WeddingInfoActivity), and either given an entrance animation. "完成" packs the page
 * (InvitationMaterialZipGenerator), uploads it to modifyPage and returns RESULT_OK.
 */
public class BaseEditPageActivity extends PrilaviaBaseActivity implements EditMenuView.OnChangeContentClickListener,
        EditMenuView.OnAnimationListItemSelectedListener {

    /**
     * Request code for WeddingInfoActivity. It must differ from PickConfig.PICK_REQUEST_CODE,
     * which onActivityResult checks first.
     */
    private static final int REQUEST_WEDDING_INFO = 119;
    /**
     * The animations offered by the menu's list, by position (invitation_animation_items).
     */
    private static final AnimationType[] MENU_ANIMATIONS = {AnimationType.NONE, AnimationType.FADETOP,
            AnimationType.FADEBOTTOM, AnimationType.FADELEFT, AnimationType.FADERIGHT, AnimationType.FADEIN};

    /**
     * Sub-types whose text comes from the couple's info. textFor's switch and isWeddingText must
     * agree on this list.
     */
    private static final List<String> WEDDING_TEXTS = Arrays.asList("groom", "bride", "wtime", "waddress", "cardMsg");

    /**
     * inid, tplPageId and pageid come from the intent. pageid may be empty for a page never saved,
     * and uploadPage then leaves it out.
     */
    private String inid;
    private String tplPageId;
    private String pageid;
    private MyWeddingInfoEntity myInfo;
    private InvitationPageTemplateEntity pageTemplate;
    /**
     * Screen pixels per template unit; every template coordinate passes through scaled().
     */
    private float ratio;
    private int pageWidth;
    private int pageHeight;
    /**
     * Held at template size, not screen size. It is shown stretched by FIT_XY and handed unchanged
     * to the zip generator.
     */
    private Bitmap postBitmap;
    private RelativeLayout pageContainer;
    private EditMenuView editMenuView;
    private final ArrayList<CardItemImageView> imageViews = new ArrayList<>();
    private final ArrayList<CardItemTextView> textViews = new ArrayList<>();
    /**
     * Looked up to decide whether a text is a wedding text, and to refresh those texts after
     * WeddingInfoActivity returns.
     */
    private final Map<CardItemTextView, String> textSubTypes = new HashMap<>();
    /**
     * Null until the first tap; the handlers check its type before acting on it.
     */
    private AnimatableCardItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_edit_page);
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText("编辑");
        TextView save = toolbar.findViewById(R.id.tv_subtitle);
        save.setText("完成");
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops a quick second tap, so one tap burst does not pack and
                // upload the page twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    savePage();
                }
            }
        });
        pageContainer = findViewById(R.id.page_container);
        editMenuView = findViewById(R.id.edit_menu_view);
        // Hidden until select shows it for a tapped item.
        editMenuView.setVisibility(View.GONE);
        editMenuView.setOnChangeContentClickListener(this);
        editMenuView.setOnAnimationListItemSelectedListener(this);

        inid = getIntent().getStringExtra("inid");
        tplPageId = getIntent().getStringExtra("tplPageId");
        pageid = getIntent().getStringExtra("pageid");
        myInfo = (MyWeddingInfoEntity) getIntent().getSerializableExtra("myInfo");

        // Without the template JSON nothing can be laid out, so the screen closes at once. The
        // return keeps the rest of onCreate from running on a finishing activity.
        String json = ZipUtil.getDataJsonFromPageZipByPageId(this, tplPageId);
        if (TextUtils.isEmpty(json)) {
            CommonToast.showToast(this, R.drawable.common_fail, "模板加载失败");
            finish();
            return;
        }
        pageTemplate = new Gson().fromJson(json, InvitationPageTemplateEntity.class);
        pageWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: if the screen is twice PAGE_WIDTH wide, ratio is 2 and pageHeight is
        // PAGE_HEIGHT × 2, rounded. The container therefore keeps the template's aspect ratio.
        ratio = pageWidth * 1f / InvitationConstants.PAGE_WIDTH;
        pageHeight = Math.round(InvitationConstants.PAGE_HEIGHT * ratio);
        pageContainer.getLayoutParams().width = pageWidth;
        pageContainer.getLayoutParams().height = pageHeight;
        // Must run after pageTemplate is parsed, because it reads pageFile; layoutPage then places
        // this bitmap.
        postBitmap = readBackground();
        layoutPage();
        // Both branches fill views that layoutPage has just created, so layout must come first.
        if (getIntent().getBooleanExtra("is_resume", false)) {
            restoreMaterials();
        } else {
            fillNewPage(getIntent().getStringArrayListExtra("photo_paths"));
        }
    }

    /**
     * The background picture (pageFile in the page zip) at the page's full size; a transparent
     * page when the zip holds none.
     */
    private Bitmap readBackground() {
        Bitmap background = null;
        ZipFile zipFile = null;
        try {
            // The page zip is found by tplPageId. An empty pageFile skips the entry lookup.
            zipFile = new ZipFile(InvitationFilePathUtils.generateTemplatePageZipPathByPageId(this, tplPageId));
            ZipEntry entry = TextUtils.isEmpty(pageTemplate.pageFile) ? null : zipFile.getEntry(pageTemplate.pageFile);
            if (entry != null) {
                InputStream in = zipFile.getInputStream(entry);
                try {
                    // decodeStream returns null for data it cannot decode, which falls through to
                    // the blank page below.
                    background = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes on every path, including a failed open, where zipFile stays null.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (background == null) {
            // A fresh ARGB_8888 bitmap is fully transparent, so the photos beneath it stay
            // visible.
            return Bitmap.createBitmap(InvitationConstants.PAGE_WIDTH, InvitationConstants.PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        }
        // Scaled to template units, not to the screen; for example, a background twice the
        // template's size is halved here.
        return Bitmap.createScaledBitmap(background, InvitationConstants.PAGE_WIDTH, InvitationConstants.PAGE_HEIGHT, true);
    }

    private int scaled(float value) {
        // Rounds to the nearest pixel: with a ratio of 1.5, a template value of 7 gives
        // Math.round(10.5) = 11.
        return Math.round(value * ratio);
    }

    /**
     * Photos first, the background over them, then the texts, then the edit borders on top; the
     * views of each kind follow the order of the template's "app" list.
     */
    private void layoutPage() {
        // The first pass takes only image entries, so photos enter the container before the
        // background and are drawn beneath it.
        for (final InvitationPageMetaEntity meta : pageTemplate.app) {
            if (!"image".equals(meta.type)) {
                continue;
            }
            Path mask = new Path();
            // The mask is a plain rectangle the size of the photo's frame, in the view's own
            // coordinates starting at 0,0.
            mask.addRect(0, 0, scaled(meta.mwidth), scaled(meta.mheight), Path.Direction.CW);
            InvitationImageMetaActualInfo info = new InvitationImageMetaActualInfo(mask, scaled(meta.mx), scaled(meta.my),
                    scaled(meta.mwidth), scaled(meta.mheight), scaled(meta.ex), scaled(meta.ey), scaled(meta.ewidth), scaled(meta.eheight));
            final CardItemImageView imageView = new CardItemImageView(this, info, pageWidth, pageHeight);
            imageView.setPositionid(meta.postionID);
            // A missing dynamicEffects value is parsed as "none".
            imageView.setAnimationType(AnimationType.parseValue(meta.dynamicEffects == null ? "none" : meta.dynamicEffects));
            imageView.setAnimationDuration(800);
            imageView.setOnImageTapListener(new CardItemImageView.OnImageTapListener() {
                @Override
                public void onImageTap() {
                    select(imageView);
                }
            });
            // Placed by its svg box. Views are drawn in the order they are added to the container,
            // so later views sit on top.
            pageContainer.addView(imageView, params(info.svgX, info.svgY, info.svgWidth, info.svgHeight));
            imageViews.add(imageView);
        }
        // The background goes in between the two passes, so it covers the photos but not the
        // texts.
        ImageView background = new ImageView(this);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setImageBitmap(postBitmap);
        pageContainer.addView(background, params(0, 0, pageWidth, pageHeight));
        for (final InvitationPageMetaEntity meta : pageTemplate.app) {
            if (!"text".equals(meta.type)) {
                continue;
            }
            InvitationTextMetaActualInfo info = new InvitationTextMetaActualInfo(meta.subType, scaled(meta.fontSize),
                    scaled(meta.fontSpacing), meta.fontColor, meta.fontAlign, scaled(meta.mx), scaled(meta.my),
                    scaled(meta.mwidth), scaled(meta.mheight), scaled(meta.ex), scaled(meta.ey), scaled(meta.ewidth),
                    scaled(meta.eheight), meta.eGroupID);
            final CardItemTextView textView = new CardItemTextView(this, info);
            // The text starts from textFor, so wedding texts show the couple's info even on a
            // fresh page.
            textView.setText(textFor(meta.subType, meta.data));
            textView.setAnimationType(AnimationType.parseValue(meta.dynamicEffects == null ? "none" : meta.dynamicEffects));
            textView.setAnimationDuration(800);
            textView.setOnSingleTapListener(new CardItemTextView.OnSingleTapListener() {
                @Override
                public void onSingleTap() {
                    select(textView);
                }
            });
            pageContainer.addView(textView, params(info.textX, info.textY, info.textWidth, info.textHeight));
            textViews.add(textView);
            // Recorded per view for isWeddingText and for the refresh after WeddingInfoActivity.
            textSubTypes.put(textView, meta.subType);
        }
        // Borders are added last so they sit above every photo and text. Each item adds a block
        // view and a border view with the same box.
        for (CardItemImageView imageView : imageViews) {
            addBorder(imageView, imageView.getBlock(), imageView.getBorder());
        }
        for (CardItemTextView textView : textViews) {
            addBorder(textView, textView.getBlock(), textView.getBorder());
        }
    }

    private void addBorder(AnimatableCardItem item, View block, View border) {
        pageContainer.addView(block, params(item.getBorderX(), item.getBorderY(), item.getBorderWidth(), item.getBorderHeight()));
        pageContainer.addView(border, params(item.getBorderX(), item.getBorderY(), item.getBorderWidth(), item.getBorderHeight()));
    }

    /**
     * Positions by margins inside the RelativeLayout, so x and y are offsets from the container's
     * top-left corner.
     */
    private RelativeLayout.LayoutParams params(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }

    /**
     * The wedding texts (groom, bride, wtime, waddress, cardMsg) come from the couple's info when
     * the page was opened with it; any other text keeps the template's own.
     */
    private String textFor(String subType, String templateText) {
        // Without the couple's info, or for a text with no sub-type, the template text is used; a
        // null template text becomes an empty string.
        if (myInfo == null || subType == null) {
            return templateText == null ? "" : templateText;
        }
        String text;
        switch (subType) {
            case "groom":
                text = myInfo.groom;
                break;
            case "bride":
                text = myInfo.bride;
                break;
            case "wtime":
                text = myInfo.wtimeMsg;
                break;
            case "waddress":
                text = myInfo.waddress;
                break;
            case "cardMsg":
                // cardMsg is built by WeddingInfoUtils from the info rather than read from one
                // field.
                text = WeddingInfoUtils.getFullCardMsgs(myInfo);
                break;
            default:
                text = templateText;
        }
        // A null field shows as empty text.
        return text == null ? "" : text;
    }

    private boolean isWeddingText(CardItemTextView textView) {
        // Needs both the couple's info and a listed sub-type. With no myInfo, every text is edited
        // inline.
        return myInfo != null && WEDDING_TEXTS.contains(textSubTypes.get(textView));
    }

    /**
     * A new page: the picked photos go to the photo items in order. A cover without a photo asks
     * for one.
     */
    private void fillNewPage(ArrayList<String> photoPaths) {
        for (int i = 0; i < imageViews.size(); i++) {
            // Photos beyond the number of photo items are ignored. Fewer photos leave the later
            // items empty, and savePage then refuses to save.
            if (photoPaths != null && i < photoPaths.size()) {
                imageViews.get(i).setImagePath(photoPaths.get(i), null);
            }
        }
        // Only a cover page opened with no photos at all asks for one; the first photo item is
        // taken as the cover.
        if (PageType.PAGE_TYPE_COVER.equals(pageTemplate.pageType) && imageViews.size() > 0
                && (photoPaths == null || photoPaths.isEmpty())) {
            final CardItemImageView cover = imageViews.get(0);
            View.OnClickListener pickCover = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(cover);
                    pickPhoto();
                }
            };
            // The placeholder on the cover and the dialog share one listener. Both select the
            // cover before picking, so the picked photo lands on it.
            cover.showViewForCover(pickCover);
            new InvitationChoseCoverDialog(this, pickCover).show();
        }
    }

    /**
     * An edited page: its texts, animations, photos and their placement from the page's saved
     * materials.
     */
    private void restoreMaterials() {
        String folder = InvitationFilePathUtils.generatePageMaterialFolderPathByInidAndPageId(this, inid, pageid);
        // With no config file there is nothing to restore, and the page stays as layoutPage left
        // it.
        String config = FileUtils.readFile(folder + InvitationConstant.CONFIG_JSON_FILE_NAME);
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            JSONArray texts = json.optJSONArray(InvitationConstant.CONFIG_JSON_KEY_TEXT_ARRAY);
            // Saved texts are matched to text views by index, so the saved order must follow the
            // template's text order. Extra entries on either side are skipped.
            for (int i = 0; texts != null && i < texts.length() && i < textViews.size(); i++) {
                JSONObject text = texts.getJSONObject(i);
                CardItemTextView textView = textViews.get(i);
                // The couple's info, when given, is newer than what the page last saved.
                if (!isWeddingText(textView)) {
                    textView.setText(text.optString(InvitationConstant.CONFIG_JSON_KEY_CONTENT_TEXT));
                }
                // A missing effect is parsed as "none" rather than keeping the template's effect.
                textView.setAnimationType(AnimationType.parseValue(text.optString(InvitationConstant.CONFIG_JSON_ITEM_DYNAMIC_EFFECT, "none")));
            }
            JSONArray images = json.optJSONArray(InvitationConstant.CONFIG_JSON_KEY_IMAGE_ARRAY);
            for (int i = 0; images != null && i < images.length() && i < imageViews.size(); i++) {
                JSONObject image = images.getJSONObject(i);
                final CardItemImageView imageView = imageViews.get(i);
                imageView.setAnimationType(AnimationType.parseValue(image.optString(InvitationConstant.CONFIG_JSON_ITEM_DYNAMIC_EFFECT, "none")));
                // The six values form the saved transform; any missing value reads as 0.
                final ComplexInfo complexInfo = new ComplexInfo();
                complexInfo.a = (float) image.optDouble(InvitationConstant.CONFIG_JSON_KEY_A, 0);
                complexInfo.b = (float) image.optDouble(InvitationConstant.CONFIG_JSON_KEY_B, 0);
                complexInfo.c = (float) image.optDouble(InvitationConstant.CONFIG_JSON_KEY_C, 0);
                complexInfo.d = (float) image.optDouble(InvitationConstant.CONFIG_JSON_KEY_D, 0);
                complexInfo.tx = (float) image.optDouble(InvitationConstant.CONFIG_JSON_KEY_TX, 0);
                complexInfo.ty = (float) image.optDouble(InvitationConstant.CONFIG_JSON_KEY_TY, 0);
                // The picture's file name comes from the saved position id. If that file is
                // missing, the item stays empty.
                String path = folder + InvitationFilePathUtils.generateImageNameByPositionId(image.optString(InvitationConstant.CONFIG_JSON_KEY_POSITION_ID));
                if (new File(path).exists()) {
                    // The transform is applied in the callback, once the bitmap has loaded, and
                    // only when a bitmap arrived.
                    imageView.setImagePath(path, new DiluteBitmapTask.OnBitmapDilutedListener() {
                        @Override
                        public void onBitmapDiluted(Bitmap bitmap) {
                            // A saved transform of all zeros is no transform: the picture keeps its
                            // fitted place.
                            if (bitmap != null && (complexInfo.a != 0 || complexInfo.b != 0)) {
                                // ratio is passed so the conversion can use this screen's scale.
                                imageView.restoreImageMatrix(MatrixConverter.toMatrix(complexInfo, imageView, ratio));
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every other item loses its frozen state, and all borders are hidden before the chosen item's
     * border shows, so only one item looks selected.
     */
    private void select(AnimatableCardItem item) {
        selectedItem = item;
        for (CardItemImageView imageView : imageViews) {
            // The tapped item keeps its frozen state; only the others are cancelled.
            if (imageView != item) {
                imageView.cancelFrozon();
            }
            imageView.hideBorder();
        }
        for (CardItemTextView textView : textViews) {
            if (textView != item) {
                textView.cancelFrozon();
            }
            textView.hideBorder();
        }
        item.showBorder();
        // The menu is reset before it switches to the photo or text menu, so the previous item's
        // choices do not carry over.
        editMenuView.reset();
        if (item instanceof CardItemImageView) {
            editMenuView.showPicMenu();
        } else {
            editMenuView.showTextMenu();
        }
        editMenuView.setVisibility(View.VISIBLE);
    }

    private void pickPhoto() {
        new PickConfig.Builder(this).pickMode(PickConfig.MODE_SINGLE_PICK).build();
    }

    @Override
    public void onChangePicClick() {
        pickPhoto();
    }

    @Override
    public void onChangeTextClick() {
        // The text action acts only on a selected text item.
        if (!(selectedItem instanceof CardItemTextView)) {
            return;
        }
        final CardItemTextView textView = (CardItemTextView) selectedItem;
        if (isWeddingText(textView)) {
            // WeddingInfoActivity saves into the app's wedding info, so there must be one.
            if (PrilaviaApplication.myWeddingInfo == null) {
                PrilaviaApplication.myWeddingInfo = myInfo;
            }
            Intent intent = new Intent(this, WeddingInfoActivity.class);
            intent.putExtra(WeddingInfoActivity.INVITATION_ID, inid);
            intent.putExtra("myInfo", myInfo);
            // The result is handled in onActivityResult under REQUEST_WEDDING_INFO, which rereads
            // the app's wedding info.
            startActivityForResult(intent, REQUEST_WEDDING_INFO);
            return;
        }
        final EditText editText = new EditText(this);
        editText.setId(R.id.invitation_edit_text_input);
        editText.setText(textView.getText());
        new AlertDialog.Builder(this).setTitle("修改文字").setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming replaces the whole text; cancelling leaves it unchanged.
                        textView.setText(editText.getText().toString());
                    }
                }).show();
    }

    @Override
    public void onChangeAnimationClick() {
    }

    @Override
    public void onAnimationListItemSelected(int position) {
        // Positions outside the list, and picks made before any item is selected, are ignored.
        if (selectedItem == null || position < 0 || position >= MENU_ANIMATIONS.length) {
            return;
        }
        // The type is stored before the preview, so it is kept even for NONE, which plays no
        // preview.
        selectedItem.setAnimationType(MENU_ANIMATIONS[position]);
        // Empty listener: the preview needs no follow-up when it ends.
        AnimatorListenerAdapter done = new AnimatorListenerAdapter() {
        };
        switch (MENU_ANIMATIONS[position]) {
            case FADETOP:
                selectedItem.makeAlphaInFromTopAnimation(done);
                break;
            case FADEBOTTOM:
                selectedItem.makeAlphaInFromBottomAnimation(done);
                break;
            case FADELEFT:
                selectedItem.makeAlphaInFromLeftAnimation(done);
                break;
            case FADERIGHT:
                selectedItem.makeAlphaInFromRightAnimation(done);
                break;
            case FADEIN:
                selectedItem.makeAlphaInAnimation(done);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or wedding edit changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Applies only when a photo item is selected, and only the first picked path is used.
        if (requestCode == PickConfig.PICK_REQUEST_CODE && data != null && selectedItem instanceof CardItemImageView) {
            ArrayList<String> paths = data.getStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST);
            if (paths != null && !paths.isEmpty()) {
                ((CardItemImageView) selectedItem).setImagePath(paths.get(0), null);
            }
        } else if (requestCode == REQUEST_WEDDING_INFO && PrilaviaApplication.myWeddingInfo != null) {
            // WeddingInfoActivity's changes arrive through the app-wide field, not through the
            // result intent.
            myInfo = PrilaviaApplication.myWeddingInfo;
            for (CardItemTextView textView : textViews) {
                if (isWeddingText(textView)) {
                    // Each wedding text is rebuilt from the new info; the second argument matters
                    // only for sub-types outside the wedding list.
                    textView.setText(textFor(textSubTypes.get(textView), textView.getText()));
                }
            }
        }
    }

    /**
     * Every photo item needs a picture, since the page is rendered from them.
     */
    private void savePage() {
        // Checks every photo before changing anything, so a refused save leaves the borders as
        // they were.
        for (CardItemImageView imageView : imageViews) {
            if (imageView.getBitmap() == null) {
                CommonToast.showToast(this, "请先添加照片");
                return;
            }
        }
        for (CardItemImageView imageView : imageViews) {
            imageView.hideBorder();
        }
        for (CardItemTextView textView : textViews) {
            textView.hideBorder();
        }
        // Not cancelable, so back cannot close it mid-save. The success, failure and error
        // handlers of the upload each dismiss it.
        showLoadingDialog("保存中…", false);
        // The generator gets copies of the view lists, the scale and the template-size background,
        // and works at template size. Its listener starts the upload.
        new InvitationMaterialZipGenerator(this, pageTemplate, new InvitationMaterialZipGenerator.OnZipGeneratedListener() {
            @Override
            public void onZipGenerated(File zipFile) {
                uploadPage(zipFile);
            }
        }, InvitationConstants.PAGE_WIDTH, InvitationConstants.PAGE_HEIGHT)
                .execute(new ArrayList<>(imageViews), new ArrayList<>(textViews), ratio, postBitmap, null);
    }

    private void uploadPage(File zipFile) {
        JSONObject params = new JSONObject();
        Map<String, File> files = new HashMap<>();
        // The zip is sent as the "zip" file entry alongside the params.
        files.put("zip", zipFile);
        try {
            params.put("userid", CommonUtils.getUserId());
            params.put("inid", inid);
            params.put("tplPageId", tplPageId);
            // Left out for a page never saved.
            if (!TextUtils.isEmpty(pageid)) {
                params.put("pageid", pageid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest(PrilaviaWeddingUrl.INVITATION_ADD_OR_MODIFY_PAGE, params, files, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult result) {
                dismissLoadingDialog();
                PrilaviaDataEntity<ModifyInvitationPageEntity> entity = new Gson().fromJson(result.getData(),
                        new TypeToken<PrilaviaDataEntity<ModifyInvitationPageEntity>>() {
                        }.getType());
                // Prefers the id the server returns and otherwise keeps the one the screen was
                // opened with; a new page gets its id only this way.
                String savedPageId = entity != null && entity.result != null && !TextUtils.isEmpty(entity.result.pageid)
                        ? entity.result.pageid : pageid;
                // The page's materials stay on the device, so the next edit starts from them.
                try {
                    if (!TextUtils.isEmpty(savedPageId)) {
                        InvitationFilePathUtils.moveCoverPageMatterFilesByInidAndPageId(BaseEditPageActivity.this, inid, savedPageId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonToast.showToast(BaseEditPageActivity.this, R.drawable.common_success, "保存成功");
                // RESULT_OK tells the caller the page was saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String url, PrilaviaBaseResult result) {
                dismissLoadingDialog();
                CommonToast.showToast(BaseEditPageActivity.this, R.drawable.common_fail, "保存失败");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                CommonToast.showToast(BaseEditPageActivity.this, R.drawable.common_fail, "保存失败");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    @Override
    protected void onDestroy() {
        // Each photo view is cleared after the base class's teardown.
        super.onDestroy();
        for (CardItemImageView imageView : imageViews) {
            imageView.clear();
        }
    }
}
