/*
 * Central table of ARouter route paths, numeric app ids, an intent key and content-type codes,
 * plus helpers that turn these into navigations. Callers either navigate directly
 * (navigateToContent, openUrl, openMainPage, navigateToApp) or first map a content-type code to a
 * path and then pass it to navigateToContent. Every helper goes through the global ARouter
 * instance, so ARouter must already be initialised, as ArchApp's constructor does. The two path
 * mappers read the same numbers differently and fall back differently on unknown codes. For
 * example, code 2 yields the audio path in getPathByContentType but the information path in
 * getPathByContentTypeExtended.
 */
package com.norsavik.android.libarch.arouter

import com.alibaba.android.arouter.launcher.ARouter

@Suppress("unused")
object ARouterUtils {

    /********************************** ARouter 路由地址 */

    const val APP_CLERK_MAILBOX = 400000000    // 基层办公
    /**
     * App ids are compared with appId in navigateToApp only when appType is 0. The 4000000xx ids
     * count up from 400000000, and the 3999999xx ids count down from 399999999.
     */
    const val APP_THIRD_JUMP = 399999999
    const val APP_CONTACT = 400000001    // 联系人
    const val APP_TEAM = 400000002    // 群组
    const val APP_CLASSIFY_ONE = 400000003   // 总应用
    const val APP_CLASSIFY_TWO = 400000004    // 分队应用
    const val APP_LESSON = 400000005    // 代表课
    const val APP_USER_TASK = 400000006    // 用户任务
    const val APP_CRAWLER = 400000007    // 拜访记录
    const val APP_FEE = 400000008    // 党费缴纳
    const val APP_MEETING_OPEN = 400000009    // 预约公开课
    const val APP_THREE_MEETING = 400000010    // 三会一课
    const val APP_DA_MAIN = 399999998   // 年度评议
    const val APP_PA_MAIN = 399999997   // 入党积极分子
    const val APP_AF_MY_TASK = 399999996   // 绩效简报
    const val APP_PARTY_SCORE = 399999995   // 每月积分
    const val APP_PARTY_VOLUNTEER = 399999994   // 志愿
    const val APP_REPORT = 399999993   // 支部报表

    /**
     * Route paths use ARouter's /group/name form, where the first segment is the ARouter group.
     */
    const val OPEN_MAIN = "/open/main"    // 打开主页
    const val READER_APP = "/reader/app"    // 阅读首页
    const val READER_READER = "/reader/reader" // 阅读器
    const val READER_BOOK = "/reader/book" // 书籍详情
    const val READER_SHELF = "/reader/shelf" // 阅读-书架
    const val READER_SHELF_SHARE = "/reader/shelf/share" // 阅读-分享扫码
    const val READER_NOTE_LIST = "/reader/notelist" // 阅读笔记
    const val READER_NOTE = "/reader/note" // 添加笔记
    const val READER_FOOT = "/reader/foot" // 阅读足迹
    const val APP_AUDIO = "/app/audio"    // 音频
    const val APP_ENTERPRISE_URL = "/app/enterpriseURL"    // e网推荐
    const val APP_DOCUMENT = "/app/document"    // 文件下载,表单
    const val APP_INFORMATION = "/app/information"    // 资讯
    const val APP_VIDEO = "/app/video"    // 视频
    const val APP_MESSAGE = "/app/message"    // 消息
    const val APP_URL = "/app/url"    // URL 跳转
    const val APP_APP = "/app/app"    // 应用
    const val APP_TBS = "/app/tbs"    // X5内核 下载
    const val USER_APP = "/user/app"    // 用户
    const val USER_HOME = "/user/home" // 用户
    const val USER_ACCOUNT = "/user/account" // 用户信息
    const val USER_COMPANY = "/user/company" // 用户信息
    const val USER_ACTIVE = "/user/active" // 用户激活
    const val USER_LOGIN = "/user/login" // 用户登录
    const val USER_TASK = "/user/task" // 用户任务
    const val USER_PASSWORD = "/user/password" // 用户密码
    const val USER_SETTING = "/user/setting" // 用户设置
    const val USER_ABOUT = "/user/about" // 用户关于
    const val USER_INFO = "/user/info" // 用户信息
    const val USER_MESSAGE_LIST = "/user/messagelist" // 消息列表
    const val USER_MESSAGE = "/user/message" // 消息
    const val USER_LOG = "/user/log" // 签到记录
    const val NIM_APP = "/nim/app" // 聊天
    const val NIM_HOME = "/nim/home" // 聊天首页
    const val NIM_TEAM = "/nim/team" // 群列表
    const val NIM_CONTACT = "/nim/contact" // 联系人
    const val NIM_PICZOOM = "/nim/piczoom" // Pic viewer
    const val SERVICE_HOME = "/service/home"
    const val SERVICE_CLASSIFY = "/service/classify"    // 分类
    const val SERVICE_LIST = "/service/list"    // 列表
    const val SERVICE_LIST_SUBORDINATE = "/service/listsubordinate"    // 下级列表
    const val SERVICE_REPORT = "/service/report"    // 报表
    const val SERVICE_REPORT_LIST = "/service/reportList"    // 列表
    const val SERVICE_REPORT_DETAIL = "/service/reportDetail"    // 列表详情
    const val SERVICE_REPORT_MODIFY = "/service/reportModify"    // 列表编辑
    const val BRANCH_APP = "/branch/app"    // 总应用
    const val BRANCH_HOME = "/branch/home" // 分队首页
    const val BRANCH_THIRD_JUMP = "/branch/ThirdJumpActivity"    // 第三方跳转
    const val BRANCH_THREE_MEETING = "/branch/threeMeeting"    //  三会一课
    const val BRANCH_THREE_MEETING_DETAIL = "/branch/threeMeetingDetail"    //  三会一课详情
    const val BRANCH_THREE_MEETING_CHECKINS_LIST = "/branch/threeMeetingCheckinsList"    //  三会一课详情签到列表
    const val BRANCH_THREE_MEETING_CHECKIN_MODE = "/branch/threeMeetingCheckinMode"    //  三会一课二维码签到  (书记选择)
    const val BRANCH_THREE_MEETING_LEAVE = "/branch/threeMeetingLeave"    //  三会一课  请假申报
    const val BRANCH_THREE_MEETING_STUDY_DATA = "/branch/threeMeetingStudyData"    //  研学资料
    const val BRANCH_THREE_MEETING_RECORDER = "/branch/threeMeetingRecorder"    //  个人记录
    const val BRANCH_CLERK_MAILBOX_LIST = "/branch/clerkMailBoxList"    //  邮箱列表
    const val BRANCH_CLERK_MAILBOX_DETAIL = "/branch/clerkMailBoxDetail"    //  邮箱发件箱列表
    const val BRANCH_DA_EVALUATION = "/branch/daEvaluation"    //  年度评议测评
    const val BRANCH_DA_EVALUATION_MODIFY = "/branch/daEvaluationModify"    //  年度评议测评编辑
    const val BRANCH_DA_EVALUATION_CONSEQUENCE = "/branch/daEvaluationConsequence"    //  年度评议测评结果
    const val BRANCH_DA_RESULT_PUBLICITY = "/branch/daResultPublicity"    //  年度评议结果公示
    const val BRANCH_DA_SELF_EVALUATE = "/branch/daSelfEvaluate"    //  年度评议积极分子自评
    const val BRANCH_DA_MODIFY_SELF_EVALUATE = "/branch/daModifySelfEvaluate"    //  年度评议自评编辑
    const val BRANCH_DA_MAIN = "/branch/daMain"    //  年度评议首页
    const val BRANCH_PA_MAIN = "/branch/paMain"    //  入党积极分子首页
    const val BRANCH_PA_STAGE = "/branch/paStage"    //  发展阶段
    const val BRANCH_PA_NEXT_STAGE = "/branch/paNextStage"    //  下阶段申报页面
    const val BRANCH_PA_RECORDER = "/branch/paRecorder"    // 入党积极分子签到
    const val BRANCH_AF_MY_TASK = "/branch/afMyTask"    //  绩效简报
    const val BRANCH_AF_TASK_DETAIL = "/branch/afTaskDetail"    //  绩效简报详情
    const val BRANCH_AF_TASK_UPLOAD = "/branch/afTaskUpload"    //  绩效任务提交
    const val BRANCH_AF_OFFICE = "/branch/afOffice"    //  绩效任务参与办公
    const val BRANCH_PARTY_SCORE = "/branch/partyScore"    // 每月积分
    const val BRANCH_PARTY_VOLUNTEER = "/branch/partyVolunteer"    // 党员志愿
    const val COMMENT_ADD = "/comment/add" // 添加评论
    const val COMMENT_LIST = "/comment/list" // 评论列表
    const val COMMENT_USER = "/comment/user" // 用户评论列表
    const val INNER_MUSIC = "/inner/music"    // 内部音频播放
    const val CUSTOM_APP = "/custom/app"    // 定制应用
    const val PARTY_LESSON = "/party/lesson"    // 代表课
    const val PARTY_CRAWLER = "/party/crawler"    // 拜访记录
    const val PARTY_FEE = "/party/fee"    // 党费缴纳
    const val STUDY_HOME = "/study/home"    // 学习首页
    const val DOWNLOAD_COMPLETE = "/download/complete"    // 学习资料下载完成
    const val MEETING_OPEN = "/meeting/open"
    const val MEETING_CREATE = "/meeting/create"
    const val MEETING_JOIN = "/meeting/join"

    /********************************** intent key */
    const val AUTH = "auth"
    /********************************** 子节点类型，I发现本地使用的*/
    const val SUB_TYPE_ONE = 1 // 音频
    /**
     * These sub codes travel in the sub_id extra; SUB_MODE_ONE decides between the create and join
     * meeting routes in both path mappers.
     */
    const val SUB_TYPE_TWO = 2 // 三会一课
    const val SUB_KIND_ONE = 1 // 数字党务课程
    const val SUB_KIND_TWO = 2 // 视频课程
    const val SUB_MODE_ONE = 1 // 创建会议
    const val SUB_MODE_TWO = 2 // 加入会议
    const val SUB_LEVEL_THREE = 3
    const val SUB_LEVEL_FOUR = 4
    const val SUB_LEVEL_FIVE = 5
    const val SUB_LEVEL_SIX = 6
    const val SUB_LEVEL_SEVEN = 7
    const val SUB_LEVEL_EIGHT = 8
    /********************************** 内容类型，和服务端协定好的  I发现本地使用的*/
    const val TYPE_BOOK = 1 // 图书
    /**
     * Content-type codes for getPathByContentType; TYPE_MEETING_ENTRY (8) is resolved by sub_id
     * rather than by a fixed path.
     */
    const val TYPE_AUDIO = 2
    const val TYPE_ENTERPRISE_URL = 3 // URL 跳转
    const val TYPE_INFORMATION = 4 // 资讯
    const val TYPE_DOCUMENT = 5 // 文件下载 本地使用表单
    const val TYPE_VIDEO = 7
    const val TYPE_MEETING_ENTRY = 8 // 会议
    //12	三会一课
    //13	我的任务
    //14	邮箱任务
    //15	年度评议
    //16	绩效简报
    //17	志愿活动
    // 以下是本地APP 逻辑
    const val TYPE_THREE_MEETING = 12
    /**
     * Codes 12 to 17 are resolved only by getPathByContentTypeExtended; getPathByContentType has
     * no branch for them.
     */
    const val TYPE_TASK = 13
    const val TYPE_CLERK_MAILBOX = 14
    const val TYPE_DA_MAIN = 15
    const val TYPE_AF_TASK = 16
    const val TYPE_PARTY_VOLUNTEER = 17

    /**
     * Codes above 100 are matched by name in getPathByContentTypeExtended, so they cannot collide
     * with its literal branches 1 to 8.
     */
    const val TYPE_COMMENT = 103 // 评论
    const val TYPE_READER = 101 // 阅读器
    const val TYPE_MUSIC = 102 // 本地使用音频播放
    /**
     * Evaluates to 1 + 98 = 99, so it differs from TYPE_MEETING_ENTRY (8) and reaches a meeting
     * branch only in getPathByContentTypeExtended.
     */
    const val TYPE_MEETING = TYPE_BOOK + 98 // 会议

/********************************** ARouter Functions */
    fun navigateToContent(
        router: String,
        id: String,
        title: String = "未定义标题",
        subId: Int = 0
    ) {
        // Sends id, title and subId as the content_id, content_name and sub_id extras, so the
        // target route must read those keys. Without arguments, the title is the default
        // placeholder text and subId is 0.
        ARouter.getInstance()
            .build(router)
            .withString("content_id", id)
            .withString("content_name", title)
            .withInt("sub_id", subId)
            .navigation()
    }

    /**
     * Plain navigation to the main route, with no extras.
     */
    fun openMainPage() {
        ARouter.getInstance().build(OPEN_MAIN).navigation()
    }

    /**
     * The URL travels in content_id and the title in content_name, the same keys navigateToContent
     * uses. A null title is passed into the extra as it is.
     */
    fun openUrl(url: String, title: String? = "未定义标题") {
        ARouter.getInstance()
            .build(APP_URL)
            .withString("content_id", url)
            .withString("content_name", title)
            .navigation()
    }

    /**
     * Any code without a branch, including 12 to 17 and the codes above 100, yields an empty path
     * rather than a fallback route.
     */
    fun getPathByContentType(contentType: Int, subId: Int = 0): String {
        return when (contentType) {
            TYPE_BOOK -> READER_BOOK
            TYPE_AUDIO -> APP_AUDIO
            TYPE_DOCUMENT -> APP_DOCUMENT
            TYPE_VIDEO -> APP_VIDEO
            TYPE_ENTERPRISE_URL -> APP_ENTERPRISE_URL
            TYPE_INFORMATION -> APP_INFORMATION
            // Example: type 8 with subId 1 goes to MEETING_CREATE, while subId 0 or any other
            // value goes to MEETING_JOIN.
            TYPE_MEETING_ENTRY -> if (subId == SUB_MODE_ONE) MEETING_CREATE else MEETING_JOIN
            else -> ""
        }
    }

    /**
     * The literal codes 1 to 8 here follow their own numbering, not the TYPE_ constants: 2 gives
     * information, 3 video and 4 document. Unmatched codes fall back to APP_APP instead of an
     * empty path.
     */
    fun getPathByContentTypeExtended(contentType: Int, subId: Int = 0): String {
        return when (contentType) {
            // Code 1 splits by subId: subId 2 opens the audio route and every other subId opens
            // book detail. Code 7 also opens book detail.
            1 -> if (2 == subId) APP_AUDIO else READER_BOOK
            2 -> APP_INFORMATION
            3 -> APP_VIDEO
            4 -> APP_DOCUMENT
            5 -> USER_MESSAGE
            6 -> APP_URL
            7 -> READER_BOOK
            8 -> APP_ENTERPRISE_URL
            TYPE_MUSIC -> INNER_MUSIC
            TYPE_COMMENT -> COMMENT_LIST
            TYPE_THREE_MEETING -> BRANCH_THREE_MEETING
            TYPE_TASK -> USER_TASK
            TYPE_CLERK_MAILBOX -> BRANCH_CLERK_MAILBOX_LIST
            TYPE_DA_MAIN -> BRANCH_DA_MAIN
            TYPE_AF_TASK -> BRANCH_AF_MY_TASK
            TYPE_PARTY_VOLUNTEER -> BRANCH_PARTY_VOLUNTEER
            TYPE_READER -> READER_READER
            // TYPE_MEETING is 99, so this branch never overlaps the literal codes; subId 1 creates
            // a meeting and any other value joins one.
            TYPE_MEETING -> if (subId == SUB_MODE_ONE) MEETING_CREATE else MEETING_JOIN
            else -> APP_APP
        }
    }

    /**
     * With appType 0, appId must equal one of the APP_ ids, each tied to a fixed route. Any other
     * appType opens a service list for that appId instead.
     */
    fun navigateToApp(appId: Long, appType: Int, appName: String, toSubordinate: String?) {
        // The Int ids are widened with toLong to compare with the Long appId. An id with no branch
        // navigates nowhere, because this when has no else.
        if (appType == 0) {
            when (appId) {
                APP_TEAM.toLong() -> {
                    ARouter.getInstance().build(NIM_TEAM).navigation()
                }
                APP_CONTACT.toLong() -> {
                    ARouter.getInstance().build(NIM_CONTACT).navigation()
                }
                // Only the lesson, crawler, fee, score and volunteer routes receive appName, as
                // the title extra; the other built-in routes get no extras.
                APP_LESSON.toLong() -> { // 代表课
                    ARouter.getInstance().build(PARTY_LESSON)
                        .withString("title", appName)
                        .navigation()
                }
                // Both classify ids open the same route and differ only in the category extra, 1
                // or 2.
                APP_CLASSIFY_ONE.toLong() -> {
                    ARouter.getInstance().build(SERVICE_CLASSIFY)
                        .withInt("category", 1)
                        .navigation()
                }
                APP_CLASSIFY_TWO.toLong() -> {
                    ARouter.getInstance().build(SERVICE_CLASSIFY)
                        .withInt("category", 2)
                        .navigation()
                }
                APP_USER_TASK.toLong() -> {
                    ARouter.getInstance().build(USER_TASK).navigation()
                }
                APP_CRAWLER.toLong() -> { // 拜访记录
                    ARouter.getInstance().build(PARTY_CRAWLER)
                        .withString("title", appName)
                        .navigation()
                }
                APP_FEE.toLong() -> { // 党费缴纳
                    ARouter.getInstance().build(PARTY_FEE)
                        .withString("title", appName)
                        .navigation()
                }
                APP_MEETING_OPEN.toLong() -> { // 预约公开课
                    ARouter.getInstance().build(MEETING_OPEN).navigation()
                }
                APP_THREE_MEETING.toLong() -> { // 三会一课
                    ARouter.getInstance().build(BRANCH_THREE_MEETING).navigation()
                }
                APP_CLERK_MAILBOX.toLong() -> { // 基层办公
                    ARouter.getInstance().build(BRANCH_CLERK_MAILBOX_LIST).navigation()
                }
                APP_THIRD_JUMP.toLong() -> { // third jump
                    ARouter.getInstance().build(BRANCH_THIRD_JUMP).navigation()
                }
                APP_DA_MAIN.toLong() -> {  // 年度评议
                    ARouter.getInstance().build(BRANCH_DA_MAIN).navigation()
                }
                APP_PA_MAIN.toLong() -> {  // 入党积极分子
                    ARouter.getInstance().build(BRANCH_PA_MAIN).navigation()
                }
                APP_AF_MY_TASK.toLong() -> {  //  我的简报
                    ARouter.getInstance().build(BRANCH_AF_MY_TASK).navigation()
                }
                APP_PARTY_SCORE.toLong() -> { // 每月积分
                    ARouter.getInstance().build(BRANCH_PARTY_SCORE).withString("title", appName)
                        .navigation()
                }
                APP_PARTY_VOLUNTEER.toLong() -> { // 党员志愿
                    ARouter.getInstance().build(BRANCH_PARTY_VOLUNTEER).withString("title", appName)
                        .navigation()
                }
                APP_REPORT.toLong() -> {  // 支部报表
                    ARouter.getInstance().build(SERVICE_REPORT).navigation()
                }
            }
        } else {
            // Only the exact string "y" selects the subordinate list. Null or any other value,
            // including "Y", opens the plain list. Both lists receive appId and title.
            if ("y" == toSubordinate) {
                ARouter.getInstance()
                    .build(SERVICE_LIST_SUBORDINATE)
                    .withLong("appId", appId)
                    .withString("title", appName)
                    .navigation()
            } else {
                ARouter.getInstance()
                    .build(SERVICE_LIST)
                    .withLong("appId", appId)
                    .withString("title", appName)
                    .navigation()
            }
        }
    }
}
