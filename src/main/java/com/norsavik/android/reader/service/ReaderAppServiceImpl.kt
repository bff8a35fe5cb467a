/*
 * ARouter service that exposes the reader module to other modules: init3 sets up ReaderApp, and
 * the other methods adapt the download and digest managers to the ReaderAppService contract. Books
 * are converted to BookBean, reading records are read as chapter and position pairs and written
 * through buildRecord, and release calls clearAll on the digest manager.
 */
package com.norsavik.android.reader.service

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.norsavik.android.libarch.model.bean.BookBean
import com.norsavik.android.libarch.provider.ReaderAppService
import com.norsavik.android.libreader.readerview.bean.Book
import com.norsavik.android.reader.ReaderApp
import com.norsavik.android.reader.db.BookDigestsAndNoteManager
import com.norsavik.android.reader.db.BookDownloadManager
import com.norsavik.android.reader.model.bean.RecordBean
import com.norsavik.android.reader.utils.DataConvertUtils
import io.reactivex.Observable

@Route(path = "/reader/app", name = "阅读器模块")
class ReaderAppServiceImpl : ReaderAppService {
    override fun init3(app: Application) {
        ReaderApp.init(app)
    }

    /**
     * Builds a fresh list in the order getAllBooks returns, with one BookBean per Book.
     */
    override fun getBooks(): MutableList<BookBean> {
        val books: List<Book> = BookDownloadManager.getInstance().getAllBooks()
        val list = ArrayList<BookBean>()
        for (it in books) {
            list.add(DataConvertUtils.toBookBean(it))
        }
        return list
    }


    /**
     * Left empty; module setup goes through init3.
     */
    override fun init(context: Context?) {

    }

    override fun release() {
        BookDigestsAndNoteManager.getInstance().clearAll()
    }

    /**
     * Each emitted record becomes a two-element array with the chapter id first and the position
     * second; a record for chapter 12 at position 340 yields [12, 340].
     */
    override fun fetchAlbumIds(id: Long): Observable<Array<Long>> {
        return BookDigestsAndNoteManager.getInstance().getRecordObservable(id)
                .map { toChapterPosition(it) }
    }

    private fun toChapterPosition(t: RecordBean): Array<Long> {
        // position is an Int, so it is widened to Long to share the array with chapterId.
        return arrayOf(t.chapterId, t.position.toLong())
    }

    /**
     * Packs the arguments into a RecordBean and returns the manager's save result as the success
     * flag.
     */
    override fun addToBookshelf(albumId: Long, albumName: String?, id: Long, title: String?, position: Int, artistName: String?, cover: String?, contentType: Int, modifyTime: Long): Boolean {
        val recordBean: RecordBean = DataConvertUtils.buildRecord(albumId, albumName,
                id, title, position, artistName, cover,
                contentType, modifyTime)

        return BookDigestsAndNoteManager.getInstance().saveRecord(recordBean)
    }

}
