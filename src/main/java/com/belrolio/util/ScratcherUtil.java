/*
 * Maps each scratcher level to the drawable and color resource ids used to draw it. A static
 * EnumMap is filled once when the class loads: buildVisualInfoMap calls putVisualInfo once per
 * level. getScratcherInfo only reads from that map afterwards. ScratcherVisualInfo is the
 * immutable record holding one level's ids.
 */
package com.belrolio.util;

import com.belrolio.R;
import com.belrolio.model.ScratcherData;

import java.util.EnumMap;

public class ScratcherUtil {

    /**
     * Initialised at class load, so the map is complete before any getScratcherInfo call; if
     * building throws, class initialization fails and the class cannot be used.
     */
    private static final EnumMap<ScratcherData.LavelTypeEnum, ScratcherVisualInfo> visualInfoByLevel = buildVisualInfoMap();

    // Start map-building code.
    public static class ScratcherVisualInfo{
        /**
         * Repeats the key under which the record is stored, so a holder of the record alone can
         * tell its level.
         */
        public final ScratcherData.LavelTypeEnum animalType;
        /**
         * Image for the level's button; the next field is the level's item icon, which the offer
         * dialog shows beside the scratcher quantity.
         */
        public final int animalButtonImgId;
        public final int animalIconId;
        public final int defaultColorId;
        /**
         * Lighter tint, used by the offer dialog for the scratcher background; defaultColorId
         * colors its quantity and detail texts.
         */
        public final int fadedColorId;
        /**
         * Start and end colors of a gradient for the level.
         */
        public final int gradientColorStartId;
        public final int gradientColorEndId;

        /**
         * Stores the ids exactly as given; none is checked against the resources.
         */
        public ScratcherVisualInfo(ScratcherData.LavelTypeEnum animalType,
                                   int animalButtonImgId,
                                   int animalIconId,
                                   int defaultColorId,
                                   int fadedColorId,
                                   int gradientColorStartId,
                                   int gradientColorEndId) {
            this.animalType = animalType;
            this.animalButtonImgId = animalButtonImgId;
            this.animalIconId = animalIconId;
            this.defaultColorId = defaultColorId;
            this.fadedColorId = fadedColorId;
            this.gradientColorStartId = gradientColorStartId;
            this.gradientColorEndId = gradientColorEndId;
        }
    }

    /**
     * Builds the map with one block per level, LVL_1 through LVL_5, in yellow, blue, purple, brown
     * and black. The locals below are reused by each block and handed to putVisualInfo, which
     * refuses a level added twice.
     */
    private static EnumMap<ScratcherData.LavelTypeEnum, ScratcherVisualInfo> buildVisualInfoMap(){
        EnumMap<ScratcherData.LavelTypeEnum, ScratcherVisualInfo> map = new EnumMap<>(ScratcherData.LavelTypeEnum.class);
        ScratcherData.LavelTypeEnum animalType;
        int animalButtonImgId;
        int animalIconId;
        int defaultColorId;
        int fadedColorId;
        int gradientColorStartId;
        int gradientColorEndId;


        // Level 1
        {
            animalType           = ScratcherData.LavelTypeEnum.LVL_1;
            animalButtonImgId    = R.drawable.icon_scratcher_button_lvl_1;
            animalIconId         = R.drawable.scratcher_item_lvl_1;
            defaultColorId       = R.color.scratcher_yellow;
            fadedColorId         = R.color.scratcher_yellow10;
            gradientColorStartId = R.color.scratcher_yellow_gradient_start;
            gradientColorEndId   = R.color.scratcher_yellow_gradient_end;
            // Registers level 1, and each later block does the same for its own level. A block
            // copied without changing animalType makes the class fail to load through the
            // duplicate check.
            putVisualInfo(
                    animalType,
                    animalButtonImgId,
                    animalIconId,
                    defaultColorId,
                    fadedColorId,
                    gradientColorStartId,
                    gradientColorEndId,
                    map
            );
        }


        // Level 2
        {
            animalType           = ScratcherData.LavelTypeEnum.LVL_2;
            animalButtonImgId    = R.drawable.icon_scratcher_button_lvl_2;
            animalIconId         = R.drawable.scratcher_item_lvl_2;
            defaultColorId       = R.color.scratcher_blue;
            fadedColorId         = R.color.scratcher_blue10;
            gradientColorStartId = R.color.scratcher_blue_gradient_start;
            gradientColorEndId   = R.color.scratcher_blue_gradient_end;
            putVisualInfo(
                    animalType,
                    animalButtonImgId,
                    animalIconId,
                    defaultColorId,
                    fadedColorId,
                    gradientColorStartId,
                    gradientColorEndId,
                    map
            );
        }


        // Level 3
        {
            animalType           = ScratcherData.LavelTypeEnum.LVL_3;
            animalButtonImgId    = R.drawable.icon_scratcher_button_lvl_3;
            animalIconId         = R.drawable.scratcher_item_lvl_3;
            defaultColorId       = R.color.scratcher_purple;
            fadedColorId         = R.color.scratcher_purple10;
            gradientColorStartId = R.color.scratcher_purple_gradient_start;
            gradientColorEndId   = R.color.scratcher_purple_gradient_end;
            putVisualInfo(
                    animalType,
                    animalButtonImgId,
                    animalIconId,
                    defaultColorId,
                    fadedColorId,
                    gradientColorStartId,
                    gradientColorEndId,
                    map
            );
        }


        // Level 4
        {
            animalType           = ScratcherData.LavelTypeEnum.LVL_4;
            animalButtonImgId    = R.drawable.icon_scratcher_button_lvl_4;
            animalIconId         = R.drawable.scratcher_item_lvl_4;
            defaultColorId       = R.color.scratcher_brown;
            fadedColorId         = R.color.scratcher_brown10;
            gradientColorStartId = R.color.scratcher_brown_gradient_start;
            gradientColorEndId   = R.color.scratcher_brown_gradient_end;
            putVisualInfo(
                    animalType,
                    animalButtonImgId,
                    animalIconId,
                    defaultColorId,
                    fadedColorId,
                    gradientColorStartId,
                    gradientColorEndId,
                    map
            );
        }


        // Level 5
        {
            animalType           = ScratcherData.LavelTypeEnum.LVL_5;
            animalButtonImgId    = R.drawable.icon_scratcher_button_lvl_5;
            animalIconId         = R.drawable.scratcher_item_lvl_5;
            defaultColorId       = R.color.scratcher_black;
            fadedColorId         = R.color.scratcher_black10;
            gradientColorStartId = R.color.scratcher_black_gradient_start;
            gradientColorEndId   = R.color.scratcher_black_gradient_end;
            putVisualInfo(
                    animalType,
                    animalButtonImgId,
                    animalIconId,
                    defaultColorId,
                    fadedColorId,
                    gradientColorStartId,
                    gradientColorEndId,
                    map
            );
        }


        return map;
    }

    /**
     * Wraps the ids in a ScratcherVisualInfo and stores it under animalType, refusing a level that
     * already has an entry.
     */
    private static void putVisualInfo(
            ScratcherData.LavelTypeEnum animalType,
            int animalButtonImgId,
            int animalIconId,
            int defaultColorId,
            int fadedColorId,
            int gradientColorStartId,
            int gradientColorEndId,
            EnumMap<ScratcherData.LavelTypeEnum, ScratcherVisualInfo> map) {
        ScratcherVisualInfo visualInfo = new ScratcherVisualInfo(
                animalType,
                animalButtonImgId,
                animalIconId,
                defaultColorId,
                fadedColorId,
                gradientColorStartId,
                gradientColorEndId
        );
        // Verify no duplicates.
        if (map.get(animalType) != null){
            // A null test is enough to detect a repeat because this method never stores null
            // values. Thrown during static initialization, the exception stops the class from
            // loading rather than silently replacing the earlier entry.
            throw new RuntimeException("Duplicate entry in map!!! " + animalType);
        }
        map.put(animalType, visualInfo);
    }
    // End map-building code.


    /** Provide the images and colors for a scratcher level. */
    public static ScratcherVisualInfo getScratcherInfo(ScratcherData.LavelTypeEnum animalType){
        // Returns null for a null level and for any level that no block registered; for example,
        // LVL_3 yields the purple set with scratcher_item_lvl_3 as its icon.
        ScratcherVisualInfo visualInfo
                = visualInfoByLevel.get(animalType);
        return visualInfo;
    }

}
