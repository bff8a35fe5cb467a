/*
 * Playback overlay for a video: a control bar with play/pause, seek bar, times, a definition label
 * and a download button, plus two panels for choosing the playback and download definitions.
 * Clicks and seek-bar changes go to the MediaControllerImp listener. That listener must be set
 * before the user touches the controls, because onClick and the seek callbacks call it without a
 * null check. The playing flag only mirrors the play button icon; the owner keeps it in step
 * through showStartButton, showPauseButton or setPlaying.
 */
package com.norsavik.android.sfreader.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.utils.AnimationUtils;

public class MediaController extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Duration in ms for every fade and slide in this view.
     */
    private static final int ANIMATION_DURATION = 500;
    private View controlLayout;
    private View playButton;
    private SeekBar seekBar;
    private View playSelectLayout;
    private TextView definition480Text;
    private TextView definition720Text;
    private TextView definition1080Text;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private TextView definitionText;
    private ImageView downloadButton;
    private View downloadLayout;
    private TextView download480Text;
    private TextView download720Text;
    private TextView download1080Text;
    private Button downloadConfirmButton;
    private boolean playing;

    //MediaController 控制层回调接口
    private MediaControllerImp controllerListener;

    /**
     * Value sent with onDownload; lockDefinition sets it to DEFINITION_RESERVED.
     */
    private int selectedDownloadType; //下载的视频清晰度

    /**
     * Converts ms to h:mm:ss with integer division. For 3,725,000 ms: 3725 s, 62 min, 1 h; then
     * min 62 % 60 = 2 and sec 3725 % 60 = 5, giving "01:02:05". Hours are never wrapped.
     */
    private String formatTime(int ms) {
        int sec = ms / 1000;
        int min = sec / 60;
        int hours = min / 60;
        min = min % 60;
        sec = sec % 60;
        if (hours >= 100) {
            return String.format("%d:%02d:%02d", hours, min, sec);
        } else {
            return String.format("%02d:%02d:%02d", hours, min, sec);
        }
    }

    private void hideControls() {
        AnimationUtils.fadeOut(controlLayout, true, ANIMATION_DURATION);
    }

    /**
     * This view is the listener for every control; onClick tells them apart by id.
     */
    private void bindMainViews() {
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        seekBar = findViewById(R.id.seek);
        seekBar.setOnSeekBarChangeListener(this);

        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);

        downloadButton = findViewById(R.id.download);
        downloadButton.setOnClickListener(this);

        definitionText = findViewById(R.id.definition);
        definitionText.setOnClickListener(this);
    }

    private void bindSelectViews() {
        //play select
        playSelectLayout = findViewById(R.id.play_select_layout);
        playSelectLayout.setOnClickListener(this);
        definition480Text = findViewById(R.id.video_type_480);
        definition480Text.setOnClickListener(this);
        definition720Text = findViewById(R.id.video_type_720);
        definition720Text.setOnClickListener(this);
        definition1080Text = findViewById(R.id.video_type_1080);
        definition1080Text.setOnClickListener(this);
        definition720Text.setTextColor(getResources().getColor(R.color.video_play_control_select_color));

        //for download
        downloadLayout = findViewById(R.id.play_download_layout);
        downloadLayout.setOnClickListener(this);
        download480Text = findViewById(R.id.video_download_480);
        download480Text.setOnClickListener(this);
        download720Text = findViewById(R.id.video_download_720);
        download720Text.setOnClickListener(this);
        download1080Text = findViewById(R.id.video_download_1080);
        download1080Text.setOnClickListener(this);
        downloadConfirmButton = findViewById(R.id.download_btn);
        downloadConfirmButton.setOnClickListener(this);
    }

    /**
     * Starts paused at 720p for both lists. During construction controllerListener is still null,
     * so updateDefinitionType notifies no one.
     */
    private void resetState() {
        playing = false;
        updateDefinitionType(MediaControllerImp.DEFINITION_720);
        updateDownloadType(MediaControllerImp.DEFINITION_720);
    }

    /**
     * The layout is inflated into this FrameLayout first because both bind steps look views up by
     * id, and resetState needs the bound text views.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.video_play_controller_layout, this);
        controlLayout = findViewById(R.id.control_layout);
        bindMainViews();
        bindSelectViews();
        resetState();
    }

    public MediaController(Context context) {
        super(context);
        initView(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Hides only what is visible. The animate flag applies only to the control-bar fade; the
     * panels always slide.
     */
    public void hidePanels(boolean animate) {
        if (downloadLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideOutToRight(downloadLayout, ANIMATION_DURATION);
        }
        if (playSelectLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideOutToRight(playSelectLayout, ANIMATION_DURATION);
        }
        if (controlLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.fadeOut(controlLayout, animate, ANIMATION_DURATION);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void showStartButton() {
        playing = false;
        playButton.setBackgroundResource(R.drawable.video_play_control_start_selector);
    }

    public void showPauseButton() {
        playing = true;
        playButton.setBackgroundResource(R.drawable.video_play_control_pause_selector);
    }

    /**
     * pos and dur are in ms. Setting the seek bar's max to the duration makes its progress an ms
     * position, which onProgressChanged forwards as is.
     */
    public void updateProgress(int pos, int dur) {
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(pos));
        }
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(dur));
        }
        if (seekBar != null) {
            seekBar.setMax(dur);
            seekBar.setProgress(pos);
        }
    }

    /**
     * Turns off definition choice: the label stops reacting to clicks, the playback panel and the
     * download options are hidden, and the download button then sends DEFINITION_RESERVED.
     */
    public void lockDefinition() {
        definitionText.setClickable(false);
        playSelectLayout.setVisibility(GONE);
        download480Text.setVisibility(GONE);
        download720Text.setVisibility(GONE);
        download1080Text.setVisibility(GONE);
        selectedDownloadType = MediaControllerImp.DEFINITION_RESERVED;
    }

    public void showControls(boolean animate) {
        AnimationUtils.fadeIn(controlLayout, animate, ANIMATION_DURATION);
    }

    /**
     * Resets all three colours, then highlights the match. An unknown type leaves none highlighted
     * but is still stored. The listener is not told; only download_btn sends the value.
     */
    public void updateDownloadType(int type) {
        download480Text.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        download720Text.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        download1080Text.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        switch (type) {
            case MediaControllerImp.DEFINITION_480:
                download480Text.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                break;
            case MediaControllerImp.DEFINITION_720:
                download720Text.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                break;
            case MediaControllerImp.DEFINITION_1080:
                download1080Text.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                break;
            default:
                break;
        }
        selectedDownloadType = type;
    }

    /**
     * Same colour reset as updateDownloadType. DEFINITION_DEFAULT changes only the label, and an
     * unknown type leaves the label as it was. A set listener is notified on every call, so
     * picking a definition takes effect at once.
     */
    public void updateDefinitionType(int type) {
        definition480Text.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        definition720Text.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        definition1080Text.setTextColor(getResources().getColor(R.color.video_play_control_main_color));
        switch (type) {
            case MediaControllerImp.DEFINITION_480:
                definition480Text.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                definitionText.setText(getResources().getString(R.string.video_480p));
                break;
            case MediaControllerImp.DEFINITION_720:
                definition720Text.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                definitionText.setText(getResources().getString(R.string.video_720p));
                break;
            case MediaControllerImp.DEFINITION_1080:
                definition1080Text.setTextColor(getResources().getColor(R.color.video_play_control_select_color));
                definitionText.setText(getResources().getString(R.string.video_1080p));
                break;
            case MediaControllerImp.DEFINITION_DEFAULT:
                definitionText.setText(getResources().getString(R.string.video_default));
                break;
            default:
                break;
        }
        if (controllerListener != null) {
            controllerListener.onDefinitionChanged(type);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                // Toggles by the mirrored flag and tells the listener before changing the icon;
                // e.g. while paused, a tap calls onPlay and then shows the pause icon.
                if (!playing) {
                    controllerListener.onPlay();
                    showPauseButton();
                } else {
                    controllerListener.onPause();
                    showStartButton();
                }
                break;
            case R.id.definition: {
                // Tells the listener first, then animates the definition panel and fades the
                // control bar out; hidePanels reverses both.
                controllerListener.onPanelRequested();
                AnimationUtils.slideOutToLeft(playSelectLayout, ANIMATION_DURATION);
                hideControls();
            }
            break;
            case R.id.video_type_480:
                updateDefinitionType(MediaControllerImp.DEFINITION_480);
                break;
            case R.id.video_type_720:
                updateDefinitionType(MediaControllerImp.DEFINITION_720);
                break;
            case R.id.video_type_1080:
                updateDefinitionType(MediaControllerImp.DEFINITION_1080);
                break;

            //下载清晰度
            case R.id.download: {
                controllerListener.onPanelRequested();
                AnimationUtils.slideOutToLeft(downloadLayout, ANIMATION_DURATION);
                hideControls();

            }
            break;
            case R.id.video_download_480:
                updateDownloadType(MediaControllerImp.DEFINITION_480);
                break;
            case R.id.video_download_720:
                updateDownloadType(MediaControllerImp.DEFINITION_720);
                break;
            case R.id.video_download_1080:
                updateDownloadType(MediaControllerImp.DEFINITION_1080);
                break;
            case R.id.download_btn:
                controllerListener.onDownload(selectedDownloadType);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // updateProgress's setProgress also lands here with fromUser false; only user drags are
        // forwarded, so progress updates never cause seeks.
        if (fromUser) {
            controllerListener.onSeekAction(MediaControllerImp.SEEK_PROGRESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // SEEK_START and SEEK_STOP bracket a drag; their progress argument is 0 and carries no
        // position.
        controllerListener.onSeekAction(MediaControllerImp.SEEK_START, 0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controllerListener.onSeekAction(MediaControllerImp.SEEK_STOP, 0);
    }

    public void setMediaControllerListener(MediaControllerImp mediaControllerListener) {
        controllerListener = mediaControllerListener;
    }

    /**
     * Changes the flag without updating the icon.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    //MediaController 的回调接口定义
    public interface MediaControllerImp {
        /**
         * SEEK_* and DEFINITION_* values overlap (0–2), so a value's meaning depends on which
         * callback carries it.
         */
        int SEEK_START = 0;
        int SEEK_PROGRESS = 1;
        int SEEK_STOP = 2;
        int DEFINITION_480 = 0;
        int DEFINITION_720 = 1;
        int DEFINITION_1080 = 2;
        int DEFINITION_RESERVED = 3;
        int DEFINITION_DEFAULT = 4;

        void onPlay();

        void onPause();

        void onSeekAction(int seekType, int progress);

        void onPanelRequested();

        void onDefinitionChanged(int type);

        void onDownload(int downloadType);

    }
}
