package com.belrolio.util;

import com.belrolio.model.CPXNativeData;
import com.belrolio.model.InBrainNativeData;

/**
 * Opens a native survey wall that a search result belongs to.
 */
public interface INativeSurveyHelper {
    void showNativeSurvey1(InBrainNativeData inBrainNativeData, CPXNativeData cpxNativeData);
}
