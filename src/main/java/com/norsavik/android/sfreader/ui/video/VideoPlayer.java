/*
 * Overlays playback controls on a separate VideoPlayView. After the host calls init(VideoPlayView,
 * VideoBean), it inflates the controller and title bar, picks a starting URL from the bean and
 * wires the media player callbacks; play() then sets the URI and starts playback. A Timer posts
 * progress ticks to a Handler every 500 ms, and a delayed message on the same Handler toggles
 * control visibility, both for the 5 s auto-hide and for single taps. Touch handling tells single
 * taps from double taps by lastTapTime and turns vertical drags into volume changes through
 * VolumnProgressBar. Playback errors, the back button and unsupported URLs finish the host
 * Activity.
 */
package com.norsavik.android.sfreader.ui.video;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norsavik.android.libarch.utils.FileUtils;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norsavik.android.service.model.bean.VideoBean;
import com.norsavik.android.sfreader.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer extends RelativeLayout implements MediaController.MediaControllerImp, VideoTitleLayout.VideoTitleImp {

	private final static int ANIM_DURATION = 500;
	private final static int AUTO_HIDE_DELAY = 5000;
	private MediaController controller;
	private VideoTitleLayout titleLayout;
	private VideoBean video;
	private VideoPlayView videoView;
	private View loadingView;
	private Timer progressTimer;
	private String videoUrl;
	private boolean controlsShown;
	private boolean autoHideEnabled;
	private long lastTapTime;
	/**
	 * Position to seek to on resume or reload; -1 means none saved, and 0 is set after completion
	 * so the next resume restarts from the beginning.
	 */
	private int savedPosition = -1;
	private Context context;
    private VolumnProgressBar volumeBar;

	/**
	 * Where the current touch went down; move deltas and the volume drag are measured from here,
	 * not from the previous move event.
	 */
	private float downX = 0;
    private float downY = 0;
	private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

	private final int MSG_PROGRESS = 1;
	private final int MSG_HIDE_CONTROLS = 2;

	/**
	 * Created on the constructing thread's looper, so ticks sent from the Timer thread are handled
	 * there before touching views. MSG_HIDE_CONTROLS toggles: it shows the controls when they are
	 * hidden and hides them when they are shown.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PROGRESS){
				updateProgress();
			}else if (msg.what == MSG_HIDE_CONTROLS){
				if(!controlsShown){
					showControls(true);
				}else{
					hideControls(true);
				}
			}
			super.handleMessage(msg);
		}
	};

	public VideoPlayer(Context context) {
		super(context);
		init(context);
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only stores the context; views are inflated later by init(VideoPlayView, VideoBean), which
	 * must run before any other public method because they all use controller, titleLayout or
	 * videoView.
	 */
	private void init(Context context) {
		this.context = context;
	}

	/**
	 * Inflates into this layout, so it is meant to be called once per player.
	 */
	public void init(VideoPlayView videoView, VideoBean video) {
		View.inflate(context, R.layout.video_player_layout, this);
		controller = (MediaController) findViewById(R.id.video_controller);
		controller.setMediaControllerListener(this);
		titleLayout = (VideoTitleLayout) findViewById(R.id.video_title_layout);
		titleLayout.setVideoTitleListener(this);
		this.videoView = videoView;
		this.video = video;
		bindPlayerListeners(videoView);
		loadingView = findViewById(R.id.progress);
        volumeBar = (VolumnProgressBar) findViewById(R.id.volumn_progress);
		loadVideo();
	}

	/**
	 * Cancels any earlier timer first so repeated start or resume calls never leave two timers
	 * posting ticks; ticks begin at once (delay 0) and repeat every 500 ms.
	 */
	private void startProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = new Timer();
		progressTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.obtainMessage(MSG_PROGRESS).sendToTarget();
			}
		}, 0, 500);
	}

	public void setAutoHideEnabled(boolean enabled) {
		autoHideEnabled = enabled;
	}

	/**
	 * Any pending toggle is dropped before rescheduling, so the 5000 ms countdown restarts from
	 * this call; with auto-hide off it only cancels.
	 */
	private void resetAutoHide() {
		handler.removeMessages(MSG_HIDE_CONTROLS);
		if (autoHideEnabled) {
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, AUTO_HIDE_DELAY);
		}
	}

	/**
	 * Stops both message sources before releasing the view so no late tick calls updateProgress on
	 * a released player; listeners are cleared afterwards.
	 */
	public void releasePlayer() {
		handler.removeMessages(MSG_HIDE_CONTROLS);
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		handler.removeMessages(MSG_PROGRESS);
		videoView.releasePlayer();
		videoView.setOnPreparedListener(null);
		videoView.setOnCompletionListener(null);
		videoView.setOnErrorListener(null);
	}

	/**
	 * Progress is refreshed before pausing so the bar shows the stopped position; the position
	 * saved afterwards is what resumePlayback seeks to.
	 */
	public void pausePlayback() {
		controller.showStartButton();
		updateProgress();
		videoView.pause();
		savedPosition = videoView.getCurrentPosition();
	}

	public void startPlayback() {
		controller.showPauseButton();
		startProgressTimer();
		videoView.start();
	}

	/**
	 * Unlike startPlayback, this restores savedPosition first: after pausePlayback saved 42000 ms,
	 * playback continues from 42 s, and with -1 it starts wherever the view is.
	 */
	public void resumePlayback() {
		controller.showPauseButton();
		startProgressTimer();
		if (savedPosition != -1) {
			videoView.seekTo(savedPosition);
		}
		videoView.start();
	}

	// Plays the current url only if it uses a supported streaming scheme, otherwise closes the screen
	public void play() {
		// The scheme test is a prefix match on the raw string.
		if (!TextUtils.isEmpty(videoUrl) && (videoUrl.startsWith("http") || videoUrl.startsWith("https")
				|| videoUrl.startsWith("rtp") || videoUrl.startsWith("rtsp") || videoUrl.startsWith("mms"))) {
			Uri uri = Uri.parse(videoUrl);
			videoView.setVideoURI(uri);
			startPlayback();
			return;
		}
		Toast.makeText(context, context.getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
		finishHost();
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Takes the first non-empty url in the order hd (1), sd (0), shd (2), original (4). Switching
	 * is disabled only for the original url. These codes match the cases in onDefinitionChanged.
	 */
	private void loadVideo() {
		// Controls start hidden and lastTapTime is set to now, so a tap within the double-tap
		// timeout of loading counts as a second tap and toggles playback.
		controlsShown = false;
		lastTapTime = System.currentTimeMillis();

		if (null != video) {
			if (!TextUtils.isEmpty(video.hdMp4Url)) {
				videoUrl = video.hdMp4Url;
				controller.updateDefinitionType(1);
			} else if (!TextUtils.isEmpty(video.sdMp4Url)) {
				videoUrl = video.sdMp4Url;
				controller.updateDefinitionType(0);
			} else if (!TextUtils.isEmpty(video.shdMp4Url)) {
				videoUrl = video.shdMp4Url;
				controller.updateDefinitionType(2);
			} else if (!TextUtils.isEmpty(video.origUrl)) {
				videoUrl = video.origUrl;
				controller.updateDefinitionType(4);
				controller.lockDefinition();
			}
		}
		titleLayout.setTitleInfo(video.name, video.introduction);

		// Because controlsShown is false here, the first scheduled toggle shows the controls
		// rather than hiding them.
		resetAutoHide();
	}

	private void bindPlayerListeners(VideoPlayView videoPlayer) {
		videoPlayer.setOnPreparedListener(preparedListener);
		videoPlayer.setOnCompletionListener(completionListener);
		videoPlayer.setOnErrorListener(errorListener);
	}

	/**
	 * Called from timer ticks and on pause; passes the raw position and duration from the view to
	 * the controller.
	 */
	private void updateProgress() {
		controller.updateProgress(videoView.getCurrentPosition(), videoView.getDuration());
	}

	/*
     * (non-Javadoc)
     * 
     * @see android.media.MediaPlayer.OnPreparedListener
     */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The loading view is hidden on prepare and again on rendering-start or track-lagging
			// info. This also covers the reload in onDefinitionChanged.
			hideLoading();
			// Installed on the MediaPlayer handed to onPrepared, so each prepare, including
			// reloads after a definition change, attaches it to the current player.
			mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ||
							what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
						hideLoading();
						return true;
					}
					return false;
				}
			});
		}
	};

	/*
     * (non-Javadoc)
     * 
     * @see android.media.MediaPlayer.OnCompletionListener
     */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			onPlaybackCompleted();
		}
	};

	/*
     * (non-Javadoc)
     * 
     * @see android.media.MediaPlayer.OnErrorListener
     */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true below marks the error handled, so the platform does not also call the
			// completion listener; onPlaybackCompleted is therefore called directly here.
			onPlaybackCompleted();
			Toast.makeText(context, context.getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
			finishHost();
			return true;
		}

	};

	/**
	 * Requires the context passed to the constructor to be an Activity; the isFinishing check
	 * keeps a second call, such as an error after back was pressed, from finishing it again.
	 */
	private void finishHost() {
		// 退出activity
		Activity activity = (Activity) context;
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Pauses rather than stopping so the player stays prepared; savedPosition 0 makes
	 * resumePlayback seek back to the start.
	 */
	public void onPlaybackCompleted() {
		controller.showStartButton();
		savedPosition = 0;
		videoView.pause();// 播放完成后 不自动循环播放
	}

	@Override
	public void onPlay() {
		startPlayback();

	}

	@Override
	public void onDefinitionChanged(int resolution) {
		// oldUrl is captured before the switch, so an unknown code leaves videoUrl unchanged and
		// ends at the equality check with no reload.
		String oldUrl = videoUrl;
		if(video == null){
			return;
		}

		// Codes match loadVideo: 1 hd, 2 shd, 0 sd; code 4 has no case here.
		switch (resolution) {
			case 1:
				videoUrl = video.hdMp4Url;
				break;
			case 2:
				videoUrl = video.shdMp4Url;
				break;
			case 0:
				videoUrl = video.sdMp4Url;
				break;
		}

		if (oldUrl.equals(videoUrl)) {
			return;
		}

		// If the chosen definition has no URL, the old one is restored, but the reload below still
		// runs and restarts the same stream at the current position.
		if (TextUtils.isEmpty(videoUrl)) {
			videoUrl = oldUrl;
		}
		// Order matters: the position is read before releasePlayer, the loading view stays up
		// until onPrepared hides it, listeners are reattached before the new URI is set, and the
		// seek follows start. For example, switching sd to hd at 30000 ms reloads the hd URL and
		// seeks to 30 s.
		savedPosition = videoView.getCurrentPosition();
		videoView.releasePlayer();
		loadingView.setVisibility(View.VISIBLE);
		bindPlayerListeners(videoView);
		Uri uri = Uri.parse(videoUrl);
		videoView.setVideoURI(uri);
		startPlayback();
		if (savedPosition != -1) {
			videoView.seekTo(savedPosition);
		}
	}

	@Override
	public void onSeekAction(int action, int progress) {
		if (action == 0) {
			handler.removeMessages(MSG_HIDE_CONTROLS);
		} else if (action == 2) {
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, doubleTapTimeout);
		} else {
			videoView.seekTo(progress);
		}
	}

	/**
	 * Downloads the video in the chosen definition (480 sd, 720 hd, 1080 shd, else the original) into the download
	 * folder.
	 */
	@Override
	public void onDownload(int type) {
		// Every type other than the three named ones falls back to downloadOrigUrl; the panels
		// hide even when no URL exists.
		String url = type == DEFINITION_480 ? video.downloadSdMp4Url : type == DEFINITION_720 ? video.downloadHdMp4Url
				: type == DEFINITION_1080 ? video.downloadShdMp4Url : video.downloadOrigUrl;
		controller.hidePanels(true);
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(context, R.string.loading_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The file is named after the video title in the app download folder; the pending toast
		// below shows as soon as the task starts, and completion or error arrive later through the
		// listener.
		FileDownloader.getImpl().create(url)
				.setPath(FileUtils.getDownloadDirPath(context) + File.separator + video.name + ".mp4")
				.setListener(new FileDownloadSampleListener() {
					@Override
					protected void completed(BaseDownloadTask task) {
						Toast.makeText(context, R.string.downloaded, Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						Toast.makeText(context, R.string.loading_error, Toast.LENGTH_SHORT).show();
					}
				}).start();
		Toast.makeText(context, R.string.download_pend, Toast.LENGTH_SHORT).show();
	}

	public void onRateChanged(int rate) {

	}

	@Override
	public void onBackClicked() {
		finishHost();
	}

	@Override
	public void onDetailClicked() {
		// Cancels the pending toggle so controls do not reappear over the detail panel, then hides
		// the controller panels.
		handler.removeMessages(MSG_HIDE_CONTROLS);
		controller.hidePanels(true);
	}

	@Override
	public void onPanelRequested() {
		// Mirror of onDetailClicked: opening a controller panel cancels the toggle and hides the
		// title detail.
		handler.removeMessages(MSG_HIDE_CONTROLS);
		titleLayout.hideDetail(true);
	}

	public void hideControls(boolean animated) {
		controlsShown = false;
		// Removing the pending toggle keeps it from reshowing the controls right after they are
		// hidden.
		handler.removeMessages(MSG_HIDE_CONTROLS);
		controller.hidePanels(animated);
		titleLayout.hideDetail(animated);
	}

	public void showControls(boolean animated) {
		controlsShown = true;
		// Restarts the countdown so, with auto-hide on, controls stay for 5 s from this show.
		resetAutoHide();
		controller.showControls(animated);
		titleLayout.showTitle(animated);
	}

	@Override
	public void onPause() {
		pausePlayback();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only cancel, up, down and move are consumed (return true); other actions go to
        // RelativeLayout.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                volumeBar.hide();
                break;

            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                // A second tap within the timeout cancels the toggle scheduled by the first tap
                // and flips playback by controller state; with a 300 ms timeout, taps 200 ms apart
                // pause or play, while taps 400 ms apart each toggle the controls.
                if (System.currentTimeMillis() - lastTapTime < doubleTapTimeout) {
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                    if (controller.isPlaying())
                        pausePlayback();
                    else {
                        startPlayback();
                    }
                } else {

                    // A first tap does not act at once; the toggle waits doubleTapTimeout so that
                    // a second tap can cancel it.
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, doubleTapTimeout);

                }

                // Updated on every down, so three quick taps give two double taps in a row.
                lastTapTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();

                float deltaX = currentX - downX;
                float deltaY = currentY - downY;

                // Once a vertical drag has started, every move adjusts volume from the down point,
                // even if the finger then moves sideways.
                if (volumeBar.isTouchScrolling()) {
                    volumeBar.adjustVolume(deltaX, deltaY);
                } else {
                    int absDeltaX = Math.abs((int) deltaX);
                    int absDeltaY = Math.abs((int) deltaY);

                    // A drag starts a volume change only when it is mostly vertical and above the
                    // scroll friction; setmIsTouchScrolling also snapshots the current volume as
                    // the base.
                    if (absDeltaY > ViewConfiguration.getScrollFriction() && absDeltaY > absDeltaX) {
                        volumeBar.setmIsTouchScrolling(true);
                        volumeBar.adjustVolume(deltaX, deltaY);
                    }
                }

                // Movement beyond touch slop cancels any pending toggle, so a drag is not taken as
                // a tap.
                if (Math.abs(deltaX) > ViewConfiguration.get(context).getScaledTouchSlop()
                        || Math.abs(deltaY) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                }

                break;

            default:
                return super.onTouchEvent(event);
        }

        return true;
    }
}
