package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;
import com.belrolio.widget.TimerLoop;
import com.belrolio.widget.TimerObject;

import org.json.simple.JSONObject;

/**
 * The daily quest entry of the home page: locked until an offer is completed, then ready to
 * unlock once a day, then counting down to the next unlock.
 */
public class DailyQuestData {

    /**
     * Each stateStr is the value the server sends in entry_state_str.
     */
    public enum EntryStateEnum {
        READY_TO_UNLOCK("ready_to_unlock"),
        UNLOCKED_COUNTDOWN("unlocked_countdown"),
        NOT_READY_NEED_TO_COMPLETE_OFFER("not_ready_need_to_complete_offer");

        public final String stateStr;

        EntryStateEnum(String stateStr) {
            this.stateStr = stateStr;
        }
    }

    /**
     * Called on each tick of the countdown with the entry's list index; bForceFetch is true once
     * the countdown has run out and the page has to be fetched again.
     */
    public interface ILoopResponse {
        void onUpdateLoop(int indexToUpdate, boolean bForceFetch);
    }

    /**
     * The duration from each tick is subtracted from a millisecond count, so it is taken as
     * elapsed milliseconds.
     */
    private static final long LOOP_PERIOD_MS = 1000;

    public final String questId;
    public final String title;
    public final String desc1;
    public final String pointsStr;
    public final EntryStateEnum entryStateEnum;
    /**
     * Time left when the data was sent, or -1 when there is no countdown.
     */
    public final int refTimeRemainingMillis;
    /**
     * Recomputed on every tick from refTimeRemainingMillis rather than decremented. For example,
     * 5000 ms with 3000 ms elapsed leaves 2000.
     */
    public int numMillisLeft;

    /**
     * Not serialized with the entry.
     */
    private transient TimerLoop timerLoop;

    public DailyQuestData(String questId, String title, String desc1, String pointsStr,
                          EntryStateEnum entryStateEnum, int refTimeRemainingMillis) {
        this.questId = questId;
        this.title = title;
        this.desc1 = desc1;
        this.pointsStr = pointsStr;
        this.entryStateEnum = entryStateEnum;
        this.refTimeRemainingMillis = refTimeRemainingMillis;
        this.numMillisLeft = refTimeRemainingMillis;
    }

    /**
     * A null or unknown state throws.
     */
    private static EntryStateEnum findEntryState(String stateStr) {
        for (EntryStateEnum state : EntryStateEnum.values()) {
            if (state.stateStr.equals(stateStr)) {
                return state;
            }
        }
        throw new RuntimeException("Unknown state " + stateStr);
    }

    /**
     * Null when the entry cannot be parsed.
     */
    public static DailyQuestData parseSingleData(JSONObject json) {
        DailyQuestData result = null;
        // Any exception, including an unknown state from findEntryState, is dropped and leaves
        // result null.
        try {
            result = new DailyQuestData(ParseJsonUtil.extractString("quest_id", json),
                    ParseJsonUtil.extractString("title", json),
                    ParseJsonUtil.extractString("desc_1", json),
                    ParseJsonUtil.extractString("points_str", json),
                    findEntryState(ParseJsonUtil.extractString("entry_state_str", json)),
                    ParseJsonUtil.extractInt("ref_time_remaining_millisec", -1, json));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Starts the countdown of an entry with time left; an earlier countdown of this entry stops.
     */
    public void setTimerResponse(final int indexToUpdate, final ILoopResponse response) {
        // Stops any earlier loop first, so two timers never call back for the same entry.
        clearTimerLoop();
        // -1 means no countdown, so no loop starts and the callback is never called.
        if (refTimeRemainingMillis < 0) {
            return;
        }
        timerLoop = new TimerLoop();
        timerLoop.startTimerLoop(LOOP_PERIOD_MS, new TimerObject.IResponseTimer() {
            @Override
            public void onTimerResponse(int duration) {
                numMillisLeft = refTimeRemainingMillis - duration;
                // Zero still counts as time left; only a negative value ends the loop. For
                // example, 1000 ms with 1200 ms elapsed gives -200. The loop stops before the
                // callback, so the forced fetch is signalled once.
                if (numMillisLeft < 0) {
                    clearTimerLoop();
                    response.onUpdateLoop(indexToUpdate, true);
                } else {
                    response.onUpdateLoop(indexToUpdate, false);
                }
            }
        });
    }

    /**
     * Can be called repeatedly; after the first call the null check makes it a no-op.
     */
    public void clearTimerLoop() {
        if (timerLoop != null) {
            timerLoop.stopTimerLoop();
            timerLoop = null;
        }
    }
}
