/*
 * Records microphone audio to one fixed AMR file in the app's storage and plays that file back,
 * reporting progress through a RecordCallback and a PlayCallback. startRecord sets filePath, which
 * startPlay later reads, so playback before any recording reports an error. pause stores the
 * playback position for startPlay to resume from, while stopPlay clears it so the next play starts
 * on a fresh player. After release both callbacks are null, so methods that report through a
 * callback must not run again.
 */
package com.norsavik.android.libarch.ui.widgets.recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class Recorder {

    private static Recorder instance;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * The value includes its leading separator because it is appended straight to the record
     * directory path. Every recording overwrites this one file.
     */
    private String fileSuffix = "/upload.amr";  //文件的格式
    private String filePath;
    /**
     * This is the position in milliseconds saved by pause, and it is reused only while paused is
     * true.
     */
    private int playPosition;
    private boolean paused = false;
    private Context context;

    private static final String RECORD_DIR_NAME = "recorder";

    private RecordCallback recordCallback;

    private PlayCallback playCallback;

    public Recorder(Context context, RecordCallback recordCallback, PlayCallback playCallback){
        this.context = context;
        this.recordCallback = recordCallback;
        this.playCallback = playCallback;
    }

    public static boolean deleteFile(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            return file.delete();
        }
        return false;
    }

    public static boolean fileExists(String filePath){
        return new File(filePath).exists();
    }

    public static String getBaseDirPath(Context context){
        return getBaseDir(context).getAbsolutePath();
    }

    private static File getBaseDir(Context context){
        // getExternalFilesDir returns null when shared storage is unavailable, so a private
        // internal directory of the same name is used instead.
        File baseDir = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        if(baseDir == null){
            baseDir = context.getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE);
        }

        return baseDir;
    }

    public static String getRecordDir(Context context){
        String path = getBaseDirPath(context) + File.separator + RECORD_DIR_NAME;
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * The previous player is released first, so its native resources are freed before a new idle
     * player replaces it.
     */
    private void resetPlayer(){
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer(); //初始化播放器MediaPlayer
    }

    public void pause(){
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            playCallback.onPause();
            paused = true;
        }
    }

    public void release(){
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if(mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        recordCallback = null;
        playCallback = null;
    }

    public void startPlay(){
        if (TextUtils.isEmpty(filePath) || !fileExists(filePath)) { //如果路径为空
            playCallback.onPlayError(); //抛出错误信息
        } else {
            // This is the resume path. The paused player keeps its prepared source, so seeking to
            // the saved position and starting again is enough.
            if(mediaPlayer != null && paused){
                mediaPlayer.seekTo(playPosition);
                playCallback.onStart();
                mediaPlayer.start();
                paused = false;
            }else {
                resetPlayer();
                try {
                    playCallback.onStart();
                    mediaPlayer.setDataSource(filePath); //设置文件路径
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                            mediaPlayer.reset();
                            playCallback.onPlayError();
                            return false;
                        }
                    });
                    // prepare runs synchronously, and any failure throws into the catch below.
                    mediaPlayer.prepare(); //准备
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playCallback.onPlayComplete();
                        }
                    });
                    mediaPlayer.start(); //播放

                } catch (Exception e) {
                    e.printStackTrace();
                    mediaPlayer.reset();
                    mediaPlayer.stop();
                    // Nulling the player makes the next startPlay build a new one through
                    // resetPlayer.
                    mediaPlayer = null;
                }
            }
        }

    }

    public void startRecord(){
        // One MediaRecorder is reused across recordings. reset returns it to its initial state so
        // the setup sequence below can run again.
        if (mediaRecorder != null) {
            mediaRecorder.reset();
        } else {
            mediaRecorder = new MediaRecorder();
        }

        try {
            // MediaRecorder needs the source before the output format, and the format before the
            // encoder and output file, all before prepare and start. Calls out of this order throw
            // IllegalStateException, which is caught below.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //设置音频的来源
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); //设置输出格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //设置音频的编码,跟格式对应
            String dir = getRecordDir(context);
            filePath = dir + fileSuffix;
            // The previous recording at the same path is removed before the new one is written.
            deleteFile(filePath);
            recordCallback.onStart();
            mediaRecorder.setOutputFile(filePath); //设置文件路径
            mediaRecorder.prepare(); //准备录制
            mediaRecorder.start(); //开始录制
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int i, int i1) {
                    stopRecord();
                    recordCallback.onRecordError();
                }
            });
        } catch (IllegalStateException e) {
            recordCallback.onRecordError();
            e.printStackTrace();
        } catch (IOException e) {
            recordCallback.onRecordError();
            e.printStackTrace();
        }
    }

    public void stopPlay(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            paused = false;
            // A stopped player must be prepared again, so clearing paused and the position sends
            // the next startPlay down the fresh-player path.
            playPosition = 0;
            // A stop is reported the same way as a natural completion.
            playCallback.onPlayComplete();
        }
    }

    public void stopRecord(){
        if(mediaRecorder != null) {
            try {
                // If stop() throws a RuntimeException, the recorder is reset and onRecordError
                // is reported instead of onRecordStop.
                mediaRecorder.stop();
                // After a successful stop the recorder is back in its initial state, ready for
                // startRecord to reset and reuse it.
                recordCallback.onRecordStop();
            } catch (RuntimeException e) {
                mediaRecorder.reset();
                recordCallback.onRecordError();
                e.printStackTrace();
            }
        }
    }


    public interface  PlayCallback {
        void onPlayError();
        void onPlayComplete();
        void onPause();
        void onStart();
    }

    public interface  RecordCallback {
        void onRecordError();
        void onRecordStop();
        void onStart();
    }
}
