/*
 * Hosts a three-tab catalog for a book in the reader: a ViewPager and TabLayout over an index
 * page, a bookmark page and a note page. The Book comes in as a Parcelable argument and is read in
 * onCreate, before the pager can ask for pages, so the bookmark and note pages receive it. Callers
 * push chapter data through setChapterIndex and updateIndexSelection, which forward it only when
 * the index page exists. The adapter stores each page it creates in a field of this fragment, and
 * instantiateItem keeps the index field pointing at the page the pager restored.
 */
package com.norsavik.android.reader.ui.book;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.ui.BookReaderActivity;
import com.norsavik.android.reader.ui.chapter.CatalogIndexFragment;
import com.norsavik.android.reader.ui.mark.CatalogMarkFragment;
import com.norsavik.android.reader.ui.note.CatalogNoteFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class CatalogFragment extends Fragment {

    //图书信息
    private Book book;

    //标识是否改变
    private boolean dirty = false;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CatalogFragmentAdapter pagerAdapter;
    private BookReaderActivity readerActivity;
    private TextView titleView;

    /**
     * Page instances built by the adapter on its first getItem for each position; outside calls go
     * through indexFragment.
     */
    private CatalogIndexFragment indexFragment;

    private CatalogMarkFragment markFragment;
    private CatalogNoteFragment noteFragment;

    public CatalogFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are kept by the framework and handed back to a recreated fragment, which is why
     * the book travels here and not in a field set by the caller.
     */
    public static CatalogFragment newInstance(Book book) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putParcelable("book", book);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A call before the index page is created is dropped, not queued.
     */
    public void updateIndexSelection(int index, List<BookChapterBean> chapters) {
        if (indexFragment != null) {
            indexFragment.updateSelection(index, chapters);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null && context instanceof BookReaderActivity) {
            readerActivity = (BookReaderActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //加载适配器
        pagerAdapter = new CatalogFragmentAdapter(getChildFragmentManager());
        // Expects the arguments set by newInstance; the book inside may still be null, which
        // onCreateView checks.
        book = getArguments().getParcelable("book");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);

        viewPager = view.findViewById(R.id.catalog_viewpager);
        tabLayout = view.findViewById(R.id.catalog_tablayout);


        // The adapter was built on the child fragment manager, so the pages belong to this
        // fragment and are restored with it.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 exceeds the two other pages, so once created all three pages stay alive
        // while this view exists.
        viewPager.setOffscreenPageLimit(3);

        titleView = view.findViewById(R.id.catalog_title);

        if (book != null) {
            // The name is wrapped in 《》 title marks, e.g. a name X shows as 《X》.
            titleView.setText(String.format("《%s》", book.getBookName()));
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        readerActivity = null;
    }

    /**
     * Dropped if the index page is not created yet; showChapters also uses that page's views, so
     * its view must exist too.
     */
    public void setChapterIndex(List<BookChapterBean> chapterIndex) {
        if (indexFragment != null) {
            indexFragment.showChapters(chapterIndex);
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only for a position it has no fragment for, which is why
     * instantiateItem also updates the cached index field.
     */
    private class CatalogFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Page count and tab titles both come from this array, so its order must match the switch
         * in getItem: 0 index, 1 bookmarks, 2 notes.
         */
        private int[] titleResIds = new int[]{R.string.catalog_index, R.string.catalog_bookmark,
                R.string.catalog_booknote};

        public CatalogFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0..2 would return null; getCount keeps positions within the three
            // titles.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (indexFragment == null) {
                        indexFragment = CatalogIndexFragment.newInstance();
                    }
                    fragment = indexFragment;
                    break;
                case 1:
                    if (markFragment == null) {
                        // book is read in onCreate, which runs before the pager asks for pages, so
                        // it is set by now unless the argument was null.
                        markFragment = CatalogMarkFragment.newInstance(book);
                    }
                    fragment = markFragment;
                    break;
                case 2:
                    if (noteFragment == null) {
                        noteFragment = CatalogNoteFragment.newInstance(book);
                    }
                    fragment = noteFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A restored pager reuses its saved pages without calling getItem, so keep the field
            // pointing at the instance the pager actually shows.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof CatalogIndexFragment) {
                indexFragment = (CatalogIndexFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getString needs the fragment attached; titles are asked for while the pager is
            // attached to this fragment's view.
            return getString(titleResIds[position]);
        }
    }

}
