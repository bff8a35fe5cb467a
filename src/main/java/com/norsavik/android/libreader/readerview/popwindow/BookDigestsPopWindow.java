/*
 * A popup shown over the reader for the current text selection, with three modes that toggle
 * sections of one inflated layout. One mode is a menu for an existing digest with delete, copy,
 * note editing and a color row; another is a tip showing that digest's note; the third is a menu
 * for a new selection with highlight, copy and note actions. Each mode measures its visible
 * section, then places the popup above its anchor when there is room and below it otherwise. An
 * open popup is moved rather than shown again. Actions read the selection from the
 * BookTextSelectorElement, persist through the ReaderSdkApp instance, and end selecting on
 * success.
 */
package com.norsavik.android.libreader.readerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.libreader.R;
import com.norsavik.android.libreader.ReaderSdkApp;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;
import com.norsavik.android.libreader.readerview.element.BookTextSelectorElement;
import com.norsavik.android.libreader.utils.ReaderInfoUtils;
import com.google.android.material.snackbar.Snackbar;

public class BookDigestsPopWindow extends PopupWindow implements OnPopWinSelectorListener, View.OnClickListener {

    /**
     * Gap in dp between the popup and its anchor; converted to pixels once into margin.
     */
    public static final int                    DEFAULT_MARGIN = 16;
    //常用操作
    private             TextView               highlightAction;
    private             TextView               copyAction;
    private             TextView               noteAction;
    //选中颜色
    private             RelativeLayout         orangeLayout;
    private             RelativeLayout         greenLayout;
    private             RelativeLayout         blueLayout;
    private             RelativeLayout         purpleLayout;
    private             RelativeLayout         redLayout;
    //选中笔记
    private             TextView               tipText;
    //选中且存在笔记
    private             TextView               deleteAction;
    private             TextView               editCopyAction;
    private             TextView               editNoteAction;
    //弹窗
    private             BookDigestsEditDialog  editDialog;
    private             View                   rootView;
    //主菜单
    private             View                   menuView;
    //新建区域
    private             View                   addLayout;
    //编辑区域
    private             View                   editLayout;
    //颜色选择区域
    private             View                   colorLayout;
    //用于显示笔记内容
    private             View                   tipLayout;
    //数据计算用
    private             int                    popupWidth;
    private             int                    popupHeight;
    private             int                    editHeight;
    private             int                    margin;
    /**
     * Color last chosen or loaded; selectColor compares it with the selected digest's stored color
     * to decide whether to save a change.
     */
    private             int                    currentColor;
    /**
     * Same order as the orange, green, blue, purple and red swatches; onClick and
     * updateSelectedColor use matching indices.
     */
    private             int[]                  colorValues;
    //选择文本的后选颜色
    private             RelativeLayout         selectedColorLayout;
    private             Context                context;
    private             BookTextSelectorElement selector;

    public BookDigestsPopWindow(Context context, BookTextSelectorElement selector) {
        super(context);

        this.context = context;
        this.selector = selector;

        // The context must be an Activity; any other Context type fails this cast.
        rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.popwin_book_digests, null);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);

        // Fallback sizes used when measuring a section yields zero; popupWidth is also the exact
        // width for both menu modes.
        popupWidth = context.getResources().getDimensionPixelSize(R.dimen.reader_selector_popwin_width);
        popupHeight = context.getResources().getDimensionPixelSize(R.dimen.reader_selector_popwin_height);
        editHeight = context.getResources().getDimensionPixelSize(R.dimen.reader_selector_popwin_edit_height);
        margin = ReaderInfoUtils.dpToPx(context, DEFAULT_MARGIN);

        colorValues = new int[]{
                BookSettingParams.COLOR_HIGHLIGHT_ORANGE,
                BookSettingParams.COLOR_HIGHLIGHT_GREEN,
                BookSettingParams.COLOR_HIGHLIGHT_BLUE,
                BookSettingParams.COLOR_HIGHLIGHT_PURPLE,
                BookSettingParams.COLOR_HIGHLIGHT_PINK
        };

        initViews();
    }

    /**
     * Opens the note dialog for the current selection and does nothing when fillDigestText returns
     * null. The digest is stored only if the user saves and addDigest succeeds, after which the
     * selector keeps it and leaves selecting mode.
     */
    private void showNoteDialog() {
        BookDigests digests = selector.fillDigestText();
        if (digests == null) {
            return;
        }

        editDialog = new BookDigestsEditDialog(context, digests);
        editDialog.setOnSaveDigestsListener(new BookDigestsEditDialog.OnSaveDigestsListener() {
            @Override
            public void onSave(BookDigests digests) {
                boolean ok = ReaderSdkApp.Companion.getInstance().addDigest(digests);
                if (ok) {
                    selector.saveDigest();
                    selector.setSelecting(false);
                }
            }
        });
        editDialog.show();
    }

    /**
     * With isEdit true, copies the content of the digest already selected; otherwise it builds one
     * from the current selection. Null or empty content shows the failure message instead of
     * copying, and selecting mode ends in both cases.
     */
    private void copyText(boolean isEdit) {
        String copyContent = null;
        if (isEdit) {
            BookDigests selectedDigest = selector.getSelectedDigest();
            if (selectedDigest != null) {
                copyContent = selectedDigest.getContent();
            }
        } else {
            BookDigests digests = selector.fillDigestText();
            if (digests != null) {
                copyContent = digests.getContent();
            }
        }
        if (!TextUtils.isEmpty(copyContent)) {
            ReaderInfoUtils.copyToClipboard(context, copyContent);
            Snackbar.make(selector.getReaderView(), R.string.reader_copy_success, Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(selector.getReaderView(), R.string.reader_copy_fail, Snackbar.LENGTH_SHORT).show();
        }

        selector.setSelecting(false);
    }

    /**
     * Removes the selected digest through the app instance; the selector is updated and selection
     * ends only when deleteDigest reports success, so on failure the selection stays active.
     */
    private void deleteDigest() {
        BookDigests selectedDigest = selector.getSelectedDigest();
        if (selectedDigest == null) {
            return;
        }

        boolean ok = ReaderSdkApp.Companion.getInstance().deleteDigest(selectedDigest);
        if (ok) {
            selector.commitSelectedDigest();
            selector.setSelecting(false);
        }
    }

    /**
     * Stores the current selection as a digest at once, with no dialog; selection ends only if
     * addDigest succeeds.
     */
    private void highlightDigest() {
        BookDigests digests = selector.fillDigestText();
        if (digests == null) {
            return;
        }

        boolean ok = ReaderSdkApp.Companion.getInstance().addDigest(digests);
        if (ok) {
            selector.saveDigest();
            selector.setSelecting(false);
        }
    }

    private void initViews() {
        menuView = rootView.findViewById(R.id.digests_menu);

        addLayout = rootView.findViewById(R.id.digests_add_layout);
        editLayout = rootView.findViewById(R.id.digests_edit_layout);
        tipLayout = rootView.findViewById(R.id.digests_tip_layout);
        colorLayout = rootView.findViewById(R.id.digests_color_layout);

        //常用操作
        highlightAction = (TextView) rootView.findViewById(R.id.action_highlight);
        copyAction = (TextView) rootView.findViewById(R.id.action_copy);
        noteAction = (TextView) rootView.findViewById(R.id.action_note);

        highlightAction.setOnClickListener(this);
        copyAction.setOnClickListener(this);
        noteAction.setOnClickListener(this);

        //存在笔记或选中某个标注
        deleteAction = (TextView) rootView.findViewById(R.id.edit_delete);
        editCopyAction = (TextView) rootView.findViewById(R.id.edit_copy);
        editNoteAction = (TextView) rootView.findViewById(R.id.edit_note);

        deleteAction.setOnClickListener(this);
        editCopyAction.setOnClickListener(this);
        editNoteAction.setOnClickListener(this);

        //点击笔记
        tipText = (TextView) rootView.findViewById(R.id.digests_tip);

        //颜色选择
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
    }

    /**
     * Edits the selected digest in place: the dialog writes the note and color into this same
     * object before onSave, and selecting ends only if updateDigest succeeds.
     */
    private void showEditDialog() {
        BookDigests selectedDigest = selector.getSelectedDigest();
        if (selectedDigest == null) {
            return;
        }

        editDialog = new BookDigestsEditDialog(context, selectedDigest);
        editDialog.setOnSaveDigestsListener(new BookDigestsEditDialog.OnSaveDigestsListener() {
            @Override
            public void onSave(BookDigests digests) {
                boolean ok = ReaderSdkApp.Companion.getInstance().updateDigest(digests);
                if (ok) {
                    selector.setSelecting(false);
                }
            }
        });
        editDialog.show();
    }

    /**
     * Moves the check mark (child index 1 of each swatch). When a digest is selected and its
     * stored color differs from currentColor, it writes currentColor into the digest, redraws the
     * reader view and persists the change. Callers must set currentColor first.
     */
    private void selectColor(RelativeLayout colorLayout) {
        if (selectedColorLayout != null) {
            selectedColorLayout.getChildAt(1).setVisibility(View.INVISIBLE);
        }
        selectedColorLayout = colorLayout;
        colorLayout.getChildAt(1).setVisibility(View.VISIBLE);

        BookDigests selectedDigest = selector.getSelectedDigest();
        if (selectedDigest != null) {
            if (currentColor != selectedDigest.getBgColor()) {
                selectedDigest.setBgColor(currentColor);
                selector.getReaderView().refresh();

                ReaderSdkApp.Companion.getInstance().updateDigest(selectedDigest);
            }
        }
    }

    /**
     * Requires a non-null digest. Setting currentColor to the digest's own color first means the
     * following selectColor call only moves the mark, with no write or refresh. A color not in
     * colorValues leaves the previous mark in place.
     */
    private void updateSelectedColor(BookDigests digests) {
        currentColor = digests.getBgColor();

        if (colorValues[0] == digests.getBgColor()) {
            selectColor(orangeLayout);
        } else if (colorValues[1] == digests.getBgColor()) {
            selectColor(greenLayout);
        } else if (colorValues[2] == digests.getBgColor()) {
            selectColor(blueLayout);
        } else if (colorValues[3] == digests.getBgColor()) {
            selectColor(purpleLayout);
        } else if (colorValues[4] == digests.getBgColor()) {
            selectColor(redLayout);
        }
    }

    /**
     * Mode for an existing digest, showing the edit actions and the color row.
     */
    @Override
    public void showMenu(float centerX, float endY) {
        menuView.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        colorLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);

        updateSelectedColor(selector.getSelectedDigest());

        // Width is fixed at popupWidth and height is measured freely, with editHeight as the
        // fallback when measuring gives zero.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(editHeight, View.MeasureSpec.UNSPECIFIED);

        menuView.measure(widthMeasureSpec, heightMeasureSpec);
        int w = menuView.getMeasuredWidth() <= 0 ? popupWidth : menuView.getMeasuredWidth();
        int h = menuView.getMeasuredHeight() <= 0 ? editHeight : menuView.getMeasuredHeight();

        // Centered horizontally over the reader view. The popup goes below endY when fewer than h
        // + margin pixels are above it; otherwise it ends margin above endY. Example with h = 200
        // and margin = 48: endY = 100 gives 100 - 48 = 52 < 200, so y = 148; endY = 600 gives y =
        // 600 - 248 = 352.
        int x = (selector.getViewWidth() - w) / 2;
        int y = (int) endY;
        if (y - margin < h) {
            y += margin;
        } else {
            y -= (h + margin);
        }

        // update with -1 for width and height moves the open popup and keeps its size; otherwise
        // the popup is shown on the reader view at absolute x and y.
        if (isShowing()) {
            update(x, y, -1, -1, false);
        } else {
            showAtLocation(selector.getReaderView(), Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Shows only the selected digest's note; a digest must be selected, because its tip area and
     * message are read without a null check.
     */
    @Override
    public void showTip(float centerX, float centerY) {
        menuView.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);

        BookDigests selectedDigest = selector.getSelectedDigest();
        Rect rect = selectedDigest.getTipArea();
        tipText.setText(selectedDigest.getMessage());

        // Both dimensions are unspecified, so the tip sizes itself to the note text.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupHeight, View.MeasureSpec.UNSPECIFIED);

        tipLayout.measure(widthMeasureSpec, heightMeasureSpec);
        int w = tipLayout.getMeasuredWidth() <= 0 ? popupWidth : tipLayout.getMeasuredWidth();
        int h = tipLayout.getMeasuredHeight() <= 0 ? popupHeight : tipLayout.getMeasuredHeight();

        // Centered on the tip area, using half the margin as the gap. Example with h = 80 and
        // margin = 48: top 120 gives 120 - 24 = 96, which is not below 80, so y = 120 - 80 - 24 =
        // 16; top 90 and bottom 160 give 66 < 80, so y = 160 + 24 = 184.
        int x = rect.centerX() - w / 2;
        int y;
        if (rect.top - margin / 2 < h) {
            y = rect.bottom + margin / 2;
        } else {
            y = rect.top - h - margin / 2;
        }

        if (isShowing()) {
            update(x, y, -1, -1, false);
        } else {
            showAtLocation(selector.getReaderView(), Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Mode for a fresh selection, showing the highlight, copy and note actions without the color
     * row. The anchor is the start handle's rectangle, placed with the same above-or-below rule as
     * showMenu.
     */
    @Override
    public void showEditMenu(float centerX, float centerY) {
        menuView.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(popupHeight, View.MeasureSpec.UNSPECIFIED);

        menuView.measure(widthMeasureSpec, heightMeasureSpec);
        int w = menuView.getMeasuredWidth() <= 0 ? popupWidth : menuView.getMeasuredWidth();
        int h = menuView.getMeasuredHeight() <= 0 ? popupHeight : menuView.getMeasuredHeight();

        Rect rect = selector.getStartHandleRect();
        int x = (selector.getViewWidth() - w) / 2;
        int y;
        if (rect.top - margin < h) {
            y = rect.bottom + margin;
        } else {
            y = rect.top - h - margin;
        }

        if (isShowing()) {
            update(x, y, -1, -1, false);
        } else {
            showAtLocation(selector.getReaderView(), Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Does nothing when the popup is not showing.
     */
    @Override
    public void dismissPopup(){
        if(isShowing())
            dismiss();
    }

    /**
     * The color chain sets currentColor before selectColor, so a tapped swatch recolors and saves
     * the selected digest; the action chain then dispatches by id. Each view has one id, so at
     * most one branch across both chains runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.digests_color_orange) {
            currentColor = colorValues[0];
            selectColor(orangeLayout);
        } else if (v.getId() == R.id.digests_color_green) {
            currentColor = colorValues[1];
            selectColor(greenLayout);
        } else if (v.getId() == R.id.digests_color_blue) {
            currentColor = colorValues[2];
            selectColor(blueLayout);
        } else if (v.getId() == R.id.digests_color_purple) {
            currentColor = colorValues[3];
            selectColor(purpleLayout);
        } else if (v.getId() == R.id.digests_color_red) {
            currentColor = colorValues[4];
            selectColor(redLayout);
        }

        if (v.getId() == R.id.action_highlight) {
            highlightDigest();//高亮
        } else if (v.getId() == R.id.action_copy) {
            copyText(false);//复制
        } else if (v.getId() == R.id.action_note) {
            showNoteDialog();//笔记
        } else if (v.getId() == R.id.edit_delete) {
            deleteDigest();//删除
        } else if (v.getId() == R.id.edit_copy) {
            copyText(true);//复制
        } else if (v.getId() == R.id.edit_note) {
            showEditDialog();//编辑笔记
        }
    }
}
