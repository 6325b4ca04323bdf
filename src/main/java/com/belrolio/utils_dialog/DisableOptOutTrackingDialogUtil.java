package com.belrolio.utils_dialog;

/**
 * The dialog about turning off the opt-out of ad tracking, which the app needs for its advertising
 * id.
 */
public class DisableOptOutTrackingDialogUtil {

    /**
     * Told when such a dialog is shown; eventTag names it.
     */
    public interface ICustomEventResponse {
        void onShowDialog(String eventTag);
    }

    /**
     * No instances; the class only holds the callback type.
     */
    private DisableOptOutTrackingDialogUtil() {}
}
