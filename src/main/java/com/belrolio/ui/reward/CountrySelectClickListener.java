/*
 * Opens the gift card country picker when the header's country dropdown is tapped. It reads the
 * saved country id from shared preferences and finds its position in the fragment's country list.
 * It then hands that index, the list and a CountrySelectResponse to the dialog utility, which
 * reports the chosen entry back through that response.
 */
package com.belrolio.ui.reward;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.utils_dialog.GiftCardCountrySelectDialogUtil;

import java.util.ArrayList;
import java.util.List;

class CountrySelectClickListener implements View.OnClickListener {

    /**
     * These fields hold what the dialog callback needs later: the fragment that applies the
     * choice, the label to update and the full unfiltered choice list to filter.
     */
    final GiftCardCatalogFragment fragment;
    final Activity activity;
    final ArrayList countryList;
    final TextView countryText;
    final List choiceList;

    CountrySelectClickListener(GiftCardCatalogFragment fragment,
                               Activity activity,
                               ArrayList countryList,
                               TextView countryText,
                               List choiceList)
    {
        this.fragment = fragment;
        this.activity = activity;
        this.countryList = countryList;
        this.countryText = countryText;
        this.choiceList = choiceList;
    }

    @Override
    public void onClick(View v) {
        String storedCountryId = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_ID, null, activity);
        int selectedCountryIndex = GiftCardCatalogFragment.findCountryIndex(storedCountryId, fragment.countrySelectList);
        GiftCardCountrySelectDialogUtil.IResponse response = new CountrySelectResponse(this);
        GiftCardCountrySelectDialogUtil.showCountrySelect(selectedCountryIndex, countryList, activity,  response);
    }
}
