/*
 * Exposes playback, recording and upload commands to JavaScript in a WebView and relays each one
 * to a Listener on the main thread. Every method posts a Runnable to a main-looper Handler,
 * because JavaScript interface calls arrive on a WebView thread rather than the UI thread. The
 * listener is held only softly and is looked up when the Runnable runs, so a command that arrives
 * after it has been collected is dropped.
 */
package com.norsavik.android.libarch.ui.widgets.recorder;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.ref.SoftReference;

public class JSObject{

    /**
     * A SoftReference does not keep the listener alive by itself, so the caller must also hold a
     * strong reference for commands to get through.
     */
    private SoftReference<Listener> listenerRef;

    public JSObject(Listener listener){
        listenerRef =  new SoftReference<Listener>(listener);
    }

    /**
     * Field initializers run before the constructor body, so the Handler exists before any
     * JavaScript call can arrive.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @JavascriptInterface
    public void pausePlay(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener mListener;
                if((mListener = listenerRef.get())!=null){
                    mListener.onPausePlay();
                }
            }
        });
    }
    @JavascriptInterface
    public void startPlay(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener mListener;
                if((mListener = listenerRef.get())!=null){
                    mListener.onStartPlay();
                }
            }
        });
    }
    @JavascriptInterface
    public void startRecord(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener mListener;
                if((mListener = listenerRef.get())!=null){
                    mListener.onStartRecord();
                }
            }
        });
    }
    @JavascriptInterface
    public void startUpload(final String fileName){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener mListener;
                if((mListener = listenerRef.get())!=null){
                    mListener.onStartUpload(fileName);
                }
            }
        });
    }
    @JavascriptInterface
    public void stopPlay(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener mListener;
                if((mListener = listenerRef.get())!=null){
                    mListener.onStopPlay();
                }
            }
        });
    }
    @JavascriptInterface
    public void stopRecord(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener mListener;
                if((mListener = listenerRef.get())!=null){
                    mListener.onStopRecord();
                }
            }
        });
    }


    public interface Listener{
        void onStartPlay();
        void onPausePlay();
        void onStartRecord();
        void onStopPlay();
        void onStopRecord();
        void onStartUpload(String filePath);
    }
}
