/*
 * Process-wide holder for this module's Application context, created by init and fetched with
 * requireInstance.
 */
package com.norsavik.android.branch

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import java.util.Objects

class BranchApp private constructor(application: Application) {
    
    companion object {
        
        @SuppressLint("StaticFieldLeak")
        private var instance: BranchApp? = null
        
        fun init(application: Application) {
            instance = BranchApp(application)
        }
        
        /**
         * Throws NullPointerException with the registration message if init has not run yet.
         * Calling init again replaces the stored instance.
         */
        fun requireInstance(): BranchApp {
            Objects.requireNonNull(instance, "please register Service module before use!!")
            return instance!!
        }
        
    }
    
    
    var context: Context = application
    
    
    fun release() {}
}
