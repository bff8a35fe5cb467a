/*
 * Callback handed a login-state Int when that state changes.
 */
package com.norsavik.android.libarch.provider

interface OnAccountChangedListener {
    fun onLoginStateChanged(loginState: Int)
}
