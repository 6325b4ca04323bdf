/*
 * Opens the gift-card country picker when the country dropdown is tapped. It holds the fragment,
 * activity, picker entries, country label and full card list, so the CountrySelectCallback it
 * creates can update the label and refilter the cards after a pick.
 */
package com.elderex.app.ui.rewards;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.utils_dialog.GiftCardCountrySelectDialogUtil;

import java.util.ArrayList;
import java.util.List;

class CountryDropdownClickListener implements View.OnClickListener
{
    final GiftCardCatalogFragment       fragment;
    final Activity                      activity;
    final ArrayList                     countryList;
    final TextView                      countryLabel;
    final List                          cardList;

    CountryDropdownClickListener(GiftCardCatalogFragment fragment, Activity activity, ArrayList countryList, TextView countryLabel, List fullLst)
    {
        this.fragment = fragment;
        this.activity = activity;
        this.countryList = countryList;
        this.countryLabel = countryLabel;
        this.cardList = fullLst;
    }

    @Override
    public void onClick(View v)
    {
        String defaultCountryCode = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_ID, null, activity);
        // The saved selector id is looked up in the fragment's current selector list. A missing or
        // unknown id gives -1, which is passed to the dialog as the preselected index.
        int selectedCountryIndex = GiftCardCatalogFragment.findIndexFromSelectorId(defaultCountryCode, fragment.mGcCountrySelectorList);
        GiftCardCountrySelectDialogUtil.showCountrySelect(selectedCountryIndex, countryList, activity, new CountrySelectCallback(this));
    }

}
