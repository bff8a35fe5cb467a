/*
 * Storage contract for book digests and bookmarks that ReaderSdkApp forwards to a settable
 * delegate; digests are looked up by an Int chapter id, bookmarks by a Long one.
 */
package com.norsavik.android.libreader

import com.norsavik.android.libreader.readerview.bean.BookDigests
import com.norsavik.android.libreader.readerview.bean.BookMark

interface ReaderDataProxy {
    fun addDigest(bookDigests: BookDigests): Boolean
    fun deleteDigest(bookDigests: BookDigests): Boolean
    fun getDigests(bookId: Long, chapterId: Int): List<BookDigests>
    fun getBookMarks(bookId: Long, chapterId: Long): List<BookMark>
    fun updateDigest(bookDigests: BookDigests): Boolean
}
