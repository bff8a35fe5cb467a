/*
 * Holds the reader's layout and appearance settings: fixed pixel sizes for margins, header and
 * footer computed from dp and sp in the constructor, plus user choices loaded from
 * ReaderSharedPreferences under "reader_*" keys. The constructor reads the stored theme and then
 * calls applyThemeColors, which replaces the loaded text, background, header and footer colors
 * with that theme's resource colors. Each public setter updates its field and writes the new value
 * to preferences at once, so the next construction starts from it. Header and footer elements copy
 * sizes and colors in their applySettings, so they only see a change after that runs again.
 */
package com.norsavik.android.libreader.readerview.bookreader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import com.norsavik.android.libreader.R;
import com.norsavik.android.libreader.readerview.ReaderSettingParams;
import com.norsavik.android.libreader.utils.ReaderInfoUtils;
import com.norsavik.android.libreader.utils.ReaderSharedPreferences;

/**
 * 书籍阅读器参数
 */
public class BookSettingParams extends ReaderSettingParams {

    public static final int DEFAULT_TEXT_SIZE = 24;
    public static final int DEFAULT_PARAGRAPH_SIZE = 10;
    /**
     * Fallback typeface name returned when "reader_text_typeface" has no saved value.
     */
    public static final String DEFAULT_TYPEFACE = "DEFAULT";
    public static final String TYPEFACE_PRIMARY = "FZZHUNYSJW";
    public static final String TYPEFACE_SECONDARY = "FZXBSJW";


    // 阅读器主题
    public static final int THEME_WHEAT = 0;
    public static final int THEME_PALEGREEN = 1;
    public static final int THEME_LIGHTCYAN = 2;
    public static final int THEME_PLUM = 3;
    public static final int THEME_WHITE = 4;
    /**
     * THEME_NIGHT is the only theme that applyThemeColors maps to the night text and tag colors;
     * the other five share reader_text_black and reader_tag_day and differ only in background.
     */
    public static final int THEME_NIGHT = 5;

    /**
     * Page-turn modes stored under "reader_turnpage_type"; TURN_TYPE_SLIDE is used when nothing is
     * saved.
     */
    public static final int TURN_TYPE_NONE = 0;
    public static final int TURN_TYPE_SLIDE = 1;
    public static final int TURN_TYPE_COVER = 2;
    public static final int TURN_TYPE_SCROLL = 3;

    // 高亮颜色
    public static final int COLOR_HIGHLIGHT_ORANGE = Color.argb(0x80, 0xff, 0x78, 0x0);
    /**
     * Like the orange one above, this and the next three use alpha 0x80, about half opacity, so
     * whatever is drawn beneath shows through; COLOR_HIGHLIGHT_RED is fully opaque.
     */
    public static final int COLOR_HIGHLIGHT_GREEN = Color.argb(0x80, 0x90, 0xcb, 0x57);
    public static final int COLOR_HIGHLIGHT_BLUE = Color.argb(0x80, 0x30, 0x88, 0xff);
    public static final int COLOR_HIGHLIGHT_PURPLE = Color.argb(0x80, 0xaa, 0x15, 0xff);
    public static final int COLOR_HIGHLIGHT_PINK =  Color.argb(0x80, 0xff, 0x5b, 0x5b);
    public static final int COLOR_HIGHLIGHT_RED = Color.argb(0xff, 0xff, 0x0, 0);

    /**
     * 页面间隔
     */
    public static int paddingHorizontal;
    /**
     * These paddings and footerSpacing are static, so each construction overwrites the values
     * shared by every instance; isPointInContent uses the paddings as insets of the central
     * region.
     */
    public static int paddingVertical;

    public static int footerSpacing;

    /**
     * 页面渲染边距
     */
    public  int pageMarginLeft;
    public int pageMarginRight;
    public  int pageMarginTop;
    public int pageMarginBottom;

    /**
     * 页眉参数
     */
    public int headerTopMargin;
    /**
     * The header's fitTitleTextSize tries the large, medium and min title sizes in that order;
     * headerInfoTextSize is the smaller size used for its one-line title.
     */
    public int headerTextSizeMin;
    public int headerTextSizeMedium;
    public int headerTextSizeLarge;
    public int headerInfoTextSize;
    public int headerTextColor;
    public int headerLineOffset;
    public int headerMiddleSpacing;

    /**
     * 页脚参数
     */
    public int footerTextSize;
    /**
     * Set to Color.RED in the constructor, but applyThemeColors overwrites it with a tag color for
     * any of the six theme constants.
     */
    public int footerTextColor;
    public int footerTopMargin;

    /*--------- 阅读器可配置参数 ----------*/
    private int turnPageType;
    /**
     * Kept in sp and converted by getTextSizeInPx on each call, whereas the lineSpace and
     * paragraphSpace fallbacks are already pixels from dpToPx.
     */
    private int textSize;
    private int textColor;
    private int paragraphSpace;
    private int lineSpace;
    private int bgColor;
    private String typeface;
    private int theme;
    /**
     * setBrightness(-1) leaves this untouched, so the last manual level is still returned by
     * getBrightness while system brightness is on.
     */
    private int brightness;
    private boolean systemBrightness;

    // 滚动模式自动跳转时间
    private long scrollTime;
    private int scrollPattern;

    private boolean volumeControl;

    private int speechSpeed;

    private String speechName;


    /**
     * 当前页尺寸
     */
    public int pageWidth;
    /**
     * Start as the screen size; setPageSize replaces them without saving anything.
     */
    public int pageHeight;

    /**
     * Pixel sizes are computed first, then each user setting is loaded with its fallback;
     * applyThemeColors has to run after theme is read and after the header and footer colors are
     * set, or those assignments would replace the theme colors.
     */
    public BookSettingParams(Context context) {
        super(context);

        // 计算参数
        footerSpacing = ReaderInfoUtils.dpToPx(context, 4);
        paddingHorizontal = ReaderInfoUtils.dpToPx(context, 90);
        paddingVertical = ReaderInfoUtils.dpToPx(context, 120);

        // 页脚参数
        footerTopMargin = ReaderInfoUtils.dpToPx(context, 8);
        footerTextSize = ReaderInfoUtils.spToPx(context, 10.0F);
        footerTextColor = Color.RED;


        // 页眉参数
        headerTextSizeMin = ReaderInfoUtils.spToPx(context, 16.0F);
        headerTextSizeMedium = ReaderInfoUtils.spToPx(context, 18.0F);
        headerTextSizeLarge = ReaderInfoUtils.spToPx(context, 20.0F);
        headerInfoTextSize =  ReaderInfoUtils.spToPx(context, 10.0F);
        headerTextColor = Color.RED;
        headerTopMargin = ReaderInfoUtils.dpToPx(context, 24);
        headerMiddleSpacing = ReaderInfoUtils.dpToPx(context, 8);
        headerLineOffset = ReaderInfoUtils.dpToPx(context, 8);

        pageMarginLeft = ReaderInfoUtils.dpToPx(context, 16);
        pageMarginTop = ReaderInfoUtils.dpToPx(context, 16);
        pageMarginRight = ReaderInfoUtils.dpToPx(context, 16);
        pageMarginBottom = ReaderInfoUtils.dpToPx(context, 16);

        // 初始化阅读器基础参数
        // 字体大小
        textSize = ReaderSharedPreferences.getInstance().getInt(context, "reader_text_size",
                16);
        // 字体行间距
        lineSpace = ReaderSharedPreferences.getInstance().getInt(context, "reader_line_space",
                ReaderInfoUtils.dpToPx(context, 4));
        // 字体颜色
        textColor = ReaderSharedPreferences.getInstance().getInt(context, "reader_text_color",
                Color.BLACK);
        // 背景颜色
        bgColor = ReaderSharedPreferences.getInstance().getInt(context, "reader_bg_color",
                Color.WHITE);
        // 翻页方式
        turnPageType = ReaderSharedPreferences.getInstance().getInt(context, "reader_turnpage_type",
                TURN_TYPE_SLIDE);
        // With the fallbacks of 100 and true, a first run follows the system brightness until
        // setBrightness saves a value.
        brightness = ReaderSharedPreferences.getInstance().getInt(context, "reader_brightness", 100);
        systemBrightness = ReaderSharedPreferences.getInstance().getBoolean(context, "reader_system_brightness",
                true);
        // 段间距
        paragraphSpace = ReaderSharedPreferences.getInstance().getInt(context, "reader_paragraph_space",
                ReaderInfoUtils.dpToPx(context, 12));
        // 文字主题
        theme = ReaderSharedPreferences.getInstance().getInt(context, "reader_theme",
                THEME_WHITE);

        typeface = ReaderSharedPreferences.getInstance().getStringWithDefault(context, "reader_text_typeface",
                DEFAULT_TYPEFACE);
        // 应用颜色
        applyThemeColors();

        // 滚动参数
        scrollPattern = ReaderSharedPreferences.getInstance().getInt(context, "reader_scroll_pattern",
                0);
        scrollTime = ReaderSharedPreferences.getInstance().getLong(context, "reader_scroll_time",
                6 * 1000);
        volumeControl = ReaderSharedPreferences.getInstance().getBoolean(context, "reader_volume_control",
                true);
        // 朗读相关
        speechSpeed = ReaderSharedPreferences.getInstance().getInt(context, "reader_speech_speed",
                50);
        speechName = ReaderSharedPreferences.getInstance().getStringWithDefault(context, "reader_speech_name",
                "xiaoyu");

        // 页面尺寸
        pageWidth = ReaderInfoUtils.getScreenWidth(context);
        pageHeight = ReaderInfoUtils.getScreenHeight(context);

    }

    /**
     * 根据阅读器主题应用配色
     */
    private void applyThemeColors() {
        // The colors loaded from preferences survive only when theme matches none of the six
        // constants, because the default branch changes nothing.
        Resources resource = context.getResources();
        switch (theme) {
            case THEME_WHITE:
                textColor = resource.getColor(R.color.reader_text_black);
                bgColor = resource.getColor(R.color.reader_bg_white);
                // The chained assignment gives header and footer the same tag color.
                footerTextColor = headerTextColor=resource.getColor(R.color.reader_tag_day);
                break;
            case THEME_PALEGREEN:
                textColor = resource.getColor(R.color.reader_text_black);
                bgColor = resource.getColor(R.color.reader_bg_palegreen);
                footerTextColor = headerTextColor=resource.getColor(R.color.reader_tag_day);
                break;
            case THEME_WHEAT:
                textColor = resource.getColor(R.color.reader_text_black);
                bgColor = resource.getColor(R.color.reader_bg_wheat);
                footerTextColor = headerTextColor=resource.getColor(R.color.reader_tag_day);
                break;
            case THEME_NIGHT:
                textColor = resource.getColor(R.color.reader_text_night);
                bgColor = resource.getColor(R.color.reader_bg_night);
                footerTextColor = headerTextColor=resource.getColor(R.color.reader_tag_night);
                break;
            case THEME_PLUM:
                textColor = resource.getColor(R.color.reader_text_black);
                bgColor = resource.getColor(R.color.reader_bg_plum);
                footerTextColor = headerTextColor=resource.getColor(R.color.reader_tag_day);
                break;
            case THEME_LIGHTCYAN:
                textColor = resource.getColor(R.color.reader_text_black);
                bgColor = resource.getColor(R.color.reader_bg_lightcyan);
                footerTextColor = headerTextColor=resource.getColor(R.color.reader_tag_day);
                break;

            default:
        }
    }

    /**
     * 判断坐标是否位于页面中央区域内
     */
    public boolean isPointInContent(float x, float y) {
        // Example: with pageWidth 1080 and paddingHorizontal 270, x from 270 to 810 inclusive
        // counts as inside; if the page is narrower than twice the padding, minX exceeds maxX and
        // no point qualifies.
        int minX = paddingHorizontal;
        int maxX = pageWidth - paddingHorizontal;
        int minY = paddingVertical;
        int maxY = pageHeight - paddingVertical;

        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public int getParagraphSpace() {
        return paragraphSpace;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getSpeechSpeed(){
        return speechSpeed;
    }

    public String getSpeechName() {
        return speechName;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 获取以 pixel 为单位的文字尺寸
     */
    public int getTextSizeInPx() {
        // Converted on every call, so a new textSize applies at once; with the fallback 16 and a
        // scale of 3 this gives 48.
        return ReaderInfoUtils.spToPx(context, textSize);
    }

    public int getTheme() {
        return theme;
    }

    public int getTurnPageType() {
        return turnPageType;
    }

    public String getTypeface() {
        return typeface;
    }

    public boolean isSystemBrightness() {
        return systemBrightness;
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness 亮度值, -1代表跟随系统
     */
    public void setBrightness(int brightness) {
        // -1 only sets and saves the system flag. Any other value is stored as given, with no
        // range check, and turns the flag off.
        if (brightness == -1) {
            systemBrightness = true;
            ReaderSharedPreferences.getInstance().putBoolean(context,"reader_system_brightness",systemBrightness);
        } else {
            systemBrightness = false;
            this.brightness = brightness;
            ReaderSharedPreferences.getInstance().putBoolean(context,"reader_system_brightness", systemBrightness);
            ReaderSharedPreferences.getInstance().putInt(context,"reader_brightness", brightness);
        }
    }

    /**
     * 设置页面尺寸
     */
    public void setPageSize(int width, int height) {
        // Not persisted; isPointInContent and the elements read these fields directly.
        pageWidth = width;
        pageHeight = height;
    }

    public void setSpeechSpeed(int speed){
        speechSpeed = speed;
        ReaderSharedPreferences.getInstance().putInt(context, "reader_speech_speed",speed);
    }

    public void setSpeechName(String name) {
        speechName = name;
        ReaderSharedPreferences.getInstance().putString(context,"reader_speech_name",name);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        ReaderSharedPreferences.getInstance().putInt(context, "reader_text_size",textSize);
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
        ReaderSharedPreferences.getInstance().putString(context,"reader_text_typeface",typeface);
    }


    public void setTheme(int theme) {
        this.theme = theme;
        ReaderSharedPreferences.getInstance().putInt(context,"reader_theme",theme);
        // Recomputes text, background, header and footer colors; header and footer elements copied
        // the old ones in applySettings and keep them until it is called again.
        applyThemeColors();
    }

    public void setTurnPageType(int turningAnimType) {
        this.turnPageType = turningAnimType;
        ReaderSharedPreferences.getInstance().putInt(context, "reader_turnpage_type", turningAnimType);
    }

    public Typeface createTypeface(String typeFaceName){
        return null;
    }
}
