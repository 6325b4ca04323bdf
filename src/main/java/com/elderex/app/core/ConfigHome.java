/*
 * Maps home-screen entry type strings to fixed visual settings: an icon drawable, background and
 * click colors, a dark-text flag, and resource ids for the points badge and description. The map
 * is filled once when the class initializes, with createVisualInfoMap calling addVisualInfoEntry
 * once per type. After that, getVisualInfo only reads it and falls back to a default style for any
 * type not in it.
 */
package com.elderex.app.core;

import com.elderex.app.R;

import java.util.HashMap;

/**
 * Configuration helpers for the Home screen
 */
public class ConfigHome {

  /**
   * A second entry for the same type throws instead of overwriting the first. Because this runs
   * during static initialization, the failure shows up the first time the class is used.
   */
  private static void addVisualInfoEntry(String type, int imageId, int backgroundColor, int clickColor,
                                         boolean useDarkText, int pointsContainerDrawableId,
                                         int pointsTextColorId, int descColorId, HashMap map) {
    UIVisualInfo entry = new UIVisualInfo(imageId, backgroundColor, clickColor, useDarkText,
            pointsContainerDrawableId, pointsTextColorId, descColorId);
    if (map.get(type) != null) {
      throw new RuntimeException("Duplicate entry in map!!! " + type);
    }
    map.put(type, entry);
  }

  private static HashMap createVisualInfoMap() {
    HashMap map = new HashMap();
    // These two are literal color ints passed as backgroundColor and clickColor, while the last
    // two color arguments of each entry are R.color resource ids.
    int whiteColor = 0xFFECEFF1;
    int lightClickColor = 0x40ECEFF1;

    addVisualInfoEntry("entry_type_dailycheckin", R.drawable
        .icon_reminder_daily_rewards,
        whiteColor, lightClickColor, true, R.drawable.bg_text_rounded_corners_white,
        R.color.text_karmapoints,R.color.text_dark,
        map);

    addVisualInfoEntry("entry_type_inmarket", R.drawable.icon_sdk_satellite, whiteColor,
        lightClickColor, true, R.drawable.bg_text_rounded_corners_white,
        R.color.text_karmapoints,R.color.text_dark,
        map);

    addVisualInfoEntry("entry_type_fyber", R.drawable.icon_sdk_joystick,
        whiteColor, lightClickColor, true, R.drawable.bg_text_rounded_corners_white,
        R.color.text_karmapoints,R.color.text_dark,
        map);

    addVisualInfoEntry("entry_type_allvideos", R.drawable.icon_sdk_video,
        whiteColor, lightClickColor, true, R.drawable.bg_text_rounded_corners_white,
        R.color.text_karmapoints,R.color.text_dark,
        map);


    // Unlike the other four entries, this one passes its own click color literal instead of
    // lightClickColor.
    addVisualInfoEntry("entry_type_enable_pushnotif", R.drawable
            .icon_notification_bell,
        whiteColor, 0xBFECEFF1, true,
        R.drawable.bg_text_rounded_corners_white,
        R.color.text_karmapoints,R.color.text_dark,
        map);

    return map;
  }

  /**
   * Built at class load even though it is declared after the builder methods. The raw HashMap
   * holds UIVisualInfo values, so getVisualInfo casts on read.
   */
  private final static HashMap visualInfoMap = createVisualInfoMap();

  public static UIVisualInfo getVisualInfo(String type) {
    UIVisualInfo visualInfo = (UIVisualInfo) visualInfoMap.get(type);
    // Covers null and every unlisted type, since nothing is stored under a null key. Each such
    // call returns a new default object with image id 0 and useDarkText false.
    if (visualInfo == null) {
      visualInfo = new UIVisualInfo(0, 0xFF606A80, 0xBF606A80, 
          false, R.drawable.bg_text_rounded_corners_white,
          R.color.text_karmapoints,R.color.text_dark);
    }
    return visualInfo;
  }

  public static class UIVisualInfo {

    public UIVisualInfo(int imageId, int backgroundColor, int clickColor, boolean useDarkText,
                        int pointsContainerDrawableId, int pointsTextColorId, int descColorId2) {
      this.imageId = imageId;
      this.backgroundColor = backgroundColor;
      this.clickColor = clickColor;
      this.useDarkText = useDarkText;
      this.pointsContainerDrawableId = pointsContainerDrawableId;
      this.pointsTextColorId = pointsTextColorId;
      this.descColorId2 = descColorId2;
    }

    public final int imageId;
    public final int backgroundColor;
    public final int clickColor;
    public final boolean useDarkText;
    public final int pointsContainerDrawableId;
    public final int pointsTextColorId;
    public final int descColorId2;
  }

}
