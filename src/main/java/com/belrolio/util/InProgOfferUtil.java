package com.belrolio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belrolio.R;
import com.belrolio.model.InProgressOfferData;

/**
 * What kind of in-progress offer an entry is: no app behind it, or an app that is or is not on the
 * device.
 */
public class InProgOfferUtil {

    private InProgOfferUtil() {}

    public enum InprogOfferType {
        NON_APP,
        OFFER_ON_DEVICE_NO,
        OFFER_ON_DEVICE_YES;

        /**
         * Aliases for the same constants, so == and switch treat each pair as one value.
         */
        public static final InprogOfferType APP_NOT_INSTALLED = OFFER_ON_DEVICE_NO;
        public static final InprogOfferType APP_IS_INSTALLED = OFFER_ON_DEVICE_YES;
    }

    public static InprogOfferType determineType(String packageName, Context context) {
        // A null or empty package name means no app is behind the offer.
        if (TextUtils.isEmpty(packageName)) {
            return InprogOfferType.NON_APP;
        }
        boolean onDevice = DeviceUtil.foundPackageExistsOnDevice2(packageName, context.getPackageManager());
        return onDevice ? InprogOfferType.OFFER_ON_DEVICE_YES : InprogOfferType.OFFER_ON_DEVICE_NO;
    }

    public static InprogOfferType determineType(InProgressOfferData data, Context context) {
        // data must not be null.
        return determineType(data.packageName, context);
    }

    /**
     * An installed app shows its own icon; otherwise the offer's icon is loaded from its url.
     */
    public static void handleDisplayInProgImg(ImageView imageView, InprogOfferType type, String iconUrl,
                                              PackageManager pm, PackageInfo packageInfo, Context context) {
        // Also needs packageInfo; without it even an installed app falls back to the url icon.
        if (type == InprogOfferType.OFFER_ON_DEVICE_YES && packageInfo != null) {
            imageView.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
        } else {
            ImageUtil.displayImage1(iconUrl, imageView, R.drawable.icon_default, context);
        }
    }
}
