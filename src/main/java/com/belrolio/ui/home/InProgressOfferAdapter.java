/*
 * Backs a RecyclerView list of in-progress offers. Each row is inflated from one layout, and
 * binding hands it to the static initInProgOfferView. That method fills title, description, date,
 * points, bonus text and icon from an OfferInProgressData and wires a tap to OfferClickListener.
 * Because it is static, it can fill any RelativeLayout that has that layout's child ids, not only
 * adapter rows.
 */
package com.belrolio.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.util.MyUtil;
import com.belrolio.core.LibDefines;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.ProgViewUtil;

import java.util.List;

public class InProgressOfferAdapter extends RecyclerView.Adapter<InProgressOfferAdapter.ItemViewHolder> {
    /**
     * Shared by all instances; onCreateViewHolder inflates every row from it.
     */
    private static int                 layoutResId = R.layout.inprogress_offer_adapter;
    private        Context             context;
    private        ProgressDialog      progressDialog;
    private List<OfferInProgressData> offers;
    private        DialogType          dialogType;
    private        LibDefines.ScratcherDispEnum scratcherDisp;

    /**
     * Which confirm dialog a tapped row opens; LEGACY is InProgOfferConfirmDialogUtil.
     */
    public enum DialogType {
        LEGACY
    }


    public InProgressOfferAdapter(DialogType dialogType, LibDefines.ScratcherDispEnum scratcherDisp, Context context, List<OfferInProgressData> offers) {
        this.dialogType = dialogType;
        this.scratcherDisp = scratcherDisp;
        this.context = context;
        // The progress dialog is built once per adapter, with the loading message taken from
        // resources.
        progressDialog = ProgViewUtil.initProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.process_loading));
        this.offers = offers;
    }

    public static void initInProgOfferView(RelativeLayout rootLayout, final OfferInProgressData offer,final Context context) {
        rootLayout.setVisibility(View.VISIBLE);
        PackageManager packageManager = context.getPackageManager();
        // The package lookup feeds both the title and the image helper, so it is done once here.
        PackageInfo packageInfoNullable = DeviceUtil.findPackageOnDevice2(offer.packageName,packageManager);

        String title = offer.getTitle(packageManager,packageInfoNullable);
        ((TextView) rootLayout.findViewById(R.id.offer_inprog_title)).setText(title);
        ((TextView) rootLayout.findViewById(R.id.offer_inprog_desc)).setText(offer.desc);
        ((TextView) rootLayout.findViewById(R.id.offer_inprog_date)).setText(offer.dateStr);
        ((TextView) rootLayout.findViewById(R.id.offer_inprog_up_to)).setVisibility(View.GONE);
        rootLayout.findViewById(R.id.progress_bar_container).setVisibility(View.GONE);

        /**
         * handle points
         */
        View pointsContainer = rootLayout.findViewById(R.id.offer_inprog_points_container);
        TextView pointsTV = (TextView) rootLayout.findViewById(R.id.offer_inprog_points);
        // A null points string hides the whole points container, and a non-null one shows it with
        // the text; rows are reused, so both branches set visibility explicitly.
        if( offer.pointsStr == null){
            pointsContainer.setVisibility(View.GONE);
        }else{
            pointsContainer.setVisibility(View.VISIBLE);
            pointsTV.setText(offer.pointsStr);
        }
        
        TextView bonus_msg_tv = (TextView) rootLayout.findViewById(R.id.offer_inprog_bonus_txt);
        // The bonus message follows the same rule and is hidden when null.
        if( offer.bonusPointsMsg == null){
            bonus_msg_tv.setVisibility(View.GONE);
        }else{
            bonus_msg_tv.setVisibility(View.VISIBLE);
            bonus_msg_tv.setText(offer.bonusPointsMsg);
        }

        // The offer type derived from the package decides how handleDisplayInProgImg shows the
        // icon.
        InProgOfferUtil.InprogOfferType inprogOfferType = InProgOfferUtil.determineType(offer.packageName,context);
        InProgOfferUtil.handleDisplayInProgImg(
                (ImageView) rootLayout.findViewById(R.id.offer_inprog_img),
                inprogOfferType,
                offer.iconUrl,
                packageManager,
                packageInfoNullable,
                context
        );

        // A new listener per bind captures this row's offer, so a recycled row opens the dialog
        // for the offer it now shows.
        View.OnClickListener listener = new OfferClickListener(offer, context);
        MyUtil.enableButton(rootLayout,listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is then never called.
        return (offers == null) ? 0 : offers.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, final int i) {
        final OfferInProgressData offer = offers.get(i);
        itemViewHolder.itemLayout.setVisibility(View.VISIBLE);
        initInProgOfferView(itemViewHolder.itemLayout,offer,context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId,parent,false);
        return new ItemViewHolder(itemView);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be a RelativeLayout, or this cast throws
            // ClassCastException.
            itemLayout = (RelativeLayout) itemView;
        }
    }
}
