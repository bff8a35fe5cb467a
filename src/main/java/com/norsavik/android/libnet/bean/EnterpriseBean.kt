/*
 * Serializable holder for an enterprise's name, token and optional numeric id.
 */
package com.norsavik.android.libnet.bean

import java.io.Serializable

class EnterpriseBean : Serializable {
    var name: String? = null
    var enterpriseToken: String? = null
    var id: Long? = null
}
