/*
 * Receives the country chosen in the picker dialog. It shows the country's display text in the
 * header label, then lets the fragment save the choice and rebuild the card list.
 */
package com.belrolio.ui.reward;

import com.elderex.app.model.GiftCardCountrySelectData;
import com.belrolio.utils_dialog.GiftCardCountrySelectDialogUtil;

class CountrySelectResponse implements GiftCardCountrySelectDialogUtil.IResponse {

    final CountrySelectClickListener listener;

    CountrySelectResponse(CountrySelectClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(GiftCardCountrySelectData selectInfo) {
        //change the display and save the selection
        listener.countryText.setText(selectInfo.selectorTextDisp);

        listener.fragment.applyCountrySelection(selectInfo, listener.choiceList);
    }
}
