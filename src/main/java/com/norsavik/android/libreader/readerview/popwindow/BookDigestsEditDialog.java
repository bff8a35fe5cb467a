/*
 * A bottom-anchored dialog for editing one digest's note and highlight color. It holds the digest
 * it is given, shows that digest's content and note, and marks the swatch whose color matches it.
 * Tapping a swatch only changes a pending color. Save writes the note text and the pending color
 * into that same digest object, passes it to the listener if one is set, and closes; Cancel closes
 * without touching the digest. The views exist only after onCreate, so refreshViews and setDigests
 * depend on onCreate having run.
 */
package com.norsavik.android.libreader.readerview.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.libreader.R;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;

public class BookDigestsEditDialog extends Dialog implements View.OnClickListener {
    private Button cancelButton;
    private Button saveButton;
    private RelativeLayout orangeLayout;
    private RelativeLayout greenLayout;
    private RelativeLayout blueLayout;
    private RelativeLayout purpleLayout;
    private RelativeLayout redLayout;
    /**
     * The swatch currently showing its check mark; null until the first selectColor call.
     */
    private RelativeLayout selectedColorLayout;

    private TextView contentText;
    private EditText noteEdit;

    /**
     * The five highlight colors, in the same order as the orange, green, blue, purple and red
     * swatches, so index i in onClick and in refreshViews refers to the same swatch.
     */
    private int[] colorValues;
    private View rootView;

    private BookDigests digests;

    /**
     * Pending color chosen by the swatches; it reaches the digest only when Save is pressed.
     */
    private int selectedColor;

    /**
     * Optional; Save still updates the digest and dismisses when it is null.
     */
    private OnSaveDigestsListener saveListener;

    public interface OnSaveDigestsListener {
        void onSave(BookDigests digests);
    }

    public void setOnSaveDigestsListener(OnSaveDigestsListener listener){
        saveListener = listener;
    }

    public BookDigestsEditDialog(Context context, BookDigests digests) {
        super(context, R.style.BookReaderDialog);

        this.digests = digests;
        // Seeded from the digest so that saving without tapping a swatch keeps the existing color.
        this.selectedColor = digests.getBgColor();
    }

    private void initViews(){
        noteEdit = (EditText) rootView.findViewById(R.id.digests_note_edit);
        contentText = (TextView) rootView.findViewById(R.id.digests_content);

        orangeLayout = (RelativeLayout) rootView.findViewById(R.id.digests_color_orange);
        greenLayout = (RelativeLayout) rootView.findViewById(R.id.digests_color_green);
        blueLayout = (RelativeLayout) rootView.findViewById(R.id.digests_color_blue);
        purpleLayout = (RelativeLayout) rootView.findViewById(R.id.digests_color_purple);
        redLayout = (RelativeLayout) rootView.findViewById(R.id.digests_color_red);

        orangeLayout.setOnClickListener(this);
        greenLayout.setOnClickListener(this);
        blueLayout.setOnClickListener(this);
        purpleLayout.setOnClickListener(this);
        redLayout.setOnClickListener(this);

        cancelButton = (Button) rootView.findViewById(R.id.dialog_cancel);
        saveButton = (Button) rootView.findViewById(R.id.dialog_save);

        // Runs before the button setup; it needs the swatch fields assigned above and colorValues
        // filled in onCreate.
        refreshViews();

        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String note = noteEdit.getText().toString();
                // Mutates the same object given to the constructor or setDigests, so the caller's
                // reference carries the new note and color even before onSave runs.
                digests.setMessage(note);
                digests.setBgColor(selectedColor);

                if(saveListener!=null)
                    saveListener.onSave(digests);
                dismiss();
            }
        });

        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Moves the check mark by hiding child index 1 of the previous swatch and showing child index
     * 1 of the new one, so each swatch layout needs at least two children, the second being the
     * mark.
     */
    private void selectColor(RelativeLayout colorLayout){
        if(selectedColorLayout != null){
            selectedColorLayout.getChildAt(1).setVisibility(View.INVISIBLE);
        }
        selectedColorLayout = colorLayout;
        colorLayout.getChildAt(1).setVisibility(View.VISIBLE);
    }

    private void refreshViews(){
        // Matches against the digest's stored color, not selectedColor; if no entry matches, no
        // swatch is newly marked and any earlier mark stays visible.
        if(colorValues[0] == digests.getBgColor()){
            selectColor(orangeLayout);
        }else if(colorValues[1] == digests.getBgColor()){
            selectColor(greenLayout);
        }else if(colorValues[2] == digests.getBgColor()){
            selectColor(blueLayout);
        }else if(colorValues[3] == digests.getBgColor()){
            selectColor(purpleLayout);
        }else if(colorValues[4] == digests.getBgColor()){
            selectColor(redLayout);
        }

        contentText.setText(digests.getContent());
        noteEdit.setText(digests.getMessage());
    }

    /**
     * Replaces the digest being edited and resets the pending color; refreshViews reads
     * colorValues and the views, so onCreate must have run first.
     */
    public void setDigests(BookDigests digests) {
        this.digests = digests;
        this.selectedColor = digests.getBgColor();
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        // Each swatch tap records its color by index and moves the check mark; the digest itself
        // is unchanged until Save.
        if(v.getId() == R.id.digests_color_orange){
            selectedColor = colorValues[0];
            selectColor(orangeLayout);
        }else if(v.getId() == R.id.digests_color_green){
            selectedColor = colorValues[1];
            selectColor(greenLayout);
        }else if(v.getId() == R.id.digests_color_blue){
            selectedColor = colorValues[2];
            selectColor(blueLayout);
        }else if(v.getId() == R.id.digests_color_purple){
            selectedColor = colorValues[3];
            selectColor(purpleLayout);
        }else if(v.getId() == R.id.digests_color_red){
            selectedColor = colorValues[4];
            selectColor(redLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_digests_edit, null);
        setContentView(rootView);

        // Must be filled before initViews, because initViews calls refreshViews, which reads this
        // array.
        colorValues = new int[]{
                BookSettingParams.COLOR_HIGHLIGHT_ORANGE,
                BookSettingParams.COLOR_HIGHLIGHT_GREEN,
                BookSettingParams.COLOR_HIGHLIGHT_BLUE,
                BookSettingParams.COLOR_HIGHLIGHT_PURPLE,
                BookSettingParams.COLOR_HIGHLIGHT_PINK
        };

        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(): the window is stretched to the full display width and pinned
        // to the bottom edge.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        getWindow().setAttributes(wlp);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
