/*
 * Pairs a name with an integer type; both default to null.
 */
package com.norsavik.android.branch.model.bean

class ClerkMailBoxTypeBean {
    var name: String? = null
    var type: Int? = null
}
