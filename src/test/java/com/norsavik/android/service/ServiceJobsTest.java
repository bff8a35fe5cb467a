/*
 * Runs the service module's screens end to end under Robolectric, each opened by the ARouter route
 * or ARouterUtils call the app uses, against the backend server AppDriver holds. setUp creates the
 * driver and waits for a guest login, and tearDown closes the driver, so each test starts signed
 * in as a guest. The helpers find loaded lists: loaded waits on a RecyclerView of an activity,
 * pageList waits on the list of a ViewPager page, and texts collects the strings of TextViews with
 * one id across a view tree. Tests click through screens, take each new activity from
 * driver.next(), and check texts, toasts, popups and the store's tables.
 */
package com.norsavik.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.service.ui.report.PartyReportDetailActivity;
import com.norsavik.android.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The service module's jobs, each reached the way the app routes to it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Created per test in setUp and closed in tearDown; latestPopup reads its app and several
     * tests read its server's store.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Object[] login = new Object[1];
        // Both the result and the error go into the slot, so the wait ends either way; a failed
        // login is not caught here.
        UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
        AppDriver.idleUntil(() -> login[0] != null);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** The texts of the views with the id under the root, in layout order. */
    private static List<String> texts(View root, int id) {
        // Depth-first with the parent before its children, so strings come out in view-tree order;
        // inside a RecyclerView only rows currently laid out are found.
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The list of a page of the pager, once it has rows. */
    private static RefreshRecyclerView pageList(ViewPager pager, int position, int listId) {
        // the pager has laid out the page and those beside it
        AppDriver.idleUntil(() -> pager.getChildCount() > position);
        // The adapter's item at that position is the page's Fragment; its view exists only once
        // the pager has created the page, which the wait above checks.
        View page = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        RefreshRecyclerView list = page.findViewById(listId);
        // Rows arrive asynchronously, so the list is returned only once its adapter holds at least
        // one item.
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * The same wait as pageList, for a RecyclerView found directly on the activity.
     */
    private static RecyclerView loaded(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void theStudyTabOpensTheReadingRoomsEachWithItsContents() {
        ARouter.getInstance().build("/open/main").navigation();
        FragmentActivity main = (FragmentActivity) driver.next();
        // After switching to the study tab, its fragment is found by the tag the pager's fragment
        // adapter gives position 2.
        main.findViewById(R.id.navi_study).performClick();
        View study = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":2").getView();
        // The study page's parent_layout turns visible once its loads are done, so the
        // reading-room entry below is ready.
        AppDriver.idleUntil(() -> study.findViewById(R.id.parent_layout).getVisibility() == View.VISIBLE);

        study.findViewById(R.id.readroom_all).performClick();
        Activity rooms = driver.next();
        TabLayout tabs = rooms.findViewById(R.id.tablayout);
        AppDriver.idleUntil(() -> tabs.getTabCount() > 0);
        assertEquals("理论阅览室", tabs.getTabAt(1).getText().toString());
        RefreshRecyclerView first = pageList(rooms.findViewById(R.id.viewpager), 0, R.id.refresh_layout);
        // The backend's data for the first reading room yields these two titles in this order.
        assertEquals(List.of("中国共产党简史", "党史故事一百讲"), texts(first, R.id.book_title));
    }

    @Test
    public void theLibraryShowsTheBookClassesTheirSubClassesAndTheirBooks() {
        // category 1 opens the class list; tapping its first class opens that class's subclasses
        // as tabs with their books.
        ARouter.getInstance().build("/service/classify").withInt("category", 1).navigation();
        Activity classes = driver.next();
        RecyclerView list = loaded(classes, R.id.recycler_view);
        assertEquals(List.of("政治理论", "党史党建"), texts(list, R.id.classify_title));

        list.getChildAt(0).performClick();
        Activity books = driver.next();
        TabLayout tabs = books.findViewById(R.id.contentClassifyInfoTab);
        AppDriver.idleUntil(() -> tabs.getTabCount() > 0);
        assertEquals("中国特色社会主义", tabs.getTabAt(1).getText().toString());
        RefreshRecyclerView first = pageList(books.findViewById(R.id.contentClassifyInfoViewPager), 0, R.id.refresh_layout);
        assertEquals(List.of("共产党宣言", "资本论导读"), texts(first, R.id.book_title));
    }

    @Test
    public void anAppWithSubordinatesShowsATabPerSubordinateAppWithItsResources() {
        // The app id, the 1 and the "y" are passed as the route helper takes them; the screen that
        // opens shows one tab per subordinate app.
        ARouterUtils.INSTANCE.navigateToApp(13, 1, "理论学习园地", "y");
        Activity subordinate = driver.next();
        TabLayout tabs = subordinate.findViewById(R.id.serviceListTab);
        AppDriver.idleUntil(() -> tabs.getTabCount() > 0);
        assertEquals("学习视频", tabs.getTabAt(1).getText().toString());
        // This screen's pages hold their list under refreshRecyclerView, not refresh_layout as on
        // the other screens.
        RefreshRecyclerView first = pageList(subordinate.findViewById(R.id.serviceListViewPager), 0, R.id.refreshRecyclerView);
        assertEquals(List.of("深刻领会新时代党的建设总要求", "坚持和加强党的全面领导"), texts(first, R.id.book_title));
    }

    @Test
    public void aSearchFromTheHomePageFindsNewsAndLoadsTheNextPage() {
        ARouter.getInstance().build("/open/main").navigation();
        Activity main = driver.next();
        main.findViewById(R.id.searchView).findViewById(R.id.search_layout).performClick();
        FragmentActivity search = (FragmentActivity) driver.next();

        EditText input = search.findViewById(R.id.search_edittext);
        // An empty keyword is refused with a toast and starts no search.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_keyword_null), ShadowToast.getTextOfLatestToast());

        input.setText("党建要闻");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager pager = search.findViewById(R.id.searchVp);
        // Page 1 of the search pager holds the news results.
        pager.setCurrentItem(1);
        RefreshRecyclerView news = pageList(pager, 1, R.id.searchRecyclerView);
        // A first page of news holds 20 items.
        assertEquals(20, news.getAdapter().getItemCount());

        RecyclerView content = news.getContentView();
        // Scrolling to the last row asks for the next page; the count then rising from 20 to 23
        // means the second page added three rows.
        content.scrollToPosition(content.getAdapter().getItemCount() - 1);
        AppDriver.idleUntil(() -> news.getAdapter().getItemCount() > 20);
        // the other enterprise's news stay out
        assertEquals(23, news.getAdapter().getItemCount());

        // a new keyword while the next page of the one before is on its way shows the new keyword's news alone
        content.scrollToPosition(0);
        // The broader keyword again fills a first page of 20, then a large scroll asks for its
        // next page; the third keyword is sent without idling, so that page is still on its way.
        input.setText("党建");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleUntil(() -> news.getAdapter().getItemCount() == 20);
        content.scrollBy(0, 100_000);
        input.setText("专题新闻");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idleUntil(() -> news.getAdapter().getItemCount() > 0);
        // One item means the late page of the earlier keyword was not added to the new results.
        assertEquals(1, news.getAdapter().getItemCount());
    }

    private PopupWindow latestPopup() {
        // Robolectric's shadow of the application keeps the PopupWindow shown last.
        return shadowOf(driver.app).getLatestPopupWindow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDutyIsFinishedOnTheDayPickedAndItsNoteIsSaved() {
        // Opens the branch report app by its id; its first screen lists duty types with the count
        // each has left.
        ARouterUtils.INSTANCE.navigateToApp(399999993, 0, "支部报表", null);
        Activity types = driver.next();
        RecyclerView typeList = loaded(types, R.id.recycler_view);
        assertEquals(List.of("组织生活", "谈心谈话", "思想汇报"), texts(typeList, R.id.report_item_text));
        // Left counts come out in the same order as the types above.
        assertEquals(List.of("2", "1", "1"), texts(typeList, R.id.report_item_left_count));

        // Opens the second type, then the detail of its first item.
        typeList.getChildAt(1).performClick();
        Activity items = driver.next();
        loaded(items, R.id.recycler_view).getChildAt(0).performClick();
        Activity detail = driver.next();
        AppDriver.idleUntil(() -> text(detail, R.id.report_detail_title_text).length() > 0);
        assertEquals("待完成(0/1)", text(detail, R.id.report_detail_current_finish_status_text));

        detail.findViewById(R.id.report_detail_button_middle).performClick();
        // The middle button opens a calendar popup; confirming it without changing the date
        // finishes the duty on today, hence the comparison with LocalDate.now().
        latestPopup().getContentView().findViewById(R.id.party_report_detail_calendar_ensure).performClick();
        AppDriver.idleUntil(() -> text(detail, R.id.report_detail_current_finish_status_text).startsWith("已完成"));
        assertEquals("已完成(1/1)", text(detail, R.id.report_detail_current_finish_status_text));
        // LocalDate.toString gives yyyy-MM-dd, the form the finish date text is expected in.
        assertEquals(LocalDate.now().toString(), text(detail, R.id.report_detail_finish_date_text));

        // The right button opens the screen for the duty's note.
        detail.findViewById(R.id.report_detail_button_right).performClick();
        Activity note = driver.next();
        EditText noteText = note.findViewById(R.id.party_report_modify_et);
        noteText.setText("已与支部书记谈心");
        note.findViewById(R.id.party_report_modify_submit).performClick();
        // The table is taken before the submit is seen through, and read after the activity
        // finishes, so the check relies on table() giving the store's live list.
        List<JsonObject> remarks = driver.server.store().table("dutyRemarks");
        AppDriver.idleUntil(note::isFinishing);
        assertEquals("已与支部书记谈心", remarks.get(0).get("finishRemark").getAsString());
    }

    @Test
    public void aNoteMustNotBeEmptyNorOverAThousandCharacters() {
        // Opened directly by route with duty id "3", skipping the lists.
        ARouter.getInstance().build("/service/reportModify").withString("id", "3").navigation();
        Activity note = driver.next();
        EditText noteText = note.findViewById(R.id.party_report_modify_et);
        note.findViewById(R.id.party_report_modify_submit).performClick();
        assertEquals("完成情况不能为空", ShadowToast.getTextOfLatestToast());
        // new char[1001] is 1001 '\0' characters, each replaced by one character, one past the
        // 1000 limit.
        noteText.setText(new String(new char[1001]).replace('\0', '党'));
        note.findViewById(R.id.party_report_modify_submit).performClick();
        assertEquals("完成情况不能超过1000字", ShadowToast.getTextOfLatestToast());
        // Waits a full second of wall time so any request a refused submit might have sent would
        // reach the server before the table is checked.
        long until = System.currentTimeMillis() + 1000;
        AppDriver.idleUntil(() -> System.currentTimeMillis() > until);
        assertTrue(driver.server.store().table("dutyRemarks").isEmpty());
    }

    @Test
    public void aRequiredDutyMarkedAsNotNeededLeavesNoActions() {
        // isNeed true marks the duty as required; its right button then offers to mark it not
        // needed.
        ARouter.getInstance().build("/service/reportDetail").withBoolean("isNeed", true)
                .withString("name", "组织生活").withString("listId", "1").navigation();
        Activity detail = driver.next();
        AppDriver.idleUntil(() -> text(detail, R.id.report_detail_title_text).length() > 0);
        assertEquals("无需完成", text(detail, R.id.report_detail_button_right));

        detail.findViewById(R.id.report_detail_button_right).performClick();
        // After marking, the whole button row is hidden and the status shows the not-needed text.
        AppDriver.idleUntil(() -> detail.findViewById(R.id.report_detail_button_layout).getVisibility() == View.GONE);
        assertEquals("无需完成", text(detail, R.id.report_detail_current_finish_status_text));
    }

    @Test
    public void aPictureTheServerRefusesShowsTheRefusalInPlaceOfTheProgress() throws Exception {
        ARouter.getInstance().build("/service/reportDetail")
                .withString("name", "组织生活").withString("listId", "1").navigation();
        PartyReportDetailActivity detail = (PartyReportDetailActivity) driver.next();
        AppDriver.idleUntil(() -> text(detail, R.id.report_detail_title_text).length() > 0);
        // A zero-byte file in the cache dir is the picked picture; the assertions expect its
        // upload to be refused.
        File empty = new File(detail.getCacheDir(), "empty.jpg");
        empty.createNewFile();
        LocalMedia media = new LocalMedia();
        media.setRealPath(empty.getPath());

        // The storage permission is granted first, so onGallerySelected starts the picker activity
        // for a result.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.onGallerySelected();
        // The picker's result is fed back with PictureSelector's own result format, as if the one
        // file had been chosen.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        RecyclerView pictures = detail.findViewById(R.id.report_detail_finish_verify_rv);
        // The progress view ends with the text 400 instead of a progress value, and the success
        // mark stays hidden.
        AppDriver.idleUntil(() -> pictures.getChildCount() == 1
                && ((TextView) pictures.getChildAt(0).findViewById(R.id.upload_progress)).getText().toString().equals("400"));
        assertEquals(View.GONE, pictures.getChildAt(0).findViewById(R.id.upload_success).getVisibility());
    }
}
