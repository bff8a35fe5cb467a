/*
 * Exposes the current user's stored credentials to other components through a content provider
 * whose four URI paths each select one field of the user info read from UserSharedPreferences.
 * getType returns the matched field's value itself as its result. query answers only the token
 * path, with a one-row cursor. Insert, update and delete change nothing and return null or zero.
 */
package com.norsavik.android.auth.singleton

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import com.norsavik.android.libarch.model.UserSharedPreferences
import com.norsavik.android.libarch.utils.MultiProcessSpUtils

class AccountContentProvider : ContentProvider() {
    private val authority = "com.norsavik.android.accountprovider"

    /**
     * Codes 1 to 4 pick the user field that getType returns, but query acts only on code 1.
     */
    val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(authority, "token", 1)
        addURI(authority, "accId", 2)
        addURI(authority, "nimToken", 3)
        addURI(authority, "phone", 4)
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun getType(uri: Uri): String? {
        val usp = UserSharedPreferences.getInstance(context)
        val userBean = usp.userInfo
        // User info is re-read on every call, and an unmatched URI yields an empty string rather
        // than null.
        return when(uriMatcher.match(uri)) {
            1 -> userBean.loginToken
            2 -> userBean.accId
            3 -> userBean.token
            4 -> userBean.phoneNumber
            else -> {
                ""
            }
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return when(uriMatcher.match(uri)) {
            1 -> {
                val usp = UserSharedPreferences.getInstance(context)
                val userBean = usp.userInfo
                // The cursor holds a single row pairing the key "user_token" with the login token,
                // under the name and value columns named by MultiProcessSpUtils.
                val cursor = MatrixCursor(arrayOf(MultiProcessSpUtils.CURSOR_NAME, MultiProcessSpUtils.CURSOR_VALUE))
                cursor.addRow(
                    listOf("user_token", userBean.loginToken)
                )
                cursor
            }
            else -> {
                // Every other path returns null from query, including the three other matched
                // ones.
                return null
            }
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
