/*
 * Shows a two-item popup menu, share and remove, for one offer. An ArrayAdapter draws each
 * ImageItem as an icon and a label inside an AlertDialog list. A tap dismisses the menu and then
 * routes by the item's entryType: share calls the share callback at once, while remove first opens
 * a confirmation dialog and calls the remove callback only from that dialog's delete response.
 */
package com.elderex.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.model.ImageItem;
import com.belrolio.model.OfferCoreData;
import com.belrolio.util.LibUtil;
import com.belrolio.utils_dialog.OfferRemoveDialogUtil;

//############
//############ OfferWallUtil
//############
public class OfferWallUtil {

    //#############
    //############# private constructor/helpers
    //#############

    //#### NO CLASS INSTANTIATION
    private OfferWallUtil() {

    }

    //######## Creates the Adapter for Menu items
    private static ListAdapter createMenuAdapter(final ImageItem[] choices, Context context) {
        return new ArrayAdapter<ImageItem>(context, R.layout.item_image_list, choices) {
            // Holds a row's icon and text views in the row's tag, so recycled rows skip the
            // findViewById lookups.
            class MenuItemViewHolder {
                ImageView icon;
                TextView text;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                MenuItemViewHolder holder;
                View view;
                // A null convertView means no row can be reused: one is inflated against the
                // parent without being attached, since the list adds it itself.
                if (convertView == null) {
                    holder = new MenuItemViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(R.layout.item_image_list, parent, false);
                    holder.icon = (ImageView) view.findViewById(R.id.item_icon);
                    holder.text = (TextView) view.findViewById(R.id.item_content);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (MenuItemViewHolder) view.getTag();
                }

                // position indexes the choices array handed to the superclass constructor.
                ImageItem entry = (ImageItem)getItem(position);
                holder.icon.setImageResource(entry.icon);
                holder.text.setText(entry.text);

                return view;
            }
        };
    }

    //########
    //######## Public Methods
    //########

    //######## Callbacks for the menu choices
    public interface IShareOfferResponse {
        /**
         * Called when the share item is picked; the callee builds and sends the share text.
         */
        void onGetShareStrings();
    }
    /**
     * Receives the offer once the user confirms removal.
     */
    public interface IRemoveOfferResponse {
        void onDeleteOffer(OfferCoreData offerData);
    }

    //######## Shows menu with share and remove offer options, and handles response
    public static void showMenuChoices(final OfferCoreData offerData, final Context context, final IShareOfferResponse responseCallback, final IRemoveOfferResponse removeResponse) {
        //######## Setup dialog content/buttons
        //@formatter:off
        final ImageItem[] IMAGE_ITEMS = {
                new ImageItem("share_type", context.getString(R.string.offer_menu_share), R.drawable.icon_share_black),
                new ImageItem("remove_type", context.getString(R.string.offer_menu_remove_offer), R.drawable.icon_remove_offer)
        };
        //@formatter:on

        //######## Setup the adapter for this dialog
        final ListAdapter adapter = createMenuAdapter(IMAGE_ITEMS, context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            //#### Event ... (item) is clicked, run the matching action
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // which is the tapped row's position; the adapter was built from IMAGE_ITEMS in
                // the same order, so the index maps straight to the entry.
                ImageItem selectedEntry = IMAGE_ITEMS[which];
                // Actions match on entryType rather than position, so reordering IMAGE_ITEMS keeps
                // them right; an unknown type only dismisses the menu.
                if (selectedEntry.entryType.equals("share_type")) {
                    responseCallback.onGetShareStrings();
                } else if (selectedEntry.entryType.equals("remove_type")) {
                    // The remove callback runs only if the confirmation dialog reports a delete,
                    // and it gets the offer that dialog passes back.
                    OfferRemoveDialogUtil.showConfirmRemoveOfferDialog(offerData, new OfferRemoveDialogUtil.IRemoveDialogResponse() {
                        @Override
                        public void onDeleteOffer(OfferCoreData offerData) {
                            removeResponse.onDeleteOffer(offerData);
                        }
                    }, context);
                }
            }
        });

        //######## Create alert and show
        final AlertDialog mMenuAlert = builder.show();
        // Applied to the dialog returned by show(), after it is already on screen.
        LibUtil.initCancelOnOutside(mMenuAlert);
    }
}
//############
//############ END: OfferWallUtil
//############
