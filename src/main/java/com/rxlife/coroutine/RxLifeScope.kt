package com.rxlife.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.Closeable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RxLifeScope() : Closeable {
    /**
     * With SupervisorJob, one failing coroutine cancels neither its siblings nor the scope.
     * Main.immediate runs a launch at once when it is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * 绑定在宿主的生命周期，当宿主走到{@param lifeEvent}生命周期时，会自动取消内部的所有协程
     * @param owner             生命周期对象，可以为Activity和Fragment
     * @param lifeEvent         生命周期函数，默认为在{@link Lifecycle.Event#ON_DESTROY}时取消，比如想
     *                          在Activity执行了{@link Activity#onStop()}时取消，那么可以传 {@link Lifecycle.Event#ON_STOP}
     */
    constructor(
        owner: LifecycleOwner,
        lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    ) : this(owner.lifecycle, lifeEvent)

    /**
     * 绑定在宿主的生命周期，当宿主走到{@param lifeEvent}生命周期时，会自动取消内部的所有协程
     * @param lifecycle         生命周期对象，可以为Activity和Fragment
     * @param lifeEvent         生命周期函数，默认为在{@link Lifecycle.Event#ON_DESTROY}时取消，比如想
     *                          在Activity执行了{@link Activity#onStop()}时取消，那么可以传 {@link Lifecycle.Event#ON_STOP}
     */
    constructor(
        lifecycle: Lifecycle,
        lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    ) : this() {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // The scope is closed the first time the chosen event arrives, and the observer
                // then removes itself. Any later launch returns an already cancelled job.
                if (lifeEvent == event) {
                    close()
                    lifecycle.removeObserver(this)
                }
            }
        })
    }


    /**
     * Without callbacks, an error only has its stack trace printed.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit) = launchWithCallbacks(block, null)

    /**
     * 向此RxLifeScope添加一个协程，一般情况下无需手动取消
     * 此作用域内的异常不会向上传递..即单个协程的异常不会影响其他协程的执行
     * @param onError   协程发生异常时的回调，默认不回调，e.printStackTrace()
     * @param onStart   协程即将开始执行的回调，会在协程切换的所在线程执行
     * @param onFinally 协程执行完毕的回调，可以用于恢复UI等状况，无论协程是否是被取消都会执行
     * @param block     挂起函数，协程体
     */
    fun launchWithCallbacks(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null,
    ) = scope.launch {
        try {
            // coroutineScope makes this wait for child coroutines started by block, so their
            // failures also reach the catch, and onFinally runs after all of them finish.
            coroutineScope {
                onStart?.invoke()
                block()
            }
        } catch (ce: Throwable) {
            // Throwable also covers the CancellationException raised by close(); that cancellation
            // is rethrown instead of going to onError.
            if (ce is CancellationException && !isActive) throw ce
            onError?.invoke(ce) ?: ce.printStackTrace()
        } finally {
            onFinally?.invoke()
        }
    }

    override fun close() {
        scope.cancel()
    }
}
