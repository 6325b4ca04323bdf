/*
 * Holds one offer entry of a home list, built from a server JSON object by parseSingleData, which
 * also looks up the offer's package on the device. Whether that package was found drives the icon,
 * the title and the installed checks, and each of them reads the PackageInfo stored at parse time.
 * setTimerResponse runs a countdown from refTimeRemainingMillis that ticks once per second, keeps
 * numMillisLeft current and reports each tick to the caller, with a forced fetch once the time has
 * run out. clearTimerLoop stops the countdown, and a new setTimerResponse call stops the previous
 * one first.
 */
package com.belrolio.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.belrolio.model.ScratcherData;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.widget.TimerLoop;
import com.belrolio.widget.TimerObject;

import org.json.simple.JSONObject;

public class KarmaPlayData {
    /**
     * States the server can give an entry; each constant carries the exact string that the JSON
     * field karmaplay_state uses.
     */
    public enum KarmaPlayState
    {
        NOT_ACTIVE("kp_not_active"),
        READY_TO_COLLECT("kp_ready_to_collect"),
        INPROGRESS("kp_inprogress"),
        READY_TO_BEGIN("kp_ready_to_begin"),
        NOT_READY("kp_not_ready"),
        DUP_PACKAGE_NOT_AVAILABLE("kp_dup_package_not_available");

        public final String stateStr;
        KarmaPlayState(String stateStr) {
            this.stateStr = stateStr;
        }
    }
    /**
     * Called on each tick of the countdown with the entry's list index; barForceFetch is true
     * once the countdown has run out and the page has to be fetched again.
     */
    public interface ILoopResponse {
        void onUpdateLoop(int indexToUpdate, boolean barForceFetch);
    }

    /**
     * Period handed to TimerLoop for every countdown, one second.
     */
    private static final long LOOP_PERIOD_MS = 1000;

    private final String title;
    public final String pkgName;
    public final int playPointsReward;
    public final int playsRemainingInt;
    public final String playsRemainingMsg;
    public final String offerRevStr;
    public final String offerSource;
    public final String ftueMsg;
    public final String timeFormattedMsg;
    public final String playNowStr;
    public final ScratcherData.AnimalType scratcherAnimalTypeEnum;
    public final String scratcherQtyStr;
    public final String readyToCollectMsg1;
    public final String readyToCollectMsg2;
    /**
     * Time left as the server sent it. A negative value, such as the -1 fallback that
     * parseSingleData passes, means setTimerResponse starts no countdown.
     */
    public final int refTimeRemainingMillis;
    /**
     * Starts equal to refTimeRemainingMillis and is rewritten only by the countdown callback, so
     * it keeps its last value whenever no loop is running.
     */
    public int numMillisLeft;
    public final int offerPoints;
    public final KarmaPlayState mState;
    public final String availableStr;
    public final String tagPlayNowStr;
    public final String tagNotAvailableStr;
    public final String tagTimeFormattedMsg;
    /**
     * The entry's own JSON as the server sent it; it identifies the entry in the home list.
     */
    public final String playJsonDataStr;
    /**
     * Maps a server state string to its constant by exact, case-sensitive match. A null or unknown
     * string throws a RuntimeException, so parseSingleData fails for the whole entry rather than
     * building one without a state.
     */
    private static KarmaPlayState findKpState(String state) {

        KarmaPlayState out=null;
        for(KarmaPlayState itr: KarmaPlayState.values()){
            if (itr.stateStr.equals(state)) {
                out = itr;
                break;
            }
        }

        if(out==null){
            throw new RuntimeException("Unknown state "+state);
        }

        return out;
    }
    /**
     * Starts false in the constructor; callers set it, and nothing in this class reads it.
     */
    public boolean showKpFtue;


    /**
     * Null when the package was not found at parse time. It is never refreshed, so an install
     * after parsing is not seen until the entry is parsed again.
     */
    private PackageInfo mPackageInfo;

    private transient TimerLoop timerLoop;


    public KarmaPlayData(KarmaPlayState mState, String title, final String pkgName, int playPointsReward, int playsRemainingInt, String playsRemainingMsg, String offerSource, int offerPoints, String offerRevStr, String ftueMsg, String timeFormattedMsg, String playNowStr, final ScratcherData.AnimalType scratcherAnimalTypeEnum, String scratcherQtyStr, String readyToCollectMsg1, String readyToCollectMsg2, int refTimeRemainingMillis, PackageInfo packageInfo,
                         String availableStr, String tagPlayNowStr, String tagNotAvailableStr, String tagTimeFormattedMsg, String playJsonDataStr) {
        this.mState = mState;
        this.title = title;
        this.pkgName=pkgName;
        this.playPointsReward = playPointsReward;
        this.playsRemainingInt = playsRemainingInt;
        this.playsRemainingMsg = playsRemainingMsg;
        this.offerSource = offerSource;
        this.offerPoints = offerPoints;
        this.offerRevStr = offerRevStr;
        this.ftueMsg = ftueMsg;
        this.timeFormattedMsg = timeFormattedMsg;
        this.playNowStr = playNowStr;
        this.scratcherAnimalTypeEnum = scratcherAnimalTypeEnum;
        this.scratcherQtyStr = scratcherQtyStr;
        this.readyToCollectMsg1 = readyToCollectMsg1;
        this.readyToCollectMsg2 = readyToCollectMsg2;
        this.refTimeRemainingMillis = refTimeRemainingMillis;
        this.numMillisLeft = refTimeRemainingMillis;
        this.mPackageInfo=packageInfo;
        this.showKpFtue=false;
        this.availableStr = availableStr;
        this.tagPlayNowStr = tagPlayNowStr;
        this.tagNotAvailableStr = tagNotAvailableStr;
        this.tagTimeFormattedMsg = tagTimeFormattedMsg;
        this.playJsonDataStr = playJsonDataStr;

    }

    /**
     * Returns the icon of the installed app, or null when the package was not found, so callers
     * must supply their own placeholder.
     */
    public Drawable getIconDrawable(PackageManager pm){
        if(mPackageInfo!=null){
            return pm.getApplicationIcon(mPackageInfo.applicationInfo);
        }else {
            return null;
        }
    }

    /**
     * Makes the same test as getIsOnDevice, but returns the result boxed.
     */
    public Boolean getInstalled(){
        return mPackageInfo!=null;
    }

    public boolean getIsOnDevice() {
        return mPackageInfo != null;
    }

    /**
     * Starts the countdown of an entry with time left; an earlier countdown of this entry stops.
     */
    public void setTimerResponse(final int indexToUpdate, final ILoopResponse response) {
        // Stops any loop this entry already runs, so a repeated call, for example after the list
        // index changes, replaces the earlier loop instead of adding a second one.
        clearTimerLoop();
        // Entries without time left get no countdown, but the earlier loop has still been stopped.
        if (refTimeRemainingMillis < 0) {
            return;
        }
        timerLoop = new TimerLoop();
        timerLoop.startTimerLoop(LOOP_PERIOD_MS, new TimerObject.IResponseTimer() {
            @Override
            public void onTimerResponse(int duration) {
                // The callback's duration is subtracted from the starting time. For example, a
                // start of 5000 and a duration of 3000 leave 2000, which reports false; a duration
                // of 6000 gives -1000.
                numMillisLeft = refTimeRemainingMillis - duration;
                // Only a negative value ends the countdown, so exactly 0 still reports a normal
                // tick. The loop is cleared before the listener runs, so a listener that calls
                // setTimerResponse again keeps its new loop.
                if (numMillisLeft < 0) {
                    clearTimerLoop();
                    response.onUpdateLoop(indexToUpdate, true);
                } else {
                    response.onUpdateLoop(indexToUpdate, false);
                }
            }
        });
    }

    public void clearTimerLoop() {
        if (timerLoop != null) {
            timerLoop.stopTimerLoop();
            timerLoop = null;
        }
    }

    /**
     * Prefers the label of the installed app over the server title; the server title is used only
     * when the package was not found.
     */
    public String getTitle(PackageManager pm) {
        if(mPackageInfo!=null){
            return pm.getApplicationLabel(mPackageInfo.applicationInfo).toString();
        }else{
            return title;
        }

    }

    /**
     * Builds one entry from a server object and catches nothing. An unknown state, a missing or
     * non-numeric offer_points, or a non-string title, pkg_name or offer_source throws to the
     * caller. Integer fields pass -1 as their fallback.
     */
    public static KarmaPlayData parseSingleData(JSONObject kpObj, PackageManager pm) {
        KarmaPlayState kpState=findKpState(ParseJsonUtil.extractString("karmaplay_state", kpObj));
        String title=(String)kpObj.get("title");
        String pkgName=(String)kpObj.get("pkg_name");
        int playPointsReward=ParseJsonUtil.extractInt("play_points_reward", -1, kpObj);
        int playsRemainingInt=ParseJsonUtil.extractInt("plays_remaining_int", -1, kpObj);
        String playsRemainingMsg=ParseJsonUtil.extractString("plays_remaining_msg", kpObj);
        String offerSource=(String)kpObj.get("offer_source");
        // offer_points may arrive as any JSON number and is rounded to the nearest whole value, so
        // 12.5 becomes 13 and 12.4 becomes 12. A missing key makes the cast yield null, and the
        // call to doubleValue then throws.
        int offerPoints=(int)Math.round(((Number)kpObj.get("offer_points")).doubleValue());
        String offerRevStr= ParseJsonUtil.extractString("offer_rev_str", kpObj);
        String ftueMsg=ParseJsonUtil.extractString("ftue_msg", kpObj);
        String timeFormattedMsg=ParseJsonUtil.extractString("bottom_text_time_msg", kpObj);
        String playNowStr= ParseJsonUtil.extractString("play_now_str", kpObj);
        String scratcherAnimalTypeStr= ParseJsonUtil.extractString("scratcher_animal_type_str", kpObj);
        ScratcherData.AnimalType scratcherAnimalType= ScratcherData.findAnimalType(scratcherAnimalTypeStr);
        String scratcherQtyStr= ParseJsonUtil.extractString("scratcher_qty_str", kpObj);
        String readyToCollectMsg1= ParseJsonUtil.extractString("ready_to_collect_msg_1", kpObj);
        String readyToCollectMsg2= ParseJsonUtil.extractString("ready_to_collect_msg_2", kpObj);
        int refTimeRemainingMillis=ParseJsonUtil.extractInt("ref_time_remaining_millisec",-1,kpObj);

        String availableStr = ParseJsonUtil.extractString("available_str", kpObj);
        String tagPlayNowStr = ParseJsonUtil.extractString("tag_play_now_str", kpObj);
        String tagNotAvailableStr = ParseJsonUtil.extractString("tag_not_available_str", kpObj);
        String tagTimeFormattedMsg = ParseJsonUtil.extractString("tag_time_formatted_msg", kpObj);
        String playJsonDataStr = ParseJsonUtil.extractString("play_json_data_str", kpObj);
        // The device lookup happens only here, so its result fixes the icon, title and installed
        // answers for the life of this object.
        PackageInfo pi= DeviceUtil.findPackageOnDevice2(pkgName,pm);
        return new KarmaPlayData(kpState,title,pkgName,playPointsReward,playsRemainingInt,playsRemainingMsg,offerSource,offerPoints, offerRevStr, ftueMsg, timeFormattedMsg, playNowStr, scratcherAnimalType, scratcherQtyStr, readyToCollectMsg1, readyToCollectMsg2, refTimeRemainingMillis, pi,
                availableStr, tagPlayNowStr, tagNotAvailableStr, tagTimeFormattedMsg, playJsonDataStr);
    }
}
