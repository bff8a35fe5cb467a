/*
 * ARouter provider for a reader: set up with the Application, call release, add an item with
 * album, position and cover fields to the bookshelf and get a Boolean back, list BookBean books,
 * and stream album ids for a subscriber.
 */
package com.norsavik.android.libarch.provider

import android.app.Application
import com.alibaba.android.arouter.facade.template.IProvider
import com.norsavik.android.libarch.model.bean.BookBean
import io.reactivex.Observable

interface ReaderAppService: IProvider {
    fun init3(app: Application)

    fun release()

    fun addToBookshelf(
        albumId: Long, // 专辑ID
        albumName: String?, // 专辑标题
        id: Long,
        title: String?,
        position: Int,
        artistName: String?,
        cover: String?,
        contentType: Int,
        modifyTime: Long
    ): Boolean

    fun getBooks(): MutableList<BookBean>

    fun fetchAlbumIds(subscriberId: Long): Observable<Array<Long>>
}
