/*
 * Callback with no arguments, invoked when account data is updated.
 */
package com.norsavik.android.libarch.provider

interface OnAccountUpdatedListener {
    fun onAccountUpdated()
}
