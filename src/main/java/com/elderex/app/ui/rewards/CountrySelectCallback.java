/*
 * Receives the country picked in the dialog, shows its display text on the dropdown label, then
 * has the fragment save the choice and rebuild the brands from the full card list.
 */
package com.elderex.app.ui.rewards;

import com.elderex.app.model.GiftCardCountrySelectData;
import com.belrolio.utils_dialog.GiftCardCountrySelectDialogUtil;

class CountrySelectCallback implements GiftCardCountrySelectDialogUtil.IResponse
{
    final CountryDropdownClickListener dropdown;
    CountrySelectCallback(CountryDropdownClickListener dropdown)
    {
        this.dropdown = dropdown;
    }

    @Override
    public void onClick(GiftCardCountrySelectData selectedData)
    {
        dropdown.countryLabel.setText(selectedData.selectorTextDisp);
        dropdown.fragment.processCountryGC(selectedData, dropdown.cardList);
    }

}
