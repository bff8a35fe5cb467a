/*
 * Immutable data class holding a column's id, cover and name.
 */
package com.norsavik.android.service.model.bean

data class ColumnBean(
        val id: Long,
        val cover: String,
        val name: String
)
