/*
 * Declares the account operations other modules reach through ARouter: token, session and user id,
 * login state and its listeners, profile fields, and Rx streams for a user name and the friend
 * list. The three state getters return the fixed codes 1, 2 and 3 unless an implementation
 * overrides them.
 */
package com.norsavik.android.libarch.provider

import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.Observable
import java.io.File

interface AccountService: IProvider {
    fun getToken2(): String

    fun getUserId(): Long

    fun refreshToken()

    /**
     * 验证是否登录
     */
    fun isLogin(): Boolean

    /**
     * 退出登录
     */
    fun logout()

    fun fetchUserName(id: Long): Observable<String>
    fun fetchFriendList(): Observable<List<String>>

    /**
     * The login-state codes are plain Int literals, so comparing against these getters rather than
     * the numbers keeps callers right if an implementation overrides them.
     */
    fun getUserLoginState(): Int {
        return 1
    }

    fun getNoLoginState(): Int {
        return 2
    }

    fun uploadAvatar(image: File, successUrl: String)
    fun getGuestLoginState(): Int {
        return 3
    }

    fun refreshAccount()

    fun observeLoginChange(onAccountChangedListener: Any)

    fun observeAuthChanged(onAccountChangedListener: OnAccountChangedListener)

    fun observeAuthUpdated(onAccountUpdatedListener: OnAccountUpdatedListener)

    fun getRole(): Int

    /**
     * 个性签名
     */
    fun getSignature(): String

    /**
     * 创建时间
     */
    fun getCreateTime(): Long

    /**
     * 用户名
     */
    fun getNickname(): String?

    /**
     * 头像
     */
    fun getAvatarUrl(): String

    /**
     * 手机号
     */
    fun getPhone(): String

    fun getSessionId(): String?

    fun getGender(): Int?

    fun getEmail(): String?
    fun getRegion(): String?
    fun getLastLoginTime(): Long?
    fun isVerified(): Boolean
}
