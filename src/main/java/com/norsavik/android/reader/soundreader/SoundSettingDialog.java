/*
 * Dialog that edits text-to-speech settings through a speed seek bar, a horizontal list of voices
 * and a quit button. Views are built in onCreate. There, loadSettings first reads the voice name
 * and speed from the reader's BookSettingParams so that initVoiceList can highlight the stored
 * voice, and bindListeners then wires the controls. A released seek bar or a chosen voice is
 * written straight into BookSettingParams, after which onSettingsChanged is signalled. Quit
 * signals onQuit and closes the dialog.
 */
package com.norsavik.android.reader.soundreader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.widgets.AdapterHorizontalScrollView;
import com.norsavik.android.reader.ui.widgets.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音合成配置
 */

public class SoundSettingDialog extends BaseDialog implements IconChooseListener {

    private Context context;


    private TextView quitView;
    private SeekBar speedSeekBar;

    private BookSettingParams settingParams;

    private AdapterHorizontalScrollView voiceScrollView;
    private View contentView;
    private IconItemAdapter iconAdapter;
    /**
     * Voice name loaded from the settings; initVoiceList replaces an empty value with "xiaoyan".
     */
    private String selectedVoicer;
    private long bookId;
    /**
     * Row container and label last reported by onItemChosen, kept so they can be reset to the
     * plain style when another row is chosen.
     */
    private View selectedItemView;
    private TextView selectedTextView;
    private OnMSCSettingsListener settingsListener;

    public SoundSettingDialog(Context context, OnMSCSettingsListener settingsListener, long bookId) {
        super(context, R.style.BookReaderDialog);
        this.context = context;
        this.bookId = bookId;
        // The context must be a BookReaderActivity, otherwise this cast throws. All later speech
        // reads and writes go through the settings object obtained here.
        settingParams = ((BookReaderActivity) context).getReaderView().getSettingParams();
        this.settingsListener = settingsListener;
    }


    private void initVoiceList() {
        List<IconItemPO> datas = new ArrayList<>();
        IconItemPO iconItemPO1 = new IconItemPO("xiaoyu", R.drawable.man_voice, R.string.man_voice);
        datas.add(iconItemPO1);
        IconItemPO iconItemPO2 = new IconItemPO("xiaoyan", R.drawable.woman_voice, R.string.woman_voice);
        datas.add(iconItemPO2);
        IconItemPO iconItemPO3 = new IconItemPO("aisdalong", R.drawable.guangdong_man_voice, R.string.guangdong_voice);
        datas.add(iconItemPO3);
        IconItemPO iconItemPO4 = new IconItemPO("xiaomei", R.drawable.guangdong_woman_voice, R.string.guangdong_voice);
        datas.add(iconItemPO4);
        IconItemPO iconItemPO5 = new IconItemPO("aisxrong", R.drawable.sichuan_voice, R.string.sichuan_voice);
        datas.add(iconItemPO5);
        IconItemPO iconItemPO6 = new IconItemPO("aisxqian", R.drawable.northeast_voice, R.string.northeast_voice);
        datas.add(iconItemPO6);
        IconItemPO iconItemPO7 = new IconItemPO("aisxqiang", R.drawable.hunan_voice, R.string.hunan_voice);
        datas.add(iconItemPO7);
        IconItemPO iconItemPO8 = new IconItemPO("aisxkun", R.drawable.henan_voice, R.string.henan_voice);
        datas.add(iconItemPO8);


        // A missing stored name falls back to "xiaoyan", the second entry, so one row always
        // starts highlighted.
        if (TextUtils.isEmpty(selectedVoicer)) {
            selectedVoicer = "xiaoyan";
        }
        iconAdapter = new IconItemAdapter(context, R.layout.dialog_sound_voice_choose_item, datas, selectedVoicer);
        iconAdapter.setChooseListener(this);
        voiceScrollView.setAdapter(context, iconAdapter);


    }

    /**
     * 加载配置
     */
    private void loadSettings() {
        selectedVoicer = settingParams.getSpeechName();
        int speed = settingParams.getSpeechSpeed();
        if (null != speedSeekBar) {
            speedSeekBar.setProgress(speed);
        }

    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sound_setting, null);
        setContentView(contentView);

        speedSeekBar = contentView.findViewById(R.id.speed_seekBar);
        quitView = contentView.findViewById(R.id.quit_voice_read);
        voiceScrollView = contentView.findViewById(R.id.choose_scrollbar);

        // loadSettings must run before initVoiceList, which builds the adapter with the
        // selectedVoicer value loaded here.
        loadSettings(); //加载默认配置
        initVoiceList();
        bindListeners();
    }

    private void bindListeners() {
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != settingsListener) {
                    settingsListener.onQuit();
                }

                // Dismisses only when the dialog is showing, after the listener has been told.
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The stored speed is snapped to a multiple of 10 between 10 and 100 when the
                // thumb is released, while the bar keeps its raw position. For example, 4 stores
                // 10, 47 stores 40, 94 stores 90 and 97 stores 100.
                int progress = seekBar.getProgress();
                if (progress < 10) {
                    progress = 10;
                    settingParams.setSpeechSpeed(progress);
                } else if (progress < 95){
                    // progress / 10 is integer division, so the value is already truncated before
                    // Math.round runs; 89 gives 8 and stores 80.
                    int maxIndex = Math.round(progress / 10);
                    settingParams.setSpeechSpeed(maxIndex * 10);
                } else if (progress >= 95 && progress <= 100) {
                    progress = 100;
                    settingParams.setSpeechSpeed(progress);
                }
                // The listener is notified on every release, even when the stored value did not
                // change.
                if (null != settingsListener) {
                    settingsListener.onSettingsChanged();
                }
            }
        });
    }

    @Override
    public void onItemChosen(int pos, View mItem, TextView mTextView) {
        if (null != iconAdapter) {
            IconItemPO po = (IconItemPO) iconAdapter.getItem(pos);
            String voicerName = po.getVoicerName();
            // An empty name skips saving and notifying, but the highlight bookkeeping below still
            // runs.
            if (!TextUtils.isEmpty(voicerName)) {
                settingParams.setSpeechName(voicerName);
                if (null != settingsListener) {
                    settingsListener.onSettingsChanged();
                }
            }
            if (null != selectedItemView) {
                // Tapping the row that is already highlighted skips the reset so it stays
                // highlighted. Any exception thrown during the reset is ignored.
                if (selectedItemView != mItem) {
                    try {
                        selectedItemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_button_white));
                        selectedTextView.setTextColor(context.getResources().getColor(R.color.common_text_black));
                    } catch (Exception e) {

                    }
                }
            }

            // The tapped row becomes the one to reset on the next choice.
            selectedItemView = mItem;
            selectedTextView = mTextView;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public interface OnMSCSettingsListener {
        void onSettingsChanged();

        void onQuit();
    }
}
