/*
 * Result callback with no payload: either onSuccess or onFailure.
 */
package com.norsavik.android.libarch.provider

interface OnResultCallback {
    fun onSuccess()
    fun onFailure()
}
