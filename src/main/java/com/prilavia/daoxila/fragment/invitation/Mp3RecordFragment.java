/*
 * Runs a modal screen that records up to one minute of microphone audio to an MP3 file, plays it
 * back, and hands the file to a listener. One status pair drives everything: nextStatus picks what
 * the main button does, and currentStatus tells playAudio whether to resume or prepare from
 * scratch. A single main-thread Handler runs 100 ms loops that update the timer and the level bar,
 * and each state change cancels the loops it no longer needs. The recorder, player and button
 * wiring exist only after RECORD_AUDIO is granted; until then only the cancel button works.
 */
package com.prilavia.daoxila.fragment.invitation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.Visualizer;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * mp3录音界面
 */

public class Mp3RecordFragment extends Fragment implements View.OnClickListener, MP3Recorder.OnErrorListener {
    /**
     * Public tag with the fully qualified class name, so callers can label this fragment.
     */
    public static final String TAG = Mp3RecordFragment.class.getName();
    private View view;

    private PrilaviaBaseActivity activity;

    private ImageView cancelBtn;
    private Visualizer visualizer;
    private TextView timeView;
    private TextView record_tip;
    private Button recordBtn;

    private Button restartBtn;
    private Button saveBtn;

    /**
     * Set only in initData, so it stays null if permission is refused; onDestroy checks for null
     * before stopping it.
     */
    private MP3Recorder mRecorder;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    /**
     * Always the same path, so restarting or re-recording targets the same file that is later
     * passed to RecordSuccessListener.
     */
    private File file;
    private MediaPlayer mediaPlayer;

    /**
     * Screen states. They are kept apart from the Handler message codes below but only need to be
     * distinct from each other.
     */
    private final int IDLE = 0x33;
    private final int RECORD = 0x44;
    private final int STOP_RECORD = 0x55;
    private final int PLAY = 0x66;
    private final int PAUSE = 0x77;

    /**
     * currentStatus is the state the screen is in; nextStatus is the action the next main-button
     * tap performs. For example, after stopRecord they are STOP_RECORD and PLAY.
     */
    private int currentStatus;
    private int nextStatus;

    /**
     * Handler message codes. Each one re-posts itself every timeInterval until it is removed by
     * code.
     */
    private final int updateRecordVolume = 0x11;
    private final int updateRecordTime = 0x12;
    private final int updatePlayTime = 0x13;
    private final int updatePlayVolume = 0x14;

    /**
     * Tick length in milliseconds. With count this gives tenths of a second on the timer.
     */
    private final int timeInterval = 100;

    private DismissListener dissmissListener;

    private RecordSuccessListener recordSuccessListener;
    /**
     * Tick counter shared by the recording and playback timers; every 10 ticks is one displayed
     * second.
     */
    private int count;

    /**
     * Set when playback runs to the end and cleared on a manual pause. On resume, the timer text
     * goes back to 00:00 only after a full play.
     */
    private boolean playCompleted;

    public static final Mp3RecordFragment newInstance() {
        return new Mp3RecordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mp3_record, container, false);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (PrilaviaBaseActivity) getActivity();
        // Before Android M, install-time permissions apply, so setup runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST);
            }
        } else {
            initData();
        }
    }


    private static final int PERMISSION_REQUEST = 640;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    CommonToast.showToast(getActivity(), R.string.app_no_permission);
                    // Waits one second so the no-permission toast can be seen before the screen is
                    // dismissed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dissmissListener != null) {
                                        dissmissListener.dismiss();
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
                break;
            default:
                break;
        }
    }


    private void initView() {
        // Consumes every touch on the root view so taps do not reach whatever lies beneath this
        // overlay.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (dissmissListener != null) {
                    dissmissListener.dismiss();
                }
            }
        });
    }

    private void initData() {
        // Recorder errors come back through onError, which dismisses the screen.
        file = new File(activity.getFilesDir(), "wedding.mp3");
        mRecorder = new MP3Recorder(file, this);
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Transient loss pauses while keeping the focus request, so a later AUDIOFOCUS_GAIN
        // resumes through playAudio; permanent loss pauses and gives focus up.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    pauseAudio();
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    playAudio();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    pauseAudio();
                    mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                }
            }
        };
        mediaPlayer = new MediaPlayer();
        visualizer = view.findViewById(R.id.visualizer);
        timeView = view.findViewById(R.id.timeView);

        record_tip = view.findViewById(R.id.record_tip);

        recordBtn = view.findViewById(R.id.record_btn);

        restartBtn = view.findViewById(R.id.restart_btn);
        restartBtn.setOnClickListener(this);
        saveBtn = view.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);

        // Must run after the views above are found, because it writes to all of them.
        initRecord();

        recordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // The tap handler does nothing itself; it runs whatever action the last state
                // change stored in nextStatus.
                switch (nextStatus) {
                    case RECORD:
                        record();
                        break;
                    case STOP_RECORD:
                        stopRecord();
                        break;
                    case PLAY:
                        playAudio();
                        break;
                    case PAUSE:
                        pauseAudio();
                        // A manual pause also releases focus, so another app's later gain cannot
                        // restart playback through the focus listener.
                        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initRecord() {
        // Shared by first setup and the restart button. It stops playback, removes every pending
        // Handler message (a null token matches all), and returns to the idle layout.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        handler.removeCallbacksAndMessages(null);
        currentStatus = IDLE;
        nextStatus = RECORD;
        count = 0;
        recordBtn.setBackgroundResource(R.drawable.record);
        record_tip.setText("点击录音");
        timeView.setVisibility(View.GONE);
        restartBtn.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);
        visualizer.updateView(0);
        visualizer.setVisibility(View.GONE);
    }


    /**
     * Called every 100 ms while recording. For example, count 45 shows "00:0" + 4 = 00:04, count
     * 150 shows 00:15, and at 600 ticks the display shows 01:00 and recording stops by itself.
     */
    private void updateRecordTime() {
        count += 1;
        if (count < 100) {
            timeView.setText("00:0" + count / 10);
            handler.sendMessageDelayed(handler.obtainMessage(updateRecordTime), timeInterval);
        } else if (count >= 100 && count < 600) {
            timeView.setText("00:" + count / 10);
            handler.sendMessageDelayed(handler.obtainMessage(updateRecordTime), timeInterval);
        } else if (count == 600) {
            timeView.setText("01:00");
            stopRecord();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each resource is released only if initData created it. The Handler is cleared first so
        // no tick touches the views or the released player afterward.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }

    /**
     * Same timer as the recording one, but at 600 ticks it only stops counting and leaves playback
     * running.
     */
    private void updatePlayTime() {
        count += 1;
        if (count < 100) {
            timeView.setText("00:0" + count / 10);
            handler.sendMessageDelayed(handler.obtainMessage(updatePlayTime), timeInterval);
        } else if (count >= 100 && count < 600) {
            timeView.setText("00:" + count / 10);
            handler.sendMessageDelayed(handler.obtainMessage(updatePlayTime), timeInterval);
        } else if (count == 600) {
            timeView.setText("01:00");
        }
    }

    private void updateRecordVolume() {
        // The recorder's volume reading is scaled down by 8 before it goes to the visualizer.
        visualizer.updateView(mRecorder.getVolume() / 8);
        handler.sendMessageDelayed(handler.obtainMessage(updateRecordVolume), timeInterval);
    }

    private void updatePlayVolume() {
        // Shows the music stream's volume setting times 20, not the level of the audio being
        // played.
        visualizer.updateView(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 20);
        handler.sendMessageDelayed(handler.obtainMessage(updatePlayVolume), timeInterval);
    }

    private void record() {
        try {
            // If start throws, the catch skips every line below, so the status and layout stay
            // idle.
            mRecorder.start();
            handler.sendEmptyMessage(updateRecordVolume);
            // The level loop starts at once, while the first timer tick waits one interval so
            // count 1 matches 0.1 s.
            handler.sendEmptyMessageDelayed(updateRecordTime, timeInterval);

            timeView.setVisibility(View.VISIBLE);
            visualizer.setVisibility(View.VISIBLE);

            recordBtn.setBackgroundResource(R.drawable.stop);
            record_tip.setText("点击停止");

            currentStatus = RECORD;
            nextStatus = STOP_RECORD;
        } catch (Exception e) {
            e.printStackTrace();
            CommonToast.showToast(activity, "录音失败");
        }
    }


    private void stopRecord() {
        mRecorder.stop();
        // Both recording loops must be removed, or they would keep polling the stopped recorder.
        handler.removeMessages(updateRecordVolume);
        handler.removeMessages(updateRecordTime);
        // Resets the counter so the first playback timer starts at zero.
        count = 0;
        visualizer.updateView(0);
        visualizer.setVisibility(View.GONE);

        recordBtn.setBackgroundResource(R.drawable.play);
        record_tip.setText("点击试听");

        currentStatus = STOP_RECORD;
        nextStatus = PLAY;
        restartBtn.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
    }

    private void playAudio() {
        // currentStatus is PAUSE after a manual pause or after playback completes, so the prepared
        // player is restarted with start() instead of being prepared again.
        if (currentStatus == PAUSE) {
            if (mediaPlayer != null) {
                int focusResult = mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mediaPlayer.start();
                    handler.sendEmptyMessage(updatePlayVolume);
                    handler.sendEmptyMessageDelayed(updatePlayTime, timeInterval);

                    visualizer.setVisibility(View.VISIBLE);
                    currentStatus = PLAY;
                    nextStatus = PAUSE;
                    recordBtn.setBackgroundResource(R.drawable.pause);
                    record_tip.setText("点击暂停");
                    // After a completed play, start() begins again from the start, so the timer
                    // text is reset too; count was already reset in onCompletion.
                    if (playCompleted) {
                        timeView.setText("00:00");
                    }
                }
            }
        } else {
            try {
                // Any other status (only STOP_RECORD reaches here through the button) rebuilds the
                // player from the file so the newest recording is played.
                mediaPlayer.reset();//恢复未初始化状态
                mediaPlayer.setDataSource(file.getPath());//设置数据源
                mediaPlayer.prepareAsync();//准备
            } catch (IOException e) {
                e.printStackTrace();
                CommonToast.showToast(activity, "播放失败");
            }
            // Start and the UI switch happen only once preparation finishes and focus is granted;
            // if focus is denied, the button stays in its current state.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int focusResult = mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mediaPlayer.start();
                        handler.sendEmptyMessage(updatePlayVolume);
                        handler.sendEmptyMessageDelayed(updatePlayTime, timeInterval);
                        visualizer.setVisibility(View.VISIBLE);
                        recordBtn.setBackgroundResource(R.drawable.pause);
                        record_tip.setText("点击暂停");
                        timeView.setText("00:00");

                        currentStatus = PLAY;
                        nextStatus = PAUSE;
                        // On natural end, the loops stop and the state becomes PAUSE/PLAY, so the
                        // next tap takes the resume branch above.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                playCompleted = true;
                                handler.removeMessages(updatePlayTime);
                                handler.removeMessages(updatePlayVolume);

                                visualizer.updateView(0);
                                visualizer.setVisibility(View.GONE);
                                recordBtn.setBackgroundResource(R.drawable.play);
                                record_tip.setText("点击试听");
                                //播放完毕后修改显示状态
                                currentStatus = PAUSE;
                                nextStatus = PLAY;
                                count = 0;
                            }
                        });
                    }
                }
            });
        }
    }


    private void pauseAudio() {
        if (mediaPlayer != null) {
            // Does nothing unless audio is actually playing, so a transient focus loss during
            // recording or idle changes no state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();

                handler.removeMessages(updatePlayTime);
                handler.removeMessages(updatePlayVolume);
                // Clearing this keeps the elapsed time on resume; count is also kept, so the timer
                // continues from where it paused.
                playCompleted = false;

                visualizer.updateView(0);
                visualizer.setVisibility(View.GONE);
                record_tip.setText("点击试听");
                recordBtn.setBackgroundResource(R.drawable.play);

                currentStatus = PAUSE;
                nextStatus = PLAY;
            }
        }
    }


    /**
     * Created on the thread that builds the fragment, so all ticks and view updates run on that
     * thread's looper. Each case runs one update method, which posts the next message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case updateRecordVolume:
                    updateRecordVolume();
                    break;
                case updateRecordTime:
                    updateRecordTime();
                    break;
                case updatePlayTime:
                    updatePlayTime();
                    break;
                case updatePlayVolume:
                    updatePlayVolume();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // Both branches pass the same activity; only the animation resource differs between
        // entering and leaving.
        Animation animation = AnimationUtils.loadAnimation(enter ? getActivity()
                        : getActivity(), enter ? R.anim.popup_open
                        : R.anim.popup_hidden);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation startedAnimation) {

            }

            @Override
            public void onAnimationRepeat(Animation repeatedAnimation) {

            }

            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                // The dimmed background is applied only after the open animation ends.
                // resetBackground clears it again.
                if (enter) {
                    view.setBackgroundResource(R.color.halfTransparent);
                }
            }
        });
        return animation;
    }

    public void setDissmissListener(DismissListener dissmissListener) {
        this.dissmissListener = dissmissListener;
    }

    public void setRecordSuccessListener(RecordSuccessListener recordSuccessListener) {
        this.recordSuccessListener = recordSuccessListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.restart_btn:
                initRecord();
                break;

            case R.id.save_btn:
                // Saving hands over the same file object and then closes the screen.
                recordSuccessListener.onSuccess(file);
                dissmissListener.dismiss();
                break;
        }
    }

    /**
     * MP3Recorder failure callback; the screen is dismissed when a dismiss listener has been set.
     */
    @Override
    public void onError() {
        if (dissmissListener != null) {
            dissmissListener.dismiss();
        }
    }

    public interface DismissListener {
        void dismiss();
    }

    public interface RecordSuccessListener {
        void onSuccess(File file);
    }

    /**
     * Sets the root view's background to transparent, undoing the dim applied at the end of the
     * enter animation.
     */
    public void resetBackground() {
        view.setBackgroundResource(R.color.transparent);
    }
}
