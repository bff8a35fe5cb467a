/*
 * Route interceptor that stops navigation into the auth group while the user is not logged in and
 * sends the user to the login route instead.
 */
package com.norsavik.android.auth.ui.widgets

import android.accounts.AuthenticatorException
import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.norsavik.android.libarch.UserManager

//拦截所有@Route注解拦截区为auth的路由，拦截同后打开登录页
@Interceptor(priority = 8, name = "登录拦截器")
class AuthInterceptor : IInterceptor {
    
    override fun init(context: Context) {
    
    }
    
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        //登录验证
        if (postcard.group == "auth") {
            // Any state other than the logged-in one counts as not logged in. The original
            // navigation is interrupted with an AuthenticatorException before the login page
            // opens.
            if (UserManager.instance2.loginState != UserManager.getLoginStateLogin()) {
                callback.onInterrupt(AuthenticatorException("用户未登录"))
                ARouter.getInstance().build("/user/login").navigation()
                // Return so the blocked route is not also passed to onContinue.
                return
            }
        }
        callback.onContinue(postcard)
    }
    
}
