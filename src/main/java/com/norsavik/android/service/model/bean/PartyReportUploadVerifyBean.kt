/*
 * Mutable bean for one resubmitted file; its id, date and path are all nullable and start as null.
 */
package com.norsavik.android.service.model.bean

/**
 * desc   : 上传--补传文件Bean
 */
class PartyReportUploadVerifyBean {
    /**
     * 上报列表文件id
     */
    var id: String? = null
    var date //补传图片：补传日期；
            : String? = null
    var path //图片路径
            : String? = null
}
