/*
 * Lets the user pick background music for one invitation from three sources: a silent option in
 * the first list header, a recording in the second header, or a server-supplied track in the list
 * below. onCreate builds one ExoPlayer that the adapter and playMusic share, then requests the
 * track list. Only when that list returns non-empty data does getMusic fetch the invitation's
 * current choice and wire the recording row. Click handlers keep musicID and the flags
 * hasPickedRecord, useUserMusic and musicShouldSave in step with the header icons, and the save
 * button reads those flags to pick one of three save requests. Leaving while musicShouldSave is
 * set and nothing has been saved asks for confirmation first.
 */
package com.prilavia.daoxila.activity.invitation;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.invitation.ChooseMusicAdapter;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.InvitationMusic;
import com.prilavia.daoxila.entity.invitation.MusicEntity;
import com.prilavia.daoxila.fragment.invitation.Mp3RecordFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配乐activity
 */
public class ChooseMusicActivity extends PrilaviaBaseActivity implements ChooseMusicAdapter.OnItemCheckListner {

    /**
     * Single player instance, created in initData and handed to the adapter in initView, so list
     * previews and header previews play through the same object; it is released by confirmed
     * exits, by two of the three save successes, and in onDestroy.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Invitation id read from the "MusicInfo" bundle; it stays null if that bundle is absent, and
     * it goes into every request body except the list request.
     */
    private String inid;
    private XRecyclerView musicRecylerView;
    private TextView musicSave;
    /**
     * Currently selected track id: filled by getMusic, replaced by checkItem, and set to "0" by
     * the silent header; updateWeddingInfo sends it.
     */
    private String musicID;
    private ChooseMusicAdapter chooseMusicAdapter;
    private View recordView;
    private ImageView muteMenu;
    private ImageView recordCheckMenu;
    private ImageView recordArrow;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    /**
     * True after a recording succeeds or its row is tapped afterwards, and cleared by the silent
     * header and by checkItem; when set, save uploads the file ahead of every other option.
     */
    private boolean hasPickedRecord;
    private Mp3RecordFragment fragment;
    /**
     * Last recorded file, stored by the record-success callback and passed to uploadMusic on save.
     */
    private File file;
    /**
     * Set only when the recording row is tapped for a server-held recording (musicUrl2) while the
     * type is not "2"; save then calls useUserMusic.
     */
    private boolean useUserMusic;
    private View headView;
    private TextView recordTip;
    /**
     * Type string from getMusic; "2" makes the recording row start as the checked choice.
     */
    private String type;
    /**
     * Both come from getMusic; musicUrl2 decides whether the recording row offers playback and is
     * what it plays, while musicUrl is only read as a fallback when replaying after a recording.
     */
    private String musicUrl, musicUrl2;
    /**
     * Marks an unsaved change: it decides whether the save button posts musicID and whether
     * leaving shows the discard dialog.
     */
    private boolean musicShouldSave;
    /**
     * Track id the invitation had when getMusic answered; checkItem compares each pick against it,
     * so choosing the same track again does not mark a change.
     */
    private String defaultMusicID;
    /**
     * Set just before finish on a successful save; the discard dialog is only built while this is
     * false.
     */
    private boolean musicHasSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData must create exoPlayer before initView hands it to the adapter
        // and wires handlers that call it.
        setContentView(R.layout.activity_choose_music);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onDestroy();
    }

    private void initData() {
        // The caller passes the invitation id inside a nested bundle under "MusicInfo"; without it
        // inid stays null.
        Bundle bundle = getIntent().getBundleExtra("MusicInfo");
        if (bundle != null) {
            inid = bundle.getString("inid");
        }
        // ExoPlayer 2 setup: the bandwidth meter feeds the adaptive selection factory, which the
        // track selector and the player factory need.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pending change the arrow stops and releases the player and closes at
                // once; otherwise a confirmation dialog is shown only if nothing has been saved
                // yet.
                if (!musicShouldSave) {
                    if (exoPlayer != null) {
                        exoPlayer.stop();
                        exoPlayer.release();
                    }
                    finish();
                } else {
                    if (!musicHasSaved) {
                        // One listener is empty, so that button leaves the screen open; the other
                        // stops and releases the player before finishing.
                        CommonDialog dialog = new CommonDialog(ChooseMusicActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (exoPlayer != null) {
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                                finish();
                            }
                        }, null, "确定要放弃本次编辑吗？", "取消", "放弃");
                        dialog.show();
                    }
                }
            }
        });
        musicSave = findViewById(R.id.music_save);
        // Both header layouts are inflated without a parent and added to the XRecyclerView, so the
        // silent option and the recording row sit above the track items and scroll with them.
        headView = LayoutInflater.from(this).inflate(R.layout.music_head_view, null, false);
        recordView = LayoutInflater.from(this).inflate(R.layout.music_record_view, null, false);

        muteMenu = headView.findViewById(R.id.menu_mute);
        recordCheckMenu = recordView.findViewById(R.id.menu_record_check);
        recordTip = recordView.findViewById(R.id.record_tip);
        recordArrow = recordView.findViewById(R.id.record_arrow);


        musicRecylerView = findViewById(R.id.music_view);
        musicRecylerView.setLayoutManager(new LinearLayoutManager(this));
        musicRecylerView.setHasFixedSize(true);
        musicRecylerView.addHeaderView(headView);
        musicRecylerView.addHeaderView(recordView);
        // Offset comes from a dimension resource; the decoration applies it to every child,
        // headers included.
        musicRecylerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.music_list_item_margin)));
        // Pull-to-refresh and load-more are both off because the list is fetched once; the
        // refreshComplete calls in getMusicList still end any refresh state.
        musicRecylerView.setPullRefreshEnabled(false);
        musicRecylerView.setLoadingMoreEnabled(false);
        // The adapter reports picks back through checkItem, with this activity as its listener,
        // and uses the shared player for previews.
        chooseMusicAdapter = new ChooseMusicAdapter(this, this, exoPlayer);
        musicRecylerView.setAdapter(chooseMusicAdapter);

        headView.findViewById(R.id.rl_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing silence clears both custom-music flags, sets musicID to "0" and marks a
                // change unconditionally, even if the invitation was already silent; it then
                // unchecks every list item and moves the check icon to this header.
                hasPickedRecord = false;
                useUserMusic = false;
                musicShouldSave = true;
                musicID = "0";
                exoPlayer.stop();
                for (int i = 0; i < chooseMusicAdapter.getData().size(); i++) {
                    chooseMusicAdapter.getData().get(i).isChecked = false;
                }
                chooseMusicAdapter.notifyDataSetChanged();
                recordCheckMenu.setVisibility(View.INVISIBLE);
                muteMenu.setVisibility(View.VISIBLE);
                recordArrow.setVisibility(View.VISIBLE);
            }
        });
        // Starts the load chain: the list request, on success, triggers getMusic, so the current
        // selection is applied once items exist.
        getMusicList();
        musicSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (exoPlayer != null) {
                    exoPlayer.stop();
                }
                // Checks run in a fixed order: a new recording wins over a server-held recording,
                // which wins over a changed track id, and with none of these the screen just
                // closes; the repeated negations in the third test leave only musicShouldSave
                // deciding it.
                if (hasPickedRecord) {
                    uploadMusic(file);
                } else if (useUserMusic) {
                    useUserMusic();
                } else if (!hasPickedRecord && !useUserMusic && musicShouldSave) {//提交新的音乐ID
                    updateWeddingInfo();
                } else {
                    finish();
                }
            }
        });

    }


    /**
     * 获取配乐信息
     */
    private void getMusic() {
        // Body is userid plus inid; a JSONException from put is only printed, and the request is
        // still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("inid", inid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this)
                .addRequest(new PrilaviaStringRequest("https://api.invite-app.example/owner/invitationV2/getMusic", jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult result) {
                        // Empty data leaves every header view as laid out and sets no listener, so
                        // the recording row then has no click handler.
                        if (!TextUtils.isEmpty(result.getData())) {
                            Gson gson = new Gson();
                            PrilaviaDataEntity<InvitationMusic> dataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<InvitationMusic>>() {
                            }.getType());
                            InvitationMusic musicInfo = dataEntity.result;
                            type = musicInfo.type;
                            musicID = musicInfo.musicID;
                            musicUrl = musicInfo.musicUrl;
                            musicUrl2 = musicInfo.musicUrl2;
                            // Kept apart from musicID so later picks in checkItem can be compared
                            // with what the server already holds.
                            defaultMusicID = musicID;

                            // "0" is the same value the silent header writes, so the silence icon
                            // and the arrow are shown and the recording tip is hidden.
                            if (musicID.equals("0")) {
                                muteMenu.setVisibility(View.VISIBLE);
                                recordArrow.setVisibility(View.VISIBLE);
                                recordTip.setVisibility(View.GONE);
                            }
                            // Type "2" makes the recording the current choice: the check icon is
                            // shown and the arrow hidden, the tip reopens the recorder, and
                            // tapping the row only replays musicUrl2.
                            if (type.equals("2")) {
                                recordTip.setVisibility(View.VISIBLE);
                                recordArrow.setVisibility(View.GONE);
                                recordCheckMenu.setVisibility(View.VISIBLE);
                                recordTip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showRecordView();
                                    }
                                });
                                recordView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(musicUrl2)) {
                                            // Replaying what is already saved is not a change, so
                                            // musicShouldSave is cleared, which also drops any
                                            // change pending from an earlier pick.
                                            musicShouldSave = false;
                                            playMusic(musicUrl2);
                                            muteMenu.setVisibility(View.INVISIBLE);
                                            recordCheckMenu.setVisibility(View.VISIBLE);
                                            recordArrow.setVisibility(View.GONE);
                                            //去掉配乐列表中的选中图
                                            for (int i = 0; i < chooseMusicAdapter.getData().size(); i++) {
                                                chooseMusicAdapter.getData().get(i).isChecked = false;
                                            }
                                            chooseMusicAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            } else {

                                // For other types the adapter receives the server's id, and
                                // musicUrl2 then decides what the recording row does.
                                chooseMusicAdapter.setMusicID(defaultMusicID);
                                if (!TextUtils.isEmpty(musicUrl2)) {
                                    recordArrow.setVisibility(View.VISIBLE);
                                    recordTip.setVisibility(View.VISIBLE);
                                    recordTip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //录音配乐
                                            showRecordView();
                                        }
                                    });
                                    recordView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Choosing an existing server recording over a track
                                            // counts as a change and routes save to useUserMusic,
                                            // which sends no file.
                                            musicShouldSave = true;
                                            useUserMusic = true;
                                            playMusic(musicUrl2);
                                            muteMenu.setVisibility(View.INVISIBLE);
                                            recordCheckMenu.setVisibility(View.VISIBLE);
                                            recordArrow.setVisibility(View.GONE);
                                            //去掉配乐列表中的选中图
                                            for (int i = 0; i < chooseMusicAdapter.getData().size(); i++) {
                                                chooseMusicAdapter.getData().get(i).isChecked = false;
                                            }
                                            chooseMusicAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    // With no recording URL from the server, tapping anywhere on
                                    // the row opens the recorder.
                                    recordArrow.setVisibility(View.VISIBLE);
                                    recordTip.setVisibility(View.GONE);
                                    recordView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //录音配乐
                                            showRecordView();
                                        }
                                    });

                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(String response, PrilaviaBaseResult result) {
                        // On failure the row falls back to opening the recorder with the tip
                        // hidden, the same as the no-recording case.
                        recordArrow.setVisibility(View.VISIBLE);
                        recordTip.setVisibility(View.GONE);
                        recordView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRecordView();
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors get the same fallback as a failed result.
                        recordArrow.setVisibility(View.VISIBLE);
                        recordTip.setVisibility(View.GONE);
                        recordView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRecordView();
                            }
                        });

                    }
                }), this);
    }

    /**
     * 获取音乐列表
     */
    private void getMusicList() {
        // Sends an empty JSON body: the list is requested without user or invitation.
        JSONObject jsonObject = new JSONObject();
        PrilaviaRequestManager.getInstance(this)
                .addRequest(new PrilaviaStringRequest("https://api.invite-app.example/outer/invitationV2/musicList", jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult result) throws JSONException {
                        if (!TextUtils.isEmpty(result.getData())) {
                            Gson gson = new Gson();
                            PrilaviaDataEntity<ArrayList<MusicEntity>> dataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<MusicEntity>>>() {
                            }.getType());

                            // A null or empty result adds nothing, but the code still goes on to
                            // getMusic.
                            if (dataEntity.result != null && dataEntity.result.size() > 0) {

                                chooseMusicAdapter.addData(dataEntity.result);
                                chooseMusicAdapter.notifyDataSetChanged();
                            }
                            musicRecylerView.refreshComplete();
                            // getMusic runs only from here, so if the list fails or returns empty
                            // data the current selection is never loaded and the headers keep
                            // their layout defaults.
                            getMusic();
                        }
                    }

                    @Override
                    public void onFailure(String response, PrilaviaBaseResult result) {
                        musicRecylerView.refreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        musicRecylerView.refreshComplete();
                    }
                }), this);
    }


    /**
     * 显示录制音乐的fragment
     */
    private void showRecordView() {
        // Stops any preview before the recorder opens.
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        fm = getSupportFragmentManager();
        // Each call creates a fresh fragment and adds it under Mp3RecordFragment.TAG into the
        // container; fm and transaction are kept in fields for the listeners and onKeyDown.
        transaction = fm.beginTransaction();
        fragment = Mp3RecordFragment.newInstance();
        fragment.setDissmissListener(new Mp3RecordFragment.DismissListener() {
            @Override
            public void dismiss() {
                //移除录音界面
                transaction = fm.beginTransaction();
                fragment.resetBackground();
                transaction.remove(fm.findFragmentByTag(Mp3RecordFragment.TAG));
                transaction.commit();
            }
        });
        fragment.setRecordSuccessListener(new Mp3RecordFragment.RecordSuccessListener() {
            @Override
            public void onSuccess(final File file) {
                // A null file leaves all state unchanged.
                if (file != null) {
                    // Success makes the recording the pending choice: the flags route save to
                    // uploadMusic, list checks are cleared, and both header listeners are replaced
                    // so the tip records again and the row replays this file.
                    musicShouldSave = true;
                    muteMenu.setVisibility(View.INVISIBLE);
                    recordCheckMenu.setVisibility(View.VISIBLE);
                    recordArrow.setVisibility(View.GONE);
                    hasPickedRecord = true;
                    useUserMusic = false;
                    // The outer qualifier is needed because the parameter has the same name as the
                    // field.
                    ChooseMusicActivity.this.file = file;
                    for (int i = 0; i < chooseMusicAdapter.getData().size(); i++) {
                        chooseMusicAdapter.getData().get(i).isChecked = false;
                    }
                    chooseMusicAdapter.notifyDataSetChanged();
                    //重新设置view

                    recordTip.setVisibility(View.VISIBLE);
                    recordTip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRecordView();
                        }
                    });
                    // Tapping the row later selects the recording again after a pick elsewhere and
                    // plays the local file path through playMusic; musicShouldSave is left as it
                    // is.
                    recordView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hasPickedRecord = true;
                            useUserMusic = false;
                            muteMenu.setVisibility(View.INVISIBLE);
                            recordCheckMenu.setVisibility(View.VISIBLE);
                            //取消选中
                            for (int i = 0; i < chooseMusicAdapter.getData().size(); i++) {
                                chooseMusicAdapter.getData().get(i).isChecked = false;
                            }
                            chooseMusicAdapter.notifyDataSetChanged();
                            if (file != null) {
                                playMusic(file.getPath());//播放录制的音频
                            } else {
                                if (!TextUtils.isEmpty(musicUrl)) {
                                    playMusic(musicUrl);
                                }
                            }
                        }
                    });
                }
            }
        });
        // Added into the container rather than replacing its contents, and committed at once.
        transaction.add(R.id.record_fragment_container, fragment, Mp3RecordFragment.TAG);
        transaction.commit();
    }

    @Override
    public void checkItem(String musicId) {
        hasPickedRecord = false;
        useUserMusic = false;
        muteMenu.setVisibility(View.INVISIBLE);
        recordCheckMenu.setVisibility(View.INVISIBLE);
        recordArrow.setVisibility(View.VISIBLE);
        musicID = musicId;
        if (!TextUtils.isEmpty(defaultMusicID) && !TextUtils.isEmpty(defaultMusicID) && !defaultMusicID.equals(musicId)) {
            musicShouldSave = true;
        }

    }

    /**
     * Saves a track or silence by posting musicID; on success the player is released and RESULT_OK
     * is returned to the caller before the screen closes.
     */
    private void updateWeddingInfo() {
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        // The loading dialog is dismissed on each of the three outcome paths below.
        showLoadingDialog("保存中…");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("musicID", musicID);
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("inid", inid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this)
                .addRequest(new PrilaviaStringRequest("https://api.invite-app.example/owner/invitationV2/updateWeddingInfo", jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult result) {
                        // Set before finish, so the discard dialog is not offered once this save
                        // has succeeded.
                        musicHasSaved = true;
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_success, "保存成功");
                        if (exoPlayer != null) {
                            exoPlayer.stop();
                            exoPlayer.release();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String response, PrilaviaBaseResult result) {
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_fail, "保存失败");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_fail, "保存失败");
                    }
                }), this);
    }


    /**
     * Reached from the save button when the existing recording row was chosen; only userid and
     * inid are sent, with no file.
     */
    private void useUserMusic() {
        showLoadingDialog("保存中...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("inid", inid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this)
                .addRequest(new PrilaviaStringRequest("https://api.invite-app.example/owner/invitationV2/useUserMusic", jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult result) {
                        // Unlike the other two saves, success here does not release the player;
                        // onDestroy releases it.
                        musicHasSaved = true;
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_success, "保存成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String response, PrilaviaBaseResult result) {
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_fail, "保存失败");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_fail, "保存失败");
                    }
                }), this);
    }

    /**
     * Uploads the recorded file under the key "music"; if the file is null or no longer on disk,
     * the map stays empty and the request still goes out with only the JSON fields.
     */
    private void uploadMusic(File file) {
        showLoadingDialog("保存中...");
        JSONObject jsonObject = new JSONObject();
        Map<String, File> fileMap = new HashMap<>();
        if (file != null && file.exists()) {
            fileMap.put("music", file);
        }
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("inid", inid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this)
                .addRequest(new PrilaviaStringRequest("https://api.invite-app.example/owner/invitationV2/uploadMusic", jsonObject, fileMap, new ResponseListener() {
                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult result) {
                        musicHasSaved = true;
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_success, "保存成功");
                        if (exoPlayer != null) {
                            exoPlayer.stop();
                            exoPlayer.release();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String response, PrilaviaBaseResult result) {
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_fail, "保存失败");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        CommonToast.showToast(ChooseMusicActivity.this, R.drawable.common_fail, "保存失败");
                    }
                }), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled here; repeats from a held key and other
        // keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // If the recorder is showing, back closes it instead of the screen; resetBackground
            // runs before removal, as in the dismiss listener.
            if (fragment != null && fragment.isVisible()) {
                fragment.resetBackground();
                transaction = fm.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            } else {
                // Same rules as the toolbar arrow: close at once with no pending change, otherwise
                // confirm only if nothing has been saved.
                if (!musicShouldSave) {
                    if (exoPlayer != null) {
                        exoPlayer.stop();
                        exoPlayer.release();
                    }
                    finish();
                } else {
                    if (!musicHasSaved) {
                        CommonDialog dialog = new CommonDialog(ChooseMusicActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (exoPlayer != null) {
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                                finish();
                            }
                        }, null, "确定要放弃本次编辑吗？", "取消", "放弃");
                        dialog.show();
                    }
                }
            }

            // Returning true consumes the key, so the default back action does not also finish the
            // activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Rebuilds the media source on every call: the player is stopped, the URL is rewritten through
     * the application's proxy, and playback starts as soon as the source is ready.
     */
    private void playMusic(String url) {
        exoPlayer.stop();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The user agent is built from the package id string, and the bandwidth meter is passed as
        // the transfer listener.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "com.prilavia.daoxila"), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The last two arguments are the event handler and listener, both null, so load errors are
        // not reported here.
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(Uri.parse(PrilaviaApplication.getProxy(this).getProxyUrl(url)),
                defaultDataSourceFactory, extractorsFactory, null, null);
        exoPlayer.prepare(extractorMediaSource);
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * 添加间距
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixel height placed above each child, including the two headers.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the top offset is set, so the first child also gets space above it and no child
            // gets space below.
            outRect.top = space;
        }
    }
}
