/*
 * Wraps the Umeng share SDK behind a chained builder whose with* setters override the default
 * texts, link, icon and copy-button settings and return the same builder. openShareBoard shows a
 * board with WeChat, WeChat Moments and a copy-link button. shareTo skips the board and acts on
 * one mode constant. Both build the web card from the current fields at call time and report
 * through UMShareCallback using the MODE_ constants. The context must be an Activity.
 */
package com.norsavik.android.libarch.utils

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.norsavik.android.libarch.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener

/**
 * 友盟分享框的封装，链式调用
 */
class UMShareBuilder(private val context: Context) {

    /**
     * 分享的title
     */
    private var shareTitle : String = "示例应用, 指尖上的党建阵地!"

    /**
     * 分享的内容
     */
    private var shareContent: String = "灵活智慧的“互联网+”党组织学习服务解决方案!"

    /**
     * 分享的url
     */
    private var shareUrl: String = "http://app.example/download.html"

    /**
     * 分享的icon
     */
    @DrawableRes
    private var shareIconRes: Int = R.mipmap.ic_launcher
    /**
     * Built once from the default icon when the builder is created. withShareIcon replaces it, and
     * the card always uses this image rather than shareIconRes directly.
     */
    private var shareImage: UMImage = UMImage(context, shareIconRes)

    /**
     * 复制链接按钮对应的key
     */
    private var copyButtonKey: String = "umeng_socialize_copyurl"

    /**
     * 复制链接的按钮名
     */
    private var copyButtonText: String = "复制链接"

    /**
     * 对话框取消按钮文字
     */
    private var cancelText: String = "取消"

    /**
     * 点击复制链接后的Toast提示
     */
    private var copySuccessText: String = "复制成功"

    /**
     * 分享成功的提示
     */
    private var shareSuccessText: String = "分享成功"

    /**
     * 分享取消的提示
     */
    private var shareCancelText: String = "分享取消"

    /**
     * 分享失败的提示
     */
    private var shareFailText: String = "分享失败"

    /**
     * 打开分享对话框
     */
    fun openShareBoard(callback: UMShareCallback) {
        // Fields are read at call time, so every with* call must happen before the board is
        // opened.
        val web = UMWeb(shareUrl)
        web.setTitle(shareTitle)
        web.setThumb(shareImage)
        web.setDescription(shareContent)
        // The config only changes the cancel text and hides the indicator; the display list below
        // limits the platforms to two.
        val config = ShareBoardConfig()
        // 取消按钮名
        config.setCancelButtonText(cancelText)
        config.setIndicatorVisibility(false)
        // The cast throws ClassCastException when the builder was created with a non-Activity
        // context, such as the application context.
        ShareAction(context as Activity)
            .withMedia(web)
            .setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
            .addButton(copyButtonText, copyButtonText, copyButtonKey, copyButtonKey)
            .setShareboardclickCallback(object : ShareBoardlistener {

                override fun onclick(snsPlatform: SnsPlatform?, shareMedia: SHARE_MEDIA?) {
                    // A null media means a custom button was tapped. It is treated as copy-link
                    // only when its shown word equals copyButtonText, so other custom buttons do
                    // nothing.
                    if (shareMedia == null) {
                        if (snsPlatform?.mShowWord == copyButtonText) {//复制链接
                            val cmb =
                                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cmb.text = "$shareContent:$shareUrl"
                            callback.onShareEvent(MODE_COPY)
                            Toast.makeText(context, copySuccessText, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        // A WeChat or Moments tap starts a second ShareAction that sends the same
                        // web card to the chosen platform.
                        ShareAction(context as Activity)
                            .setPlatform(shareMedia)
                            .setCallback(object : UMShareListener {
                                override fun onCancel(p0: SHARE_MEDIA?) {
                                }

                                override fun onResult(p0: SHARE_MEDIA?) {
                                }

                                // Only failures show a toast; cancel and success are ignored.
                                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                    Toast.makeText(context, shareFailText, Toast.LENGTH_SHORT)
                                        .show()
                                }

                                override fun onStart(p0: SHARE_MEDIA?) {
                                    // onStart reports the mode for the platform, so the callback
                                    // fires when sharing begins, not when it succeeds.
                                    if (SHARE_MEDIA.WEIXIN == p0) {
                                        callback.onShareEvent(
                                            MODE_SHARE_WEIXIN
                                        )
                                    } else if (SHARE_MEDIA.WEIXIN_CIRCLE == p0) {
                                        callback.onShareEvent(
                                            MODE_SHARE_WEIXIN_CIRCLE
                                        )
                                    }
                                }
                            }).withMedia(web)
                            .share()
                    }
                }

            })
            .open(config)
    }

    /**
     * 点击某个ShareBoard中的某个分享目标后的回调
     */
    interface UMShareCallback {
        /**
         * type is one of MODE_SHARE_WEIXIN, MODE_SHARE_WEIXIN_CIRCLE or MODE_COPY.
         */
        fun onShareEvent(type: Int)
    }

    /**
     * 直接分享到微信或复制链接, 图片使用默认或者自己设置的图标
     * @param type 微信，微信朋友圈，复制链接
     * @param callback 开始分享的回调
     */
    fun shareTo(type: Int, callback: UMShareCallback) {
        // The card is rebuilt here from the current fields, as in openShareBoard.
        val web = UMWeb(shareUrl)
        web.setTitle(shareTitle)
        web.setThumb(shareImage)
        web.setDescription(shareContent)

        // Any type other than the three MODE_ constants does nothing and never calls the callback.
        when (type) {
            MODE_SHARE_WEIXIN -> {
                ShareAction(context as Activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(object : UMShareListener {
                        override fun onCancel(p0: SHARE_MEDIA?) {

                        }

                        override fun onResult(p0: SHARE_MEDIA?) {

                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            Toast.makeText(context, shareFailText, Toast.LENGTH_SHORT).show()
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                            // Reported when Umeng starts the share, before any result is known.
                            callback.onShareEvent(MODE_SHARE_WEIXIN)
                        }
                    }).withMedia(web)
                    .share()
            }
            MODE_SHARE_WEIXIN_CIRCLE ->
                ShareAction(context as Activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(object : UMShareListener {
                        override fun onCancel(p0: SHARE_MEDIA?) {

                        }

                        override fun onResult(p0: SHARE_MEDIA?) {

                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            Toast.makeText(context, shareFailText, Toast.LENGTH_SHORT).show()
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                            callback.onShareEvent(MODE_SHARE_WEIXIN_CIRCLE)
                        }
                    }).withMedia(web)
                    .share()
            // Copies directly without a board, then reports MODE_COPY and shows the copy toast.
            MODE_COPY -> {
                val cmb =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = "$shareContent:$shareUrl"
                callback.onShareEvent(MODE_COPY)
                Toast.makeText(context, copySuccessText, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * 预置按钮名称
     */
    fun withCopyButtonText(name: String): UMShareBuilder {
        // Changing this also changes how the board recognises the copy button, because the click
        // handler compares against this text.
        copyButtonText = name
        return this
    }

    /**
     * 预制复制成功提示
     */
    fun withCopySuccessText(text: String): UMShareBuilder {
        copySuccessText = text
        return this
    }

    /**
     * 预制取消按钮文字
     */
    fun withCancelText(text: String): UMShareBuilder {
        cancelText = text
        return this
    }

    /**
     * 预制分享内容
     */
    fun withContent(content: String): UMShareBuilder {
        shareContent = content
        return this
    }

    /**
     * 预制复制链接按钮的key
     */
    fun withCopyButtonKey(name: String): UMShareBuilder {
        copyButtonKey = name
        return this
    }

    /**
     * 预制取消分享的提示
     */
    fun withShareCancelText(text: String): UMShareBuilder {
        shareCancelText = text
        return this
    }

    /**
     * 预制分享失败的提示
     */
    fun withShareFailText(text: String): UMShareBuilder {
        shareFailText = text
        return this
    }

    /**
     * 预制分享成功的提示
     */
    fun withShareSuccessText(text: String): UMShareBuilder {
        shareSuccessText = text
        return this
    }

    /**
     * 预制分享图标
     */
    fun withShareIcon(@DrawableRes shareIcon: Int): UMShareBuilder {
        // Updates both the resource id and the image, so the card picks up the new icon on the
        // next share.
        shareIconRes = shareIcon
        shareImage = UMImage(context, shareIcon)
        return this
    }

    /**
     * 预制分享图标
     */
    fun withShareIcon(shareIcon: String): UMShareBuilder {
        // Only shareImage changes; shareIconRes keeps its old value.
        shareImage = UMImage(context, shareIcon)
        return this
    }

    /**
     * 预制分享标题
     */
    fun withTitle(title: String): UMShareBuilder {
        shareTitle = title
        return this
    }

    /**
     * 预制分享链接
     */
    fun withUrl(url: String): UMShareBuilder {
        shareUrl = url
        return this
    }

    /**
     * 需要在onActivityResult()被调用
     */
    companion object {

        /**
         * type -> 第三方微信
         */
        const val MODE_SHARE_WEIXIN = 0

        /**
         * type -> 第三方微信朋友圈
         */
        const val MODE_SHARE_WEIXIN_CIRCLE = 1

        /**
         * type -> 复制分享链接
         */
        const val MODE_COPY = 2

        /**
         * Forwards the three result values unchanged to the UMShareAPI instance for the given
         * Activity.
         */
        fun onActivityResult2(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        }
    }
}
