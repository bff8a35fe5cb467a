// Stand-in for the Kotlin extension of the RxLife library (com.github.liujingxing.rxlife), which no registry
// serves: Observable.lifeOnMain(owner), the same as as(RxLife.asOnMain(owner)).
package com.rxjava.rxlife

import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

fun <T> Observable<T>.lifeOnMain(owner: LifecycleOwner): ObservableLife<T> = `as`(RxLife.asOnMain(owner))
