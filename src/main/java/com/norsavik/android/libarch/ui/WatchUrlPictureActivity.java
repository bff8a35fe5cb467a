/*
 * Full-screen viewer that downloads one image by URL, shows it in a zoomable view inside a
 * ViewPager, and lets the user save it to the gallery after a storage permission check. onCreate
 * reads the URL and the needSave flag from the Intent, finds the views, then builds the pager,
 * whose page triggers onPageShown. onPageShown binds the page's zoomable view, attaches tap and
 * swipe gestures that close the screen, and starts an RxJava load that runs Glide on an io thread
 * and delivers the bitmap or the error on the main thread. The loaded bitmap is kept in a field
 * for saving and is recycled in onDestroy, after the load is disposed and the views are cleared.
 */
package com.norsavik.android.libarch.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.libarch.R;
import com.norsavik.android.libarch.permission.PermissionActivity;
import com.norsavik.android.libarch.permission.PermissionBuilder;
import com.norsavik.android.libarch.ui.widgets.BaseZoomableImageView;
import com.norsavik.android.libarch.ui.widgets.ImageGestureListener;
import com.norsavik.android.libarch.ui.widgets.WebSaveImageDialog;
import com.norsavik.android.libarch.utils.BitmapUtils;
import com.norsavik.android.libarch.utils.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path, so callers can open it by route with the "data" and
 * "needSave" extras.
 */
@Route(path = "/nim/piczoom",name = "缩放图片")
public class WatchUrlPictureActivity extends PermissionActivity {
    private BaseZoomableImageView imageView;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Page data; setupPager adds only the Intent's URL, so the pager holds a single page.
     */
    private List<String> urls = new ArrayList<>();
    private int currentIndex = 0; // 当前图片的索引
    private ImageView downloadButton;
    private View loadingLayout;
    /**
     * Last successfully loaded bitmap; read by the save dialog and recycled in onDestroy.
     */
    private Bitmap bitmap;
    private Handler handler;
    /**
     * Set by onPageSelected and consumed by onPageScrolled, so a page loads only after the scroll
     * has settled on it.
     */
    private boolean pageSelected = false;
    private String imageUrl;
    /**
     * Boxed value of the "needSave" extra, defaulting to true; decides whether the download button
     * appears after a successful load.
     */
    private Boolean needSave;
    /**
     * Handle to the latest load, disposed in onDestroy.
     */
    private Disposable loadDisposable;
    private static final String[] STORAGE_PERMISSIONS =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * 下载失败时显示的图片
     *
     */
    private int getDownloadFailedImage() {
        return R.drawable.nim_image_download_failed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_url_picture);
        imageUrl = getIntent().getStringExtra("data");
        needSave = getIntent().getBooleanExtra("needSave", true);
        // initViews must run before setupPager, which uses viewPager, and imageUrl must already be
        // read because setupPager adds it to urls.
        initViews();
        setupPager();
        handler = new Handler();
    }


    @Override
    public void setPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops an in-flight load from delivering a bitmap after this point; the
        // image view is emptied before recycle, so it is never asked to draw a recycled bitmap.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        imageView.setImageBitmap(null);
        viewPager.setAdapter(null);
        if(bitmap!=null){
            bitmap.recycle();
            bitmap = null;
        }
    }

    protected void setupPager() {

        urls.add(imageUrl);
        pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                BaseZoomableImageView imageView = (BaseZoomableImageView) view.findViewById(R.id.watch_image_view);
                imageView.clear();
                container.removeView(view);
            }

            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a fresh layout tagged with its position, which bindCurrentImageView
                // finds with findViewWithTag; only the page at currentIndex starts its load on
                // creation, and other pages load from onPageScrolled.
                ViewGroup layout = (ViewGroup) LayoutInflater.from(WatchUrlPictureActivity.this).inflate(R.layout.nim_image_layout_multi_touch, null);
                layout.setBackgroundColor(Color.BLACK);
                container.addView(layout);
                layout.setTag(position);

                if (position == currentIndex) {
                    onPageShown(position);
                }

                return layout;
            }

            @Override
            public void notifyDataSetChanged(){
                super.notifyDataSetChanged();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
                // the existing views.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages alive on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positionOffset of 0 means the pager has come to rest exactly on position.
                if (positionOffset == 0 && pageSelected) {
                    //页面变了，需要刷新
                    pageSelected = false;
                    onPageShown(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                //ViewPager中默认会把当前页面的前后页面也会提前实例化，如果手指拖动速度比较快的话，中间页面可能和最终停留的页面不是同一个，此时不能伴随着一起变化。
                pageSelected = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Finds the page view tagged with index. If it isn't attached yet, the method reposts itself
     * for the next animation frame and retries until the view exists, then stores that view's
     * zoomable image view in imageView.
     */
    protected void bindCurrentImageView(final int index) {
        View view = viewPager.findViewWithTag(index);
        if (view == null) {
            ViewCompat.postOnAnimation(viewPager, new Runnable() {
                @Override
                public void run() {
                    bindCurrentImageView(index);
                }
            });
            return;
        }
        imageView = (BaseZoomableImageView) view.findViewById(R.id.watch_image_view);
    }

    /**
     * Binds the view, attaches the gestures, then loads the URL at position, in that order.
     */
    private void onPageShown(int position) {
        bindCurrentImageView(position);
        setGestureListener(imageView);
        String url = urls.get(position);
        loadImage(url);
    }

    @SuppressLint("CheckResult")
    private void loadImage(final String url) {

        loadingLayout.setVisibility(View.VISIBLE);
        WatchUrlPictureActivity activity = this;
        // fromFuture blocks an io thread on Glide's future; Integer.MIN_VALUE for both sizes is
        // Glide's original-size value, so the image is not downscaled, and the memory cache is
        // skipped for this load.
        loadDisposable = Flowable.fromFuture(Glide.with(activity).asBitmap().load(url)
                .apply(RequestOptions.skipMemoryCacheOf(true)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> onBitmapLoaded(bitmap),
                        throwable -> onLoadError(throwable));


       // The listener is set again on each load; a click starts the permission flow, whose grant
       // callback opens the save dialog.
       downloadButton.setOnClickListener(v -> {
           //保存到本地的按钮
           requestSavePermission(activity, v);
        });
    }

    /**
     * Hides the spinner; if needSave is false, the download button stays hidden, as initViews left
     * it.
     */
    private void onBitmapLoaded(Bitmap bitmap) throws Exception {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        loadingLayout.setVisibility(View.GONE);
        if (needSave){
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the failure image and hides the download button, so nothing can be saved.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        showLoadFailed();
        downloadButton.setVisibility(View.GONE);
    }

    private void requestSavePermission(Activity activity, View view) {

        // Uses the same string for both message slots; a grant opens the save dialog, a denial
        // shows a toast, and the third callback finishes the activity when it is invoked from the
        // dialog.
        createPermissionBuilder(
                1000,
                R.string.app_permission_check,
                R.string.app_permission_check,
                (builder, granted) -> saveImage(activity, builder, granted),
                (builder, denied) -> onStoragePermissionDenied(builder, denied),
                (dialogInterface, i) -> onCloseClick(dialogInterface, i),
                STORAGE_PERMISSIONS);
    }

    private void saveImage(Activity activity, PermissionBuilder builder, List<String> granted) {
        // Nothing is offered until a bitmap has loaded; the dialog's save option writes the kept
        // bitmap, passing imageUrl along with it.
        if (bitmap != null) {
            new WebSaveImageDialog(activity, new WebSaveImageDialog.OnWebSaveImageMenuClickListener() {
                @Override
                public void onSaveImage() {
                    FileUtils.saveImageToGallery(activity, imageUrl, bitmap);
                }
            }).show();
        }
    }

    private void onStoragePermissionDenied(PermissionBuilder builder, List<String> denied) {
        Toast.makeText(this, R.string.app_permission_denied, Toast.LENGTH_SHORT).show();
    }

    private void onCloseClick(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Swaps the spinner for the bundled failure image and tells the user with a long toast.
     */
    private void showLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        imageView.setImageBitmap(BitmapUtils.decodeResource(this, getDownloadFailedImage()));
        Toast.makeText(this, R.string.download_picture_fail, Toast.LENGTH_LONG).show();
    }

    protected void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        downloadButton = (ImageView) findViewById(R.id.download);
        // Stays hidden until a load succeeds with needSave true.
        downloadButton.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.view_pager_image);
    }

    protected void onGestureExit() {
        finish();
    }

    protected void setGestureListener(BaseZoomableImageView imageView) {
        // A single tap goes through onGestureExit, which subclasses can override; swipe-away
        // always finishes directly, and a long press does nothing.
        imageView.setImageGestureListener(new ImageGestureListener() {
            @Override
            public void onSingleTap() {
                onGestureExit();
            }

            @Override
            public void onSwipeAway() {
                finish();
            }

            @Override
            public void onLongPress() {

            }
        });
    }
}
