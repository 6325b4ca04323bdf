// Stand-in for the AppsPrize SDK's task queue, which no registry serves: tasks run one after
// another on the main looper.
package com.fentavio.appsprize.data

import android.os.Handler
import android.os.Looper

class TaskQueue {
    private val handler = Handler(Looper.getMainLooper())

    fun post(task: Runnable) {
        handler.post(task)
    }
}
