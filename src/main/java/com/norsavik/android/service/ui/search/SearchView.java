/*
 * Wraps an inflated search layout holding a text field and a clear icon, and turns the keyboard's
 * search action into a callback. A text watcher keeps the clear icon shown only while the field
 * holds text, so clearing through the icon or through clearText hides it again. The listener set
 * by setOnSearchActionListener is optional and receives the trimmed query. The keyboard is hidden
 * after each search action, whether or not a listener is set.
 */
package com.norsavik.android.service.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.service.R;

public class SearchView extends FrameLayout {
    private EditText searchEditText;

    private ImageView clearButton;

    private OnSearchActionListener searchActionListener;

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor, because the two shorter ones delegate to the three-argument
     * one. Inflating with attachToRoot true makes the layout's views children of this frame, so
     * the findViewById calls below find them.
     */
    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_layout, this, true);
        clearButton = (ImageView) findViewById(R.id.search_close);
        clearButton.setVisibility(GONE);//默认隐藏

        searchEditText = (EditText) findViewById(R.id.search_edittext);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every change, including setText from code: setText("abc") shows
                // the icon and setText("") hides it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }
        });

        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while the field has focus.
                if (hasFocus) {
                    searchEditText.setCursorVisible(true);
                } else {
                    searchEditText.setCursorVisible(false);
                }
            }
        });

        //软键盘查询
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, by returning true; any other action returns
                // false and falls through to the default editor handling. Text "  tea " reaches
                // onSearch as "tea".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchActionListener != null && v.getText() != null) {
                        searchActionListener.onSearch(v.getText().toString().trim());
                    }
                    hideKeyboard();
                    return true;
                }

                return false;
            }
        });

        clearButton.setOnClickListener(view -> onClearClick(view));
    }

    /**
     * Has the same effect as clearText; the text watcher then hides this icon.
     */
    private void onClearClick(View view) {
        searchEditText.setText("");
    }

    public void clearText() {
        searchEditText.setText("");
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Trimmed the same way as the text passed to onSearch.
     */
    public String getSearchKeyword() {
        return searchEditText.getText().toString().trim();
    }

    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        this.searchActionListener = onSearchActionListener;
    }

    public void setText(String text) {
        searchEditText.setText(text);
    }

    public interface OnSearchActionListener {
        void onSearch(String text);
    }
}
