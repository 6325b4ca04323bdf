/*
 * Maps each scratcher animal type to its set of drawable and color resource ids. The map is filled
 * once during class initialization with five animals, and getScratcherInfo reads from it.
 * putVisualInfo refuses a second entry for the same animal by throwing.
 */
package com.elderex.app.util;

import com.elderex.app.R;
import com.belrolio.model.ScratcherData.AnimalType;

import java.util.EnumMap;

public class ScratcherUtil {
    /**
     * Built by a static initializer, so a duplicate entry thrown from putVisualInfo surfaces as an
     * ExceptionInInitializerError on first use of the class.
     */
    private static final EnumMap<AnimalType, ScratcherVisualInfo> visualInfoByAnimal
            = createVisualInfoMap();

    /**
     * Immutable bundle in which every field is a resource id, not a resolved color or drawable;
     * callers must resolve colors through Resources before use.
     */
    public static class ScratcherVisualInfo {
        public final AnimalType animalType;
        public final int animalButtonImgId;
        public final int scratcherBgImgId;
        public final int animalIconId;
        public final int defaultColorId;
        public final int fadedColorId;
        public final int gradientColorStartId;
        public final int gradientColorEndId;

        public ScratcherVisualInfo(AnimalType animalType,
                                   int animalButtonImgId, int scratcherBgImgId,
                                   int animalIconId, int defaultColorId, int fadedColorId,
                                   int gradientColorStartId, int gradientColorEndId) {
            this.animalType = animalType;
            this.animalButtonImgId = animalButtonImgId;
            this.scratcherBgImgId = scratcherBgImgId;
            this.animalIconId = animalIconId;
            this.defaultColorId = defaultColorId;
            this.fadedColorId = fadedColorId;
            this.gradientColorStartId = gradientColorStartId;
            this.gradientColorEndId = gradientColorEndId;
        }
    }

    /**
     * EnumMap keeps entries in enum declaration order and rejects null keys.
     */
    private static EnumMap<AnimalType, ScratcherVisualInfo> createVisualInfoMap() {
        EnumMap<AnimalType, ScratcherVisualInfo> visualInfoByAnimalType =
                new EnumMap<>(AnimalType.class);

        // Each animal gets its own numbered background image, from 1 for DOG to 5 for JAGUAR, and
        // one color family shared by its default, faded and gradient ids.
        putVisualInfo(AnimalType.DOG,
                R.drawable.icon_scratcher_button_dog, R.drawable.scratcher_img_1,
                R.drawable.scratcher_item_dog, R.color.scratcher_yellow,
                R.color.scratcher_yellow10,
                R.color.scratcher_yellow_gradient_start, R.color.scratcher_yellow_gradient_end,
                visualInfoByAnimalType);

        putVisualInfo(AnimalType.SWAN,
                R.drawable.icon_scratcher_button_swan, R.drawable.scratcher_img_2,
                R.drawable.scratcher_item_swan, R.color.scratcher_blue,
                R.color.scratcher_blue10,
                R.color.scratcher_blue_gradient_start, R.color.scratcher_blue_gradient_end,
                visualInfoByAnimalType);

        putVisualInfo(AnimalType.DRAGON,
                R.drawable.icon_scratcher_button_dragon, R.drawable.scratcher_img_3,
                R.drawable.scratcher_item_dragon, R.color.scratcher_purple,
                R.color.scratcher_purple10,
                R.color.scratcher_purple_gradient_start, R.color.scratcher_purple_gradient_end,
                visualInfoByAnimalType);

        putVisualInfo(AnimalType.BULL,
                R.drawable.icon_scratcher_button_bull, R.drawable.scratcher_img_4,
                R.drawable.scratcher_item_bull, R.color.scratcher_brown,
                R.color.scratcher_brown10,
                R.color.scratcher_brown_gradient_start, R.color.scratcher_brown_gradient_end,
                visualInfoByAnimalType);

        putVisualInfo(AnimalType.JAGUAR,
                R.drawable.icon_scratcher_button_jaguar, R.drawable.scratcher_img_5,
                R.drawable.scratcher_item_jaguar, R.color.scratcher_black,
                R.color.scratcher_black10,
                R.color.scratcher_black_gradient_start, R.color.scratcher_black_gradient_end,
                visualInfoByAnimalType);

        return visualInfoByAnimalType;
    }

    private static void putVisualInfo(AnimalType animalType,
                                      int animalButtonImgId, int scratcherBgImgId,
                                      int animalIconId, int defaultColorId, int fadedColorId,
                                      int gradientColorStartId, int gradientColorEndId,
                                      EnumMap<AnimalType, ScratcherVisualInfo> visualInfoByAnimalType) {
        ScratcherVisualInfo visualInfo = new ScratcherVisualInfo(
                animalType,
                animalButtonImgId, scratcherBgImgId,
                animalIconId, defaultColorId,
                fadedColorId, gradientColorStartId, gradientColorEndId);

        // Checked before put, so a repeated animal fails at class load rather than replacing the
        // earlier entry.
        if (visualInfoByAnimalType.get(animalType) != null) {
            throw new RuntimeException("Duplicate entry in map!!! " + animalType);
        }
        visualInfoByAnimalType.put(animalType, visualInfo);

    }

    /**
     * Returns null for an animal with no entry here, and also for null, since EnumMap.get accepts
     * null and finds nothing.
     */
    public static ScratcherVisualInfo getScratcherInfo(AnimalType animalType) {
        return visualInfoByAnimal.get(animalType);
    }
}
