/*
 * Reader view that lays book pages over the page-turning BaseReaderView and delegates to three
 * elements created together in initView: the page element holds and draws the loaded pages, the
 * text selector handles selection and digests, and the speech element, driven by startSpeech and
 * pauseSpeech, reports back through the MSCListener callbacks. chapterPageIndexes tracks three
 * loaded chapter indexes; when a page change or jump runs past the loaded pages,
 * OnChapterChangeListener is asked for the neighbouring chapter, which the caller paginates with
 * paginateChapter and hands back through appendNextChapter, prependPreviousChapter or loadChapter.
 * Touches reach the text selector first; taps inside the content area become onContentClick, and
 * drags are replayed to the base view.
 */
package com.norsavik.android.libreader.readerview.bookreader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norsavik.android.libreader.readerview.BaseReaderView;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bean.BookMark;
import com.norsavik.android.libreader.readerview.element.BookChapterData;
import com.norsavik.android.libreader.readerview.element.BookPageData;
import com.norsavik.android.libreader.readerview.element.BookPageElement;
import com.norsavik.android.libreader.readerview.element.BookSpeechElement;
import com.norsavik.android.libreader.readerview.element.BookTextSelectorElement;

import java.util.ArrayList;
import java.util.List;

public class BookReaderView extends BaseReaderView implements BookSpeechElement.MSCListener {

  private BookPageElement pageElement;
  private BookSettingParams settingParams;
  private BookTextSelectorElement textSelectorElement;
  private BookSpeechElement speechElement;
  /**
   * Shifted as a window: appendNextChapter drops slot 0 and puts the new index in slot 2,
   * prependPreviousChapter does the reverse, and loadChapter sets all three to one chapter, which
   * onPageChanging detects by comparing slots 1 and 2.
   */
  private int [] chapterPageIndexes;
  private OnBookViewListener onBookViewListener;
  private OnChapterChangeListener onChapterChangeListener;
  private OnSpeechListener onSpeechListener;

  /**
   * True only from an ACTION_DOWN inside the content area until the finger moves past touchSlop,
   * lifts with a listener set, or the gesture is cancelled.
   */
  private boolean touchStarted = false;
  private int touchSlop;
  private PointF touchDownPoint;

  public BookReaderView(Context context) {
    super(context);
    initView();
  }

  public BookReaderView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public BookReaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public BookReaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  /**
   * settingParams must exist first because applyReaderSettings and every element read it;
   * applyScreenBrightness casts the context to Activity, so this view needs an Activity context.
   * The selector is created before bindPages so the page element can be given it.
   */
  private void initView() {
    settingParams = new BookSettingParams(getContext());
    applyReaderSettings();
    pageElement = new BookPageElement(this, settingParams);
    textSelectorElement = new BookTextSelectorElement(this, settingParams);
    pageElement.bindPages(textSelectorElement);
    speechElement = new BookSpeechElement(this, settingParams);
    speechElement.setListener(this);
    // indexes of the previous, current and next loaded chapters
    chapterPageIndexes = new int[3];
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    touchDownPoint = new PointF();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // contentWidth and contentHeight come from the base view; both elements then re-apply the
    // settings that now carry the new content size.
    settingParams.setPageSize(contentWidth, contentHeight);
    pageElement.applySettings(settingParams);
    textSelectorElement.applySettings(settingParams);
  }

  @Override
  protected void onDrawPage(Canvas canvas, int currentIndex) {
    // Draw order puts the speech element over the page and the text selection over both.
    pageElement.drawPage(canvas, currentIndex);
    speechElement.draw(canvas);
    textSelectorElement.draw(canvas);
  }

  @Override
  public void onPageCommitted(int currentPage) {
    // The listener gets the index within the loaded page list, not the absolute page index (see
    // getCurrentIndex).
    if ( onBookViewListener != null) {
      onBookViewListener.onPageSelected(getCurrentIndex());
    }
    //重新朗读
    if ( speechElement != null) {
      speechElement.reloadPage();
    }

  }

  @Override
  public void onPageChanging(int currentPage, int requestPage) {
    // getPageRelation decides which neighbour to ask for: -1 asks onChapterLoaded for the chapter
    // before slot 0, 1 asks onChapterChanged for the one after slot 2, and 0 asks for the one
    // after slot 1 only while slots 1 and 2 match, meaning no later chapter is loaded. With slots
    // {4,5,6}, relation 1 asks for chapter 7; after loadChapter(5), relation 0 asks for 6. Other
    // values do nothing.
    int index = pageElement.getPageRelation(requestPage);
    switch (index) {
      case -1:
        boolean fromEdge = requestPage < pageElement.getStartPageIndex();
        if ( onChapterChangeListener != null ) {
          onChapterChangeListener.onChapterLoaded(false,
              chapterPageIndexes[0]-1, fromEdge);
        }
        break;
      case 0:
        if ( chapterPageIndexes[1] == chapterPageIndexes[2]) {
          if ( onChapterChangeListener != null ) {
            onChapterChangeListener.onChapterChanged(false,
                chapterPageIndexes[1]+1, false);
          }
        }
        break;
      case 1:
        // True when requestPage is at or past getEndPageIndex(): with end 20, request 20 gives
        // true and request 19 false.
        boolean fromStart = requestPage > pageElement.getEndPageIndex() - 1;
        if ( onChapterChangeListener != null ) {
          onChapterChangeListener.onChapterChanged(false,
              chapterPageIndexes[2]+1, fromStart);
        }
        break;
    }
  }




  @Override
  public void onPageSelected(int requestPage) {
    clearTextSelection();
  }

  /**
   * 加载下一个章节内容
   */
  public void appendNextChapter(int chapterIndex, List<BookPageData> chapterPageList) {
    // Ignored when chapterIndex is already in slot 2, so a repeated delivery does not append the
    // same pages twice. Example: {5,5,5} plus 6 gives {5,5,6}, and then 7 gives {5,6,7}.
    if ( chapterPageIndexes[2] == chapterIndex)
      return;
    pageElement.appendPages(chapterPageList);
    chapterPageIndexes[0] = chapterPageIndexes[1];
    chapterPageIndexes[1] = chapterPageIndexes[2];
    chapterPageIndexes[2] = chapterIndex;
  }

  /**
   * 加载上一个章节内容
   */
  public void prependPreviousChapter(int chapterIndex, List<BookPageData> chapterPageList) {
    // Mirror of appendNextChapter: {5,5,5} plus 4 gives {4,5,5}; a chapter already in slot 0 is
    // ignored.
    if ( chapterPageIndexes[0] == chapterIndex)
      return;
    pageElement.prependPages(chapterPageList);
    chapterPageIndexes[2] = chapterPageIndexes[1];
    chapterPageIndexes[1] = chapterPageIndexes[0];
    chapterPageIndexes[0] = chapterIndex;
  }

  /**
   * 清除文本选择
   */
  public void clearTextSelection() {
    textSelectorElement.setSelecting(false);
  }

  /**
   * 添加书签
   */
  public void addBookMark(BookMark mark) {
    // Adds the mark to the matching page objects only; no redraw is triggered here, and a mark
    // whose chapter is not loaded is added nowhere.
    if ( pageElement.getPages() != null && pageElement.getPages().size() > 0) {
      for (int i = 0; i < pageElement.getPages().size(); i++) {
        BookPageData pageData = (BookPageData) pageElement.getPages().get(i);
        // Kept as loadBookMarks keeps it: on the page of its chapter whose [startPos, endPos) holds it.
        if (mark.getChapterId() == pageData.getChapterId()
            && mark.getPosition() >= pageData.getStartPos() && mark.getPosition() < pageData.getEndPos()) {
          if (pageData.getBookMarks() == null) {
            pageData.setBookMarks(new ArrayList<>());
          }
          pageData.getBookMarks().add(mark);
        }
      }
    }
  }

  /**
   * 加载一段章节内容
   */
  public void loadChapter(int chapterIndex, List<BookPageData> chapterPageList, int offset) {
    // Pages are replaced before findPageByPosition so the offset is searched in the new chapter;
    // the window then collapses to this one chapter.
    pageElement.setPages(chapterPageList);
    int pageIndex = pageElement.findPageByPosition(offset);
    setCurrentPage(pageIndex);
    chapterPageIndexes[0] = chapterIndex;
    chapterPageIndexes[1] = chapterIndex;
    chapterPageIndexes[2] = chapterIndex;
    clearSnapshots();
    invalidate();
  }

  /**
   * 说书功能开启
   */
  public void startSpeech() {
    if (speechElement != null) {
      speechElement.startReading();
    }
  }

  /**
   * 停止 Tts
   */
  public void pauseSpeech(){
    if (speechElement != null ){
      speechElement.stopReading();
    }
  }

  public void stopSpeech(){
    if (speechElement != null ){
      speechElement.continueSpeaking();
    }
  }

  /**
   * 获取当前段落的笔记
   */
  public List<BookDigests> getDigestsAt(int position) {
    return textSelectorElement.getDigestsWithEditing(position);
  }

  /**
   * 更新底部状态栏
   */
  public void updateStatusBar(String nowText, int powerProcess) {
    pageElement.updateHeaderFooter(nowText, powerProcess);
    clearSnapshots();
    refresh();
  }

  /**
   * 跳转至下一章
   */
  public void goToNextChapter() {
    // jumpToPage returns false when the target page is not loaded. The listener is then asked for
    // the chapter after the last loaded one.
    boolean isLoad = jumpToPage(getNextChapterPageIndex());
    if ( !isLoad ) {
      if ( onChapterChangeListener != null ) {
        onChapterChangeListener.onChapterChanged(true,
            chapterPageIndexes[2]+1, true);
      }
    }
  }

  /**
   * 跳转至上一章
   */
  public void goToPreviousChapter() {
    // Mirror of goToNextChapter: with slots {4,5,6} an unloaded target asks onChapterLoaded for
    // chapter 3.
    boolean isLoad = jumpToPage(getPreChapterPageIndex());
    if ( !isLoad ) {
      if ( onChapterChangeListener != null ) {
        onChapterChangeListener.onChapterLoaded(true,
            chapterPageIndexes[0]-1, true);
      }
    }
  }

  /**
   * 开启翻页动画
   */
  public void enableAnimation() {
    setNeedAnime(true);
  }

  /**
   * 关闭翻页动画
   */
  public void disableAnimation() {
    setNeedAnime(false);
  }

  /**
   * 分页
   */
  public List<BookPageData> paginateChapter(BookChapterData chapterData) {
    return pageElement.paginate(chapterData);
  }

  /**
   * 获取当前页索引相对于章节中的idx
   */
  public int getPageIndexInChapter() {
    // Settings are re-applied first so the lookup runs on the page element's current settings.
    pageElement.applySettings(settingParams);
    return pageElement.loadChapterPage(getCurrentPageIndex());
  }

  /**
   * 获取下一章的PageIndex
   */
  public int getNextChapterPageIndex() {
    return pageElement.getBlockEnd(currentPage);
  }

  /**
   * 获取上一章的pageIndex
   */
  public int getPreChapterPageIndex() {
    return pageElement.adjustPageIndex(currentPage);
  }

  /**
   * 根据章节内偏移量计算出适配的pageIndex
   */
  public void setProgressIndex(int offset) {
    int curPageIndex = getCurrentPageIndex();
    // The offset is resolved relative to the current page; jumpToPage's result is not checked, so
    // unlike goToNextChapter no chapter is requested when the target is not loaded.
    int targetIndex = pageElement.resolvePageIndex(curPageIndex, offset);
    jumpToPage(targetIndex);
  }



  public void removeDigest(BookDigests digest) {
    if ( pageElement.getPages() != null && pageElement.getPages().size() > 0 ) {
      for (int i = 0; i < pageElement.getPages().size(); i++) {
        BookPageData pageData = (BookPageData) pageElement.getPages().get(i);
        if ( pageData.updateDigest(digest)) {
          // i indexes the loaded list; adding getStartPageIndex() gives the absolute page index
          // that refreshPage takes, the reverse of getCurrentIndex.
          refreshPage(pageElement.getStartPageIndex() + i);
        }
      }
    }
  }

  /**
   * 添加笔记
   */
  public void addDigest(BookDigests digest) {
    if ( pageElement.getPages() != null && pageElement.getPages().size() > 0 ) {
      for (int i = 0; i < pageElement.getPages().size(); i++) {
        BookPageData pageData = (BookPageData) pageElement.getPages().get(i);
        if ( pageData.removeDigest(digest)) {
          refreshPage(pageElement.getStartPageIndex() + i);
        }
      }
    }
  }

  /**
   * 设置笔记
   */
  public void setDigests(List<BookDigests> digests) {
    if ( pageElement.getPages() != null && pageElement.getPages().size() > 0 ) {
      for (int i = 0; i < pageElement.getPages().size(); i++) {
        BookPageData pageData = (BookPageData) pageElement.getPages().get(i);
        // Every loaded page receives the whole list; one refresh follows the loop, and nothing
        // happens when no pages are loaded.
        pageData.loadDigests(digests);
      }
      refresh();
    }
  }

  /**
   * 跳转到某一页
   */
  public void showPage(int pageIndex) {
    // pageIndex is absolute, as in setCurrentPage; speechElement is used without a null check, so
    // this must not be called after release().
    clearSnapshots();
    setCurrentPage(pageIndex);
    speechElement.reloadPage();
    refresh();
  }

  /**
   * 刷新页面设置参数
   */
  public void refreshPages() {
    clearSnapshots();
    pageElement.applySettings(settingParams);
    refresh();
  }

  /**
   * 获取当前index
   */
  public int getCurrentIndex() {
    // Absolute page index minus the first loaded page index: start 10 and current 13 give 3. It is
    // negative when the current page lies before the loaded pages, which getCurrentPageData
    // answers with null.
    return getCurrentPageIndex() - pageElement.getStartPageIndex();
  }

  /**
   * 获取当前页数据
   */
  public BookPageData getCurrentPageData() {
    if ( getCurrentIndex() >= 0 ) {
      if (pageElement.getPages() != null && getCurrentIndex() < pageElement.getPages().size()) {
        return (BookPageData) pageElement.getPages().get(getCurrentIndex());
      }
    }
    return null;
  }

  /**
   * 获取 SpeechEngine 监听
   */
  public OnSpeechListener getOnSpeechListener() {
    return onSpeechListener;
  }

  /**
   * 获取书籍监听
   */
  public OnBookViewListener getOnBookViewListener() {
    return onBookViewListener;
  }

  /**
   * 获取章节变化事件监听
   */
  public OnChapterChangeListener getOnChapterChangeListener() {
    return onChapterChangeListener;
  }

  /**
   * 是否正在朗读
   */
  public boolean isSpeaking() {
    return speechElement != null && speechElement.isSpeaking();
  }

  /**
   * 设置翻页方式
   */
  public void applyTextStyle() {
    int style = settingParams.getTurnPageType();
    // Reads the turn-page type, not a text style, and applies it as the page animation.
    animType = style;
    setPageAnim(style, true);
  }


  /**
   * 应用屏幕亮度
   */
  public void applyScreenBrightness() {
    WindowManager.LayoutParams layoutParams = ((Activity) getContext()).getWindow().getAttributes();
    Window window = ((Activity) getContext()).getWindow();
    if (settingParams.isSystemBrightness()) {
      // -1 is the WindowManager value for following the system brightness.
      layoutParams.screenBrightness = -1;
    } else {
      int degree = settingParams.getBrightness();
      // Maps 0–255 to 0–1, with 0 or below raised to 1 so the result stays above zero: 128 gives
      // about 0.502, 0 gives 1/255 ≈ 0.0039.
      layoutParams.screenBrightness = (degree > 0 ? degree : 1) / 255f;
    }
    window.setAttributes(layoutParams);
  }

  public void applyReaderSettings() {
    // Runs from initView before the elements exist, so it only touches the window, background and
    // page animation.
    applyScreenBrightness();
    setBackgroundColor(settingParams.getBgColor());
    applyTextStyle();
  }

  /**
   * 设置主题
   */
  public void setReaderTheme(int readerTheme) {
    settingParams.setTheme(readerTheme);
    refreshPages();
  }

  public BookSettingParams getSettingParams() {
    return settingParams;
  }

  public int getReaderTheme() {
    return settingParams.getTheme();
  }

  public void setOnBookViewListener(OnBookViewListener onBookViewListener) {
    this.onBookViewListener = onBookViewListener;
  }

  public void setOnChapterChangeListener(OnChapterChangeListener onChapterChangeListener) {
    this.onChapterChangeListener = onChapterChangeListener;
  }

  public void setOnSpeechListener(OnSpeechListener onSpeechListener) {
    this.onSpeechListener = onSpeechListener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A touch inside the content area is held back: small movements are swallowed so the gesture
    // can still become a content click, and only once it moves past touchSlop does the base view
    // see it, starting from a replayed ACTION_DOWN. Touches outside the content go straight to the
    // base view.
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        touchStarted = false;
        touchDownPoint.set(event.getX(), event.getY());
        if (!settingParams.isPointInContent(event.getX(), event.getY())) {
          return super.onTouchEvent(event);
        }
        touchStarted = true;
        return true;
      case MotionEvent.ACTION_MOVE:
        // Distance from the down point; with touchSlop 24 px, a move from (100,100) to (110,110)
        // is about 14.1 and swallowed, one to (120,120) is about 28.3 and starts the replay.
        float length = PointF.length(event.getX() - touchDownPoint.x, event.getY() - touchDownPoint.y);
        if (touchStarted) {
          if (length > touchSlop) {
            touchStarted = false;
            // The synthetic ACTION_DOWN at the original point is fed before the real move so the
            // base view's drag begins where the finger went down; the copy from obtain is recycled
            // right after.
            MotionEvent downEvent = MotionEvent.obtain(event);
            downEvent.setAction(MotionEvent.ACTION_DOWN);
            downEvent.setLocation(touchDownPoint.x, touchDownPoint.y);
            super.onTouchEvent(downEvent);
            downEvent.recycle();
            return super.onTouchEvent(event);
          } else {
            return true;
          }
        }
        return super.onTouchEvent(event);
      case MotionEvent.ACTION_UP:
        // Only a held-back touch with a listener set reports a click; a touch already replayed to
        // the base view ends there.
        if (touchStarted && getOnBookViewListener() != null) {
          getOnBookViewListener().onContentClick();
          touchStarted = false;
          return true;
        }
        return super.onTouchEvent(event);
      case MotionEvent.ACTION_CANCEL:
        touchStarted = false;
        return super.onTouchEvent(event);
    }
    // Other action values, such as secondary-pointer events whose getAction() carries a pointer
    // index, are consumed without effect.
    return true;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The selector sees every event first, and when it consumes one, onTouchEvent never runs for
    // it; the null check covers events arriving after release().
    if ( textSelectorElement != null && textSelectorElement.onTouchEvent(ev) ) {
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onInitFailed() {
    if ( onSpeechListener != null ) {
      onSpeechListener.onSpeechStart();
    }
  }

  @Override
  public void onResume() {
    if ( onSpeechListener != null ) {
      onSpeechListener.onSpeechEnd();
    }
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onProgress(int startPos, int endPos, int currentSet) {

  }

  @Override
  public void onFinish() {
    // When the speech element finishes, the next absolute page is shown; if it is not loaded, the
    // chapter after slot 2 is requested as goToNextChapter does.
    boolean isLoad = jumpToPage(getCurrentPageIndex() + 1);
    if ( !isLoad ) {
      if ( onChapterChangeListener != null ) {
        onChapterChangeListener.onChapterChanged(true,
            chapterPageIndexes[2]+1, true);
      }
    }
  }

  public void release() {
    // After this all three elements are null; methods that use them unchecked, such as
    // onSizeChanged, showPage or refreshPages, must not run afterwards.
    super.recycleSnapshots();
    pageElement.clearCache();
    pageElement = null;
    speechElement.release();
    speechElement = null;
    textSelectorElement.release();
    textSelectorElement = null;
  }
}
