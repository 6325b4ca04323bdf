package com.belrolio.widget;

/**
 * A one-shot delayed callback. disableTimer cancels a pending callback; the timer can then be
 * armed again with tryPostDelay.
 */
public class TimerDelay extends TimerObject {

    /**
     * Cancelling only resets the timer, so the same object can be armed again.
     */
    @Override
    public void disableTimer() {
        resetTimer();
    }
}
