package com.zenvitec.buzzad.benefit.presentation.video

import com.zenvitec.lib.BuzzLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Deque
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * video의 재생을 관리하는 Manager 클래스
 */
class VideoPlayManager {

    /**
     * 영상을 실제로 재생시키는게 중복되지 않도록 해주는 인터페이스
     * visibility를 조절하면서 보여지고 있으면 재생하고, 안보이기 시작하면 정지해야함
     */
    interface VideoController {
        fun play(): Boolean
        fun isPlaying(): Boolean
        fun pause()
        fun isFinished(): Boolean
        fun update()
    }

    companion object {
        const val TAG = "VideoPlayManager"
        @Volatile
        private var instance: VideoPlayManager? = null

        @JvmStatic
        fun getInstance(): VideoPlayManager {
            // Double-checked locking: the unsynchronized read is the fast path, and @Volatile
            // makes the instance written inside the lock visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: VideoPlayManager().also { instance = it }
            }
        }
    }

    // Videocontroller가 가장 최근에 재생한 아이템을 가리키도록 관리
    // 화면에 여러개가 보이는 경우 가장 최근에 재생한것부터 재생하도록 시도
    private var lastPlayController: VideoController? = null

    // 각 VideoController의 visiblity여부를 저장해두기 위한 HashMap
    private val controllerVisibility = hashMapOf<VideoController, Boolean>()

    /**
     * 영상을 재생하기 전 기다리는 타이머의 Disposable
     */
    private var playDelayDisposable: Disposable? = null

    private val controllerQueue: Deque<VideoController> = LinkedList()

    /**
     * VideoController의 visibility가 변경될 때 호출
     */
    fun onVideoControllerVisibilityChanged(visible: Boolean, controller: VideoController) {
        BuzzLog.d(TAG, "visibility changed")
        updateVisibility(controller, visible)
        // Pause and update reach the controller even if it is unregistered. A play is always
        // rescheduled.
        if (!visible) {
            controller.pause()
        }
        if (visible) {
            controller.update()
        }
        schedulePlay()
    }

    /**
     * VideoController가 재생을 시작할 때 다른 VideoController를 멈추게 하기 위해 호출
     */
    fun pauseOthers(myVideoController: VideoController) {
        // Every registered controller is paused, including invisible ones.
        for (controller in controllerVisibility.keys) {
            if (controller != myVideoController) {
                controller.pause()
            }
        }
    }

    /**
     * VideoController를 등록하고 visibility는 false로 설정
     */
    fun registerController(controller: VideoController) {
        controllerVisibility[controller] = false
        // New controllers go to the back, behind any moved forward by updateLastPlayController.
        controllerQueue.add(controller)
    }

    /**
     * VideoController 등록 해제. 등록된 controller가 없으면 예약된 재생을 취소
     */
    fun unregisterController(controller: VideoController) {
        controllerVisibility.remove(controller)
        controllerQueue.remove(controller)
        // The pending play is cancelled only once no controller remains registered.
        if (controllerVisibility.isEmpty()) {
            cancelScheduledPlay()
        }
    }

    /**
     * controller visiblity 업데이트
     */
    private fun updateVisibility(videoController: VideoController, visible: Boolean) {
        // Visibility of an unregistered controller is never stored, so changes reported before
        // registerController are lost.
        if (controllerVisibility.containsKey(videoController)) {
            controllerVisibility[videoController] = visible
        }
    }

    private fun isAnyPlaying(): Boolean {
        return controllerVisibility.keys.any {
            it.isPlaying()
        }
    }

    private fun isVisible(videoController: VideoController): Boolean {
        if (controllerVisibility.containsKey(videoController)) {
            return controllerVisibility[videoController] ?: false
        }
        return false
    }

    /**
     * visibility change는 연속해서 발생할 수 있기 때문에 delay를 준 후 영상을 시작
     */
    private fun schedulePlay() {
        playDelayDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Each call disposes the pending timer first, so a burst of visibility changes yields one
        // playAny, 1000 ms after the last change, delivered on the main thread.
        playDelayDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Nothing starts while any registered controller, visible or not, is already
                // playing.
                if (!isAnyPlaying()) {
                    playAny()
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 보이는 controller를 순서대로 재생 시도. 재생 실패하면 다음 controller로 시도
     */
    private fun playAny() {
        BuzzLog.d(TAG, "playAny is called")
        if (controllerVisibility.isEmpty()) {
            return
        }
        // Queue order decides priority: the first visible, unfinished controller whose play()
        // returns true wins. A false return falls through to the next one.
        controllerQueue.forEach {
            if (isVisible(it) && !it.isFinished()) {
                if (it.play()) {
                    return
                }
            }
        }
    }

    /**
     * 예약된 작업을 취소
     */
    private fun cancelScheduledPlay() {
        playDelayDisposable?.dispose()
        playDelayDisposable = null
    }

    /**
     * controller가 lastPlay위로 이동
     */
    fun updateLastPlayController(controller: VideoController) {
        lastPlayController = controller
        // Only a registered controller is moved to the front. remove returns false otherwise, so
        // the queue never gains an unregistered entry, though lastPlayController is still set.
        if (controllerQueue.remove(controller)) {
            controllerQueue.addFirst(controller)
        }
    }
}
