/*
 * Holds one user's interaction record, with counts for likes, comments and ranking; private
 * setters and vals leave outside code only able to read it.
 */
package com.norsavik.android.auth.model.bean

class InteractRecordBean {

    var userId: Long? = null
        private set
    var eId: Long? = null
        private set
    val likenum: Int? = 0
    val commentnum: Int? = 0
    var dateId: String? = null
        private set
    var userLoadName: String? = null
        private set
    var userName: String? = null
        private set
    var id: Long? = null
        private set
    /**
     * Unlike the nullable ids, updateTime is never null and reads 0 until it is set.
     */
    var updateTime: Long = 0
        private set
    var eName: String? = null
        private set

    // 点赞排行
    val likedNum: Int? = 0
    // 评论排行
    val commentedNum: Int? = 0
    // 评论互动榜
    val maxCommentedNum: Int? = 0
    // 点赞互动榜
    val maxLikedNum: Int? = 0
    // 综合互动榜
    val sumCommentNum: Int? = 0
    // 个人互动
    val sortPercent: Int? = 0

}
