/*
 * Holds one received gift card as parsed from JSON, together with an optional once-a-second
 * countdown loop. parseGcReceivedList walks a JSON array and gives each card its array position.
 * createCardTimerLoop starts a TimerLoop whose ticks record the elapsed time and forward it to
 * mTimerResponseUpdate, and stopCardTimerLoop ends it. The listener and the loop are transient, so
 * a deserialized card has neither until they are set again.
 */
package com.belrolio.model;

import com.elderex.app.util.MyUtil;
import com.belrolio.util.ParseJsonUtil;
import com.belrolio.widget.TimerLoop;
import com.belrolio.widget.TimerObject;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GiftCardReceivedData implements Serializable {
    /**
     * Gets every tick of the card's countdown, with the milliseconds since the loop started.
     */
    public interface IResponseUpdate {
        void onUpdate(GiftCardReceivedData cardObj, int millisEllapsed, Context context);
    }

    /**
     * Passed to TimerLoop as the loop period.
     */
    private static final long LOOP_PERIOD_MS = 1000;

   public GiftCardReceivedData(String cardId, String brandType, String cardTitle, boolean isLocked, String pinMsg, String expireMsg, String cardCodeValue, String detailNumberMsg, String clickType, String targetGcAccessNumberMsg, String targetGcEventNumberMsg, String issuedDateMsg, String terms, String validityMsg, int refTimeRemainingSeconds, String iconUrl, int bgColorHex) {
       this.cardId = cardId;
       this.brandType = brandType;
       this.cardTitle = cardTitle;
       this.isLocked = isLocked;
       this.pinMsg = pinMsg;
       this.expireMsg = expireMsg;
       this.cardCodeValue = cardCodeValue;
       this.detailNumberMsg = detailNumberMsg;
       this.clickType = clickType;
       this.targetGcAccessNumberMsg = targetGcAccessNumberMsg;
       this.targetGcEventNumberMsg = targetGcEventNumberMsg;
       this.issuedDateMsg = issuedDateMsg;
       this.terms = terms;
       this.validityMsg = validityMsg;
       this.refTimeRemainingSeconds = refTimeRemainingSeconds;
       this.numSecondsLeft = this.refTimeRemainingSeconds;
       this.iconUrl = iconUrl;
       this.bgColorHex = bgColorHex;
       // For example 90 seconds gives 90000, and any negative value, such as the parser's default
       // of -1, gives -1. Values above 2,147,483 seconds do not fit in the int product.
       this.refTimeRemainingMillis = refTimeRemainingSeconds < 0 ? -1 : refTimeRemainingSeconds * 1000;
       this.pinValue = pinMsg;
       this.targetGcAccessValueStr = targetGcAccessNumberMsg;
       this.targetGcEventValueStr = targetGcEventNumberMsg;
   }

    public final String cardId;
    public final String brandType;
    public final String cardTitle;
    public boolean isLocked;
    public final String pinMsg;
    public final String expireMsg;
    public final String cardCodeValue;
    public final String detailNumberMsg;
    public final String clickType;
    public final String targetGcAccessNumberMsg;
    public final String targetGcEventNumberMsg;
    public final String issuedDateMsg;
    public final String terms;
    public final String validityMsg;

    public final int refTimeRemainingSeconds;
    /**
     * Starts equal to refTimeRemainingSeconds and is public so it can be changed from outside.
     */
    public int numSecondsLeft;

    public final String iconUrl;
    public final int bgColorHex;

    /**
     * refTimeRemainingSeconds in milliseconds; -1 when there is no remaining time.
     */
    public final int refTimeRemainingMillis;
    // The pin and target texts under the names the card detail uses.
    public final String pinValue;
    public final String targetGcAccessValueStr;
    public final String targetGcEventValueStr;
    /**
     * The card's position in the received list it was parsed in.
     */
    public int posIndex;
    public transient IResponseUpdate mTimerResponseUpdate;

    private transient TimerLoop cardTimerLoop;
    /**
     * Not transient, so a serialized card keeps its last elapsed time.
     */
    private int cardTimeMillisEllapsed = -1;

    /**
     * Milliseconds since the countdown loop started; -1 before its first tick.
     */
    public int getCardTimeMillisEllapsed() {
        return cardTimeMillisEllapsed;
    }

    /**
     * Starts the countdown loop; each tick goes to mTimerResponseUpdate while it is set. An
     * earlier loop of this card stops.
     */
    public void createCardTimerLoop(final Context context) {
        // Stops any earlier loop first, so one card never drives two loops at once.
        stopCardTimerLoop();
        cardTimerLoop = new TimerLoop();
        cardTimerLoop.startTimerLoop(LOOP_PERIOD_MS, new TimerObject.IResponseTimer() {
            @Override
            public void onTimerResponse(int duration) {
                // Stored even when no listener is set, so getCardTimeMillisEllapsed stays current.
                cardTimeMillisEllapsed = duration;
                if (mTimerResponseUpdate != null) {
                    mTimerResponseUpdate.onUpdate(GiftCardReceivedData.this, duration, context);
                }
            }
        });
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    public void stopCardTimerLoop() {
        if (cardTimerLoop != null) {
            cardTimerLoop.stopTimerLoop();
            cardTimerLoop = null;
        }
    }

    /**
     * A missing key or an element that is not an object ends the loop, and the cards read so far
     * are kept.
     */
    public static ArrayList<GiftCardReceivedData> parseGcReceivedList(String key, JSONObject jsonObject) {
        ArrayList<GiftCardReceivedData> gcList = new ArrayList<GiftCardReceivedData>();
        try {
            JSONArray choicesInfo = (JSONArray)jsonObject.get(key);
            for (int i=0; i < choicesInfo.size(); i++) {
                JSONObject gcObj = (JSONObject) choicesInfo.get(i);
                GiftCardReceivedData gc = parseSingleCard(gcObj);
                // A card that failed to parse is still added as null. This keeps every list index
                // equal to its JSON index and to posIndex.
                if (gc != null) {
                    gc.posIndex = i;
                }
                gcList.add(gc);
            }
        }
        catch (Exception ex) {
            // ignore if exception.
        }

        return gcList;
    }

    /**
     * Returns null when any extraction throws. A missing isLocked defaults to locked, a missing
     * time to -1, and a missing colour to 0.
     */
    public static GiftCardReceivedData parseSingleCard(JSONObject gcObj) {
        GiftCardReceivedData gc = null;
        try {

            String cardId = ParseJsonUtil.extractString("card_id", gcObj);
            String brandType = ParseJsonUtil.extractString("brand_type", gcObj);
            String cardTitle = ParseJsonUtil.extractString("cardTitle", gcObj);
            boolean isLocked = ParseJsonUtil.extractBoolean("isLocked", true, gcObj);
            String pinMsg = ParseJsonUtil.extractString("pinMsg", gcObj);
            String expireMsg = ParseJsonUtil.extractString("expireMsg", gcObj);
            String cardCodeValue = ParseJsonUtil.extractString("cardCodeValue", gcObj);
            String detailNumberMsg = ParseJsonUtil.extractString("detail_number_msg", gcObj);
            String clickType = ParseJsonUtil.extractString("clickType", gcObj);
            String targetGcAccessNumberMsg = ParseJsonUtil.extractString("targetGcAccessNumberMsg", gcObj);
            String targetGcEventNumberMsg = ParseJsonUtil.extractString("targetGcEventNumberMsg", gcObj);
            String issuedDateMsg = ParseJsonUtil.extractString("issuedDateMsg", gcObj);
            String terms = ParseJsonUtil.extractString("terms", gcObj);
            String validityMsg = ParseJsonUtil.extractString("validityMsg", gcObj);
            int refTimeRemainingSeconds = ParseJsonUtil.extractInt("ref_time_remaining_seconds", -1, gcObj);
            String iconUrl = ParseJsonUtil.extractString("iconUrl", gcObj);
            int bgColorHex = ParseJsonUtil.extractInt("bgColorHex", 0, gcObj);

            gc = new GiftCardReceivedData(cardId, brandType, cardTitle, isLocked, pinMsg, expireMsg, cardCodeValue, detailNumberMsg, clickType, targetGcAccessNumberMsg, targetGcEventNumberMsg, issuedDateMsg, terms, validityMsg, refTimeRemainingSeconds, iconUrl, bgColorHex);
        }
        catch (Exception ex) {
            // skip this one.
            MyUtil.getStringFromException(ex);
        }
        return gc;
    }
}
