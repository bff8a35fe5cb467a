/*
 * Builds one analytics record per user action and passes it to ZQAppTracerDatabase.addTrace as an
 * event name plus an ampersand-joined key=value string. A caller gets an instance from create,
 * which stamps the start time, chains setters that each return the same object, and calls report
 * last; report picks the written fields by action name. For the two dwell events, the gap between
 * that start time and report becomes the ttl value, so updateTimestamp lets a caller restart the
 * measurement on the same object.
 */
package com.norsavik.android.core.utils

import com.norsavik.android.core.database.ZQAppTracerDatabase

class ZQAppTracer(action: String, private var timestamp: Long) {

  companion object {
    /**
     * Every v4_-prefixed constant has its own branch in report; none of the other values is
     * matched there.
     */
    const val TRACE_FROM = "trace_from"
    const val FROM_HOME = "home"      //首页
    const val FROM_BOOKLIB = "booklib"   //书籍库
    const val FROM_COLUMNLIB = "columnlib" //专栏库
    const val FROM_STUDY = "study"     //学习
    const val CLICK_PUSHMESSAGE = "v4_click_pushmessage"  // 消息推送
    const val FROM_KEYSERVICE = "keyservice"//重点服务
    const val FROM_ABOUT = "about"
    const val FROM_HOT = "hot"       //热门

    const val USER_LOGIN = "v4_user_login"        //用户登录
    const val CLICK_CLIENTSERVICE = "v4_click_clientservice"//联系客服
    const val CLICK_SHAREAPP = "v4_click_shareapp"    //分享APP
    const val CLICK_FAQ = "v4_click_faq"         //常见问题
    const val CLICK_BANNER = "v4_click_banner"   //点击轮播图

    const val CLICK_APPSERVICE = "v4_click_appservice"         //点击某个tab或者服务
    const val CLICK_SEARCH = "v4_click_search"   //搜索

    const val CONTENT_STAY = "v4_content_stay"       //内容停留
    const val CONTENT_OPEN = "v4_content_open"       //内容打开
    const val OPEN_DETAIL = "v4_open_detail"         //打开详情页

    const val TYPE_BOOK = "book"   //书籍
    const val TYPE_AUDIO = "audio"  //音频
    const val TYPE_NEWS = "news"   //新闻
    const val TYPE_URL = "url"    //外链
    const val TYPE_FILE = "file"   //文件

    const val CLICK_SHARECONTENT = "v4_click_sharecontent" //分享某个内容
    const val CLICK_COMMENT = "v4_click_comment"      //点击评论
    const val CLICK_ADDSHELF = "v4_click_addshelf"     //加入书架/收藏
    const val CLICK_DOWNLOAD = "v4_click_download"     //下载
    const val CLICK_BOOKMARK = "v4_click_bootmark"     //加书签
    const val CLICK_BOOKNOTE = "v4_click_booknote"     //加笔记
    const val OPEN_CONTENT = "v4_open_content"        //打开具体内容
    const val STAY_CONTENT = "v4_stay_content"        //停留内容
    const val CLICK_BOOKTTS = "v4_click_booktts"      //听书
    const val FROM_ALL = "all"    // 全部
    const val CLICK_TRIMSHELF = "v4_click_trimshelf"    //书架按钮
    const val CLICK_MYCOMMENT = "v4_click_mycomment"    //个人中心我的评论
    const val CLICK_MYNOTE = "v4_click_mynote"       //个人中心我的笔记
    const val FROM_RECOMMEND = "recommend"
    const val FROM_HOMESEARCH = "homesearch"
    const val FROM_STUDYSEARCH = "studysearch"
    const val FROM_PROFILE = "profile"   //个人中心
    const val FROM_AUDIOLIB = "audiolib"//听书
    const val COMMENT_GETTHUMB = "v4_comment_getthumb"   //点击点赞

    const val COMMENT_PUBLISH = "v4_comment_publish"    //发布评论


    const val SHARE_COPY="copy"
    const val SHARE_WX_CIRCLE="wx_circle"
    const val SHARE_NONE="none"
    const val FROM_TASK="task"
    const val FROM_SERVICELIST="servicelist"
    const val TYPE_VIDEO="video"// 视频
    const val SHARE_WX="wx"
    const val FROM_FOOTPRINT="footprint"
    const val FROM_DEPARTSERVICE="departservice"
    const val FROM_BOOKDETAIL="bookdetail"
    const val FROM_AUDIODETAIL="audiodetail"
    const val FROM_NEWSDETAIL="newsdetail"

    const val FROM_URLDETAIL = "urldetail"
    const val FROM_VIDEODETAIL = "videodetail"

    const val FROM_FILEDETAIL = "filedetail"
    const val FROM_BOOKREADER="bookreader"
    const val FROM_SYSTEMBAR = "systembar"
    const val FROM_AUDIOPLAYER = "audioplayer"
    const val FROM_BOOKNOTE="booknote"
    const val FROM_COMMENT="comment"
    const val FROM_SHELF = "shelf"
    const val FROM_DOWNLOADED = "downloaded"
    const val FROM_NONE = "none"



    /**
     * The stamp taken here is the start point for ttl in the dwell events.
     */
    fun create(action: String): ZQAppTracer {
      return ZQAppTracer(action, System.currentTimeMillis())
    }
  }

  /**
   * Every field except action starts null, and any field still null is written into the record as
   * the text null, because string concatenation does not skip nulls.
   */
  private var action: String? = action
  private var resourceId: String? = null
  private var resourceType: String? = null
  private var from: String? = null
  private var keywords: String? = null
  private var chapterId: String? = null

   fun setChapterId(chapterId: String?): ZQAppTracer {
    this.chapterId = chapterId
    return this
  }

   /**
    * Returns -1 when no chapter id is set; a non-numeric or out-of-Int-range id makes parseInt
    * throw NumberFormatException, which report does not catch.
    */
   fun getChapterIdInt():Int{
    return if(chapterId==null) -1 else  Integer.parseInt(chapterId.toString())
  }

  fun getTimestamp(): Long {
    return timestamp
  }

  /**
   * Each ts value is read fresh at report time, not taken from timestamp, so it marks when the
   * record was written rather than when it was created.
   */
  fun report() {

    // An action with no matching branch, including a null one, writes nothing.
    when (action) {

      // Only this branch and STAY_CONTENT include chapterid, which is written as -1 when unset.
      CLICK_DOWNLOAD -> ZQAppTracerDatabase.addTrace(CLICK_DOWNLOAD,
              "id=" + resourceId + "&type=" + resourceType + "&chapterid=" + getChapterIdInt()
                      + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      COMMENT_PUBLISH -> ZQAppTracerDatabase.addTrace(COMMENT_PUBLISH,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis())

      CLICK_BOOKTTS -> ZQAppTracerDatabase.addTrace(CLICK_BOOKTTS,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_BOOKNOTE -> ZQAppTracerDatabase.addTrace(CLICK_BOOKNOTE,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_BOOKMARK -> ZQAppTracerDatabase.addTrace(CLICK_BOOKMARK,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      COMMENT_GETTHUMB -> ZQAppTracerDatabase.addTrace(COMMENT_GETTHUMB,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis())

      CLICK_COMMENT -> ZQAppTracerDatabase.addTrace(CLICK_COMMENT,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      // This branch, CLICK_MYCOMMENT, CLICK_MYNOTE, CLICK_FAQ and CLICK_TRIMSHELF carry only ts
      // and from.
      CLICK_CLIENTSERVICE -> ZQAppTracerDatabase.addTrace(CLICK_CLIENTSERVICE,
              "ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_BANNER -> ZQAppTracerDatabase.addTrace(CLICK_BANNER,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_MYCOMMENT -> ZQAppTracerDatabase.addTrace(CLICK_MYCOMMENT,
              "ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_ADDSHELF -> ZQAppTracerDatabase.addTrace(CLICK_ADDSHELF,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_MYNOTE -> ZQAppTracerDatabase.addTrace(CLICK_MYNOTE,
              "ts=" + System.currentTimeMillis() + "&from=" + from)

      // Only keywords are escaped, so an & or = inside them cannot split the pair; for example,
      // ab&c=d is written as keywords=ab%26c%3Dd. A null keyword still yields keywords=null.
      CLICK_SEARCH -> ZQAppTracerDatabase.addTrace(CLICK_SEARCH,
              "keywords=" + keywords?.replace("&", "%26")?.replace("=", "%3D") + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_FAQ -> ZQAppTracerDatabase.addTrace(CLICK_FAQ,
              "ts=" + System.currentTimeMillis() + "&from=" + from)

      CONTENT_OPEN -> ZQAppTracerDatabase.addTrace(CONTENT_OPEN,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis())

      CONTENT_STAY -> {
        // ttl is the elapsed time plus a fixed 5000 ms; for example, created at 10000 and reported
        // at 25000 gives ttl=20000.
        val ttl = System.currentTimeMillis() - timestamp + 5000
        ZQAppTracerDatabase.addTrace(CONTENT_STAY,
                "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&ttl=" + ttl)
      }

      CLICK_SHAREAPP -> ZQAppTracerDatabase.addTrace(CLICK_SHAREAPP,
              "type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      OPEN_CONTENT -> ZQAppTracerDatabase.addTrace(OPEN_CONTENT,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      // Unlike CONTENT_STAY, this record has no ts field but adds chapterid and from, so chapterId
      // must be numeric or null here.
      STAY_CONTENT -> {
        val ttl = System.currentTimeMillis() - timestamp + 5000
        ZQAppTracerDatabase.addTrace(STAY_CONTENT,
                "id=" + resourceId + "&type=" + resourceType + "&chapterid=" + getChapterIdInt()
                        + "&ttl=" + ttl + "&from=" + from)
      }

      CLICK_SHARECONTENT -> ZQAppTracerDatabase.addTrace(CLICK_SHARECONTENT,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      // Login records carry only the time.
      USER_LOGIN -> ZQAppTracerDatabase.addTrace(USER_LOGIN, "ts=" + System.currentTimeMillis())

      OPEN_DETAIL -> ZQAppTracerDatabase.addTrace(OPEN_DETAIL,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_TRIMSHELF -> ZQAppTracerDatabase.addTrace(CLICK_TRIMSHELF,
              "ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_PUSHMESSAGE -> ZQAppTracerDatabase.addTrace(CLICK_PUSHMESSAGE,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)

      CLICK_APPSERVICE -> ZQAppTracerDatabase.addTrace(CLICK_APPSERVICE,
              "id=" + resourceId + "&type=" + resourceType + "&ts=" + System.currentTimeMillis() + "&from=" + from)
    }
  }

   /**
    * Each setter returns this so calls can be chained before report; setting a field twice keeps
    * the last value.
    */
   fun setFrom(from: String?): ZQAppTracer {
    this.from = from
    return this
  }

   /**
    * Long overloads store the number's decimal text, so setResourceId(42L) and setResourceId("42")
    * both write id=42.
    */
   fun setResourceId(resourceId: Long): ZQAppTracer {
    this.resourceId = resourceId.toString()
    return this
  }

  fun setResourceId(resourceId: String?): ZQAppTracer {
    this.resourceId = resourceId
    return this
  }

   fun setKeywords(keywords: String?): ZQAppTracer {
    this.keywords = keywords
    return this
  }

   /**
    * Resetting the start time shortens the ttl of a later dwell report; other actions never read
    * timestamp.
    */
   fun updateTimestamp(): ZQAppTracer {
    timestamp = System.currentTimeMillis()
    return this
  }

   fun setResourceType(resourceType: Long): ZQAppTracer {
    this.resourceType = resourceType.toString()
    return this
  }

   fun setResourceType(resourceType: String?): ZQAppTracer {
    this.resourceType = resourceType
    return this
  }
}
