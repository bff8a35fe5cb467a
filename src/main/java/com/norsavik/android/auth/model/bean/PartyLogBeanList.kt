/*
 * One page of rows plus a url and paging counts that default to 0.
 */
package com.norsavik.android.auth.model.bean

class PartyLogBeanList {

    var rows: List<PartyLogBeanListDetail>? = null
        private set

    var url: String? = null
        private set

    val total:Int? = 0

    val currentPage:Int? = 0

    val pageNum:Int? = 0
}
