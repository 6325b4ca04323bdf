package com.belrolio.widget;

/**
 * A repeating callback; each tick reports the milliseconds since the loop started.
 */
public class TimerLoop extends TimerObject {

    public void startTimerLoop(long period, IResponseTimer timer) {
        tryPolling(period, timer);
    }

    /**
     * stopTimerLoop and disableTimerLoop have the same effect.
     */
    public void stopTimerLoop() {
        disableTimer();
    }

    public void disableTimerLoop() {
        disableTimer();
    }
}
