/*
 * Pairs a nullable list of comment records with nullable per-level counters.
 */
package com.norsavik.android.branch.model.bean

class DaEvaluateResultBean {
    var commentResponses: ArrayList<DaEvaluateResultCommentBean>? = null
    var levelInfo: LevelInfo? = null

    /**
     * Inner class, so creating one needs an enclosing instance.
     */
    inner class LevelInfo {
        var level0: Int? = 0
        var level1: Int? = 0
        var level2: Int? = 0
        var level3: Int? = 0
        var level4: Int? = 0
        var levelTotal: Int? = 0
    }
}
