/*
 * Holds a single nullable comment string, null until assigned.
 */
package com.norsavik.android.branch.model.bean

class DaBranchConsequenceBean {
    var comment: String? = null
}
