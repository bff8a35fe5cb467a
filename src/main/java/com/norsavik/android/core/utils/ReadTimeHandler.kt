/*
 * Detects user inactivity on the caller's Handler: start runs an idle check first after 1 second
 * and then every 5 seconds, plus a separate one-minute tick, and both call the same callback.
 * Touch-downs or reset restart the idle clock, and stop cancels both loops.
 */
package com.norsavik.android.core.utils

import android.os.Handler
import android.view.MotionEvent

class ReadTimeHandler(
  var handler: Handler,
  var checkDuration: Long, var callBack: CALLBACK
) {
  fun notifyTimeout() {
    callBack.onTimeout()
  }
  /**
   * Only a touch-down counts as activity.
   */
  fun onMotionEvent(event: MotionEvent) {
    if (event.action == MotionEvent.ACTION_DOWN) {
      reset()
    }
  }

  private var lastActiveTime: Long = 0
  private var timedOut: Boolean = false

  // Fires the callback once no activity was seen for checkDuration; re-checks every 5 seconds
  private val idleCheckRunnable: Runnable = object : Runnable {
    override fun run() {
      // Example: with checkDuration 30000 and the last touch at t=0, the callback fires at the
      // first check at or after t=30000; timedOut then blocks repeats until reset.
      if (!timedOut && checkDuration <= System.currentTimeMillis() - lastActiveTime) {
        callBack.onTimeout()
        timedOut = true
      }
      handler.postDelayed(this, 5000)
    }
  }

  fun start() {
    timedOut = false
    lastActiveTime = System.currentTimeMillis()
    // Removing both first keeps a repeated start from running duplicate loops.
    handler.removeCallbacks(tickRunnable)
    handler.removeCallbacks(idleCheckRunnable)
    handler.postDelayed(tickRunnable, 60000)
    handler.postDelayed(idleCheckRunnable, 1000)
  }

  fun stop() {
    handler.removeCallbacks(tickRunnable)
    handler.removeCallbacks(idleCheckRunnable)
  }

  fun reset() {
    timedOut = false
    lastActiveTime = System.currentTimeMillis()
  }

  val isTimedOut: Boolean
    get() = timedOut

  // Fires the callback once a minute while started
  private val tickRunnable: Runnable = object : Runnable {
    override fun run() {
      callBack.onTimeout()
      handler.postDelayed(this, 60000)
    }
  }

  interface CALLBACK {
    fun onTimeout()
  }
}
