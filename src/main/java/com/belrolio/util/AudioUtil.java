/*
 * Keeps one process-wide SoundPool holding fifteen raw sound effects for as long as at least one
 * activity has asked for it. Activities call requestLoadSFX when they start needing sounds and
 * requestUnloadSFX when they are done. The list of their simple class names works as a reference
 * count: the pool is built on the first request, and its sounds are unloaded and dropped when the
 * list empties. Every play method goes through playSound, which scales volume to the music stream
 * and rebuilds the pool when both static fields are null. All state is static and has no locking.
 */
package com.belrolio.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioUtil {

    private AudioUtil() {}

    //region Static request system

    private static ArrayList<String> activeRequests = new ArrayList<>();

    /**
     * Appends the caller's tag, and only the step from an empty list to one entry builds the pool.
     * Later requests just add to the count. Any exception goes to CrashUtil.log instead of
     * reaching the caller.
     */
    public static void requestLoadSFX(Activity activity)
    {
        try {
            String tag = activity.getClass().getSimpleName();
            int index = activeRequests.indexOf(tag);

            activeRequests.add(tag);

            // Size is checked after the add, so an empty list becomes size 1 here and triggers the
            // load, while a list already holding one tag becomes size 2 and loads nothing.
            if (activeRequests.size() == 1) {
                soundPool = createSoundPool();
                soundIds = loadSounds(soundPool, activity);
            }
        }
        catch (Exception e) {
            CrashUtil.log(e);
        }
    }

    /**
     * On API 21 and above, builds with game-usage, sonification attributes and the builder's
     * default stream limit. Below that, it uses the older constructor with at most four
     * simultaneous streams on the music stream and source quality 0.
     */
    private static SoundPool createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            return new SoundPool.Builder().setAudioAttributes(audioAttr).build();
        }
         else {
            // This SoundPool constructor was deprecated in API level 21.
            return new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * Removes one occurrence of the caller's tag. When the list becomes empty, each loaded id is
     * unloaded and both fields are nulled. A tag that was not in the list is wrapped in an
     * exception with the current request listing and passed to CrashUtil.log, so the caller never
     * sees it.
     */
    public static void requestUnloadSFX(Activity activity) {

        try {
            String tag = activity.getClass().getSimpleName();
            boolean wasRemoved = activeRequests.remove(tag);

            if (activeRequests.size() == 0) {
                //Have to unload all, but quite possible you can have multiple frames per ID.
                Iterator it = soundIds.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry)it.next();
                    // The map value is the id SoundPool returned; the key is only the raw resource
                    // id, which unload would not accept.
                    int soundId = (int)pair.getValue();
                    soundPool.unload(soundId);
                }

                // Nulling both fields matters because playSound rebuilds only when both are null,
                // so it restores the pool if something plays after the last unload.
                soundPool = null;
                soundIds = null;
            }

            if (!wasRemoved) {
                String msg = "Failed to unload: " + tag + " \n";
                msg += describeRequests();
                throw new Exception(msg);
            }
        }
        catch (Exception e) {
            CrashUtil.log(e);
        }
    }

    /**
     * Builds the listing used in the mismatch report, one line per entry such as "0 HomeActivity,
     * ". The null branch only prints a placeholder.
     */
    private static String describeRequests() {
        String msg = "";
        if (activeRequests != null) {
            msg += "The full request names are: \n";
            for (int i = 0; i < activeRequests.size(); i++) {
                msg += i + " " + activeRequests.get(i) + ", \n ";
            }
        }
        else {
            msg += "The full request names are: \n";
            msg += " null names!";
        }


        return msg;
    }

    //endregion

    //region SFX

    private static SoundPool soundPool;
    /**
     * Maps each raw resource id to the id from SoundPool.load. It is null while no pool is loaded.
     */
    private static HashMap<Integer, Integer> soundIds;

    /**
     * Queues every listed resource with priority 1 and records the returned ids. SoundPool loads
     * asynchronously, so a sound played straight after this call may not be ready and stay silent.
     */
    private static HashMap<Integer, Integer> loadSounds(SoundPool soundPool, Context activity) {
        HashMap<Integer, Integer> soundIds = new HashMap<>();

        ArrayList<Integer> sounds = new ArrayList<>();
        sounds.add(R.raw.new_reward_notification);
        sounds.add(R.raw.sfx_show_dialog);
        sounds.add(R.raw.sfx_dismiss_dialog);
        sounds.add(R.raw.sfx_dialog_confirm);
        sounds.add(R.raw.sfx_click_list_item);
        sounds.add(R.raw.sfx_remove_item);
        sounds.add(R.raw.sfx_redeem_success);
        sounds.add(R.raw.sfx_enter_special_page);
        sounds.add(R.raw.sfx_show_badge);
        sounds.add(R.raw.sfx_show_ftue_dialog);
        sounds.add(R.raw.sfx_show_high_converting_offer);
        sounds.add(R.raw.sfx_show_scratcher_page);
        sounds.add(R.raw.sfx_scratcher_received_notice);
        sounds.add(R.raw.sfx_scratcher_reward_notice);
        sounds.add(R.raw.sfx_scratcher_reward_zero);

        for (int i = 0; i < sounds.size(); i++) {
            int sound = sounds.get(i);
            int soundId = soundPool.load(activity, sound, 1);
            soundIds.put(sound, soundId);
        }

        return soundIds;
    }

    /**
     * Each play wrapper passes one fixed resource to playSound. A resource used here must also
     * appear in loadSounds, or its lookup fails.
     */
    public static void playNewRewardNotice(Activity activity) {
        playSound(R.raw.new_reward_notification, activity);
    }

    public static void playShowDialog(Context context) {
        playSound(R.raw.sfx_show_dialog, context);
    }

    public static void playDismissDialog(Context context) {
        playSound(R.raw.sfx_dismiss_dialog, context);
    }

    public static void playDialogConfirm(Context context) {
        playSound(R.raw.sfx_dialog_confirm, context);
    }

    public static void playClickListItem(Context context) {
        playSound(R.raw.sfx_click_list_item, context);
    }

    public static void playRemoveItem(Context context) {
        playSound(R.raw.sfx_remove_item, context);
    }

    public static void playRedeemSuccess(Context context) {
        playSound(R.raw.sfx_redeem_success, context);
    }

    public static void playEnterSpecialPage(Context context) {
        playSound(R.raw.sfx_enter_special_page, context);
    }

    public static void playShowBadge(Context context) {
        playSound(R.raw.sfx_show_badge, context);
    }

    public static void playShowFtueDialog(Context context) {
        playSound(R.raw.sfx_show_ftue_dialog, context);
    }

    public static void playShowHighConvertingOffer(Context context) {
        playSound(R.raw.sfx_show_high_converting_offer, context);
    }

    public static void playShowScratcherPage(Context context) {
        playSound(R.raw.sfx_show_scratcher_page, context);
    }

    public static void playScratcherReceivedNotice(Context context) {
        playSound(R.raw.sfx_scratcher_received_notice, context);
    }

    public static void playScratcherRewardNotice(Context context) {
        playSound(R.raw.sfx_scratcher_reward_notice, context);
    }

    public static void playScratcherRewardZero(Context context) {
        playSound(R.raw.sfx_scratcher_reward_zero, context);
    }

    /**
     * Reads the music stream's current and maximum volume, builds the pool if needed, looks up the
     * SoundPool id and plays it once at normal rate on both channels.
     */
    private static void playSound(int sound, Context activity) {
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Turns the stream level into the 0–1 range SoundPool expects. For example, level 6 of
            // a maximum 15 gives 0.4 for left and right.
            streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            if ((soundPool == null) && (soundIds == null)) {
                soundPool = createSoundPool();
                soundIds = loadSounds(soundPool, activity);
            }

            // Unboxing the lookup throws NullPointerException for a resource that was never
            // loaded; the catch passes it to CrashUtil.log and nothing plays.
            int soundId = soundIds.get(sound);
            //left volume, right volume, priority, loop, rate.
            soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
        }
        catch (Exception e) {
            CrashUtil.log(e);
        }
    }


    //endregion
}
