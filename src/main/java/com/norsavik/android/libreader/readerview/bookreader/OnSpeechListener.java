/*
 * Callback pair fired when read-aloud speech starts and when it ends.
 */
package com.norsavik.android.libreader.readerview.bookreader;

public interface OnSpeechListener {


        /**
         * 朗读开始
         */
        public void onSpeechStart();

        /**
         * 朗读结束
         */
        public void onSpeechEnd();
}
