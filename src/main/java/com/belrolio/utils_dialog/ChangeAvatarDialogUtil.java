package com.belrolio.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.elderex.app.R;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;

/**
 * The avatar picker of the profile: the photo choices in a grid, the current one marked; save
 * hands the picked one to the response.
 */
public class ChangeAvatarDialogUtil {

    private ChangeAvatarDialogUtil() {}

    public interface IResponse {
        void onSave(String newPhotoUrl);
    }

    /**
     * A null list shows an empty grid. Save with nothing picked, or with the current photo picked,
     * only closes the dialog.
     */
    public static void showChangeAvatar(final String currentPhotoUrl, final ArrayList photoUrlList, final Context context, final IResponse response) {
        final ArrayList choices = photoUrlList != null ? photoUrlList : new ArrayList();
        // A one-element array, so the adapter and the listeners can share and change the pick. It
        // starts at the current photo, so that one is marked first.
        final String[] picked = new String[]{currentPhotoUrl};

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_avatar, null);
        final GridView gridView = (GridView) view.findViewById(R.id.avatar_choice_grid);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return choices.size();
            }

            @Override
            public Object getItem(int position) {
                return choices.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, as the list stays the same while the dialog is
                // open.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_avatar_choice, parent, false);
                String url = (String) choices.get(position);
                ImageView avatarView = (ImageView) itemView.findViewById(R.id.avatar_choice_img);
                ImageUtil.displayImage1(url, avatarView, R.drawable.img_profile_default, context);
                // The mark is recomputed each time a row is bound, so a reused row never keeps an
                // old one.
                itemView.setSelected(url.equals(picked[0]));
                return itemView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, itemView, position, id) -> {
            picked[0] = (String) choices.get(position);
            // Redraws the rows so the mark moves to the new pick.
            adapter.notifyDataSetChanged();
        });

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setOnClickListener(v -> alertDialog.dismiss());
        Button saveBtn = (Button) view.findViewById(R.id.dialog_ok_btn);
        saveBtn.setOnClickListener(v -> {
            alertDialog.dismiss();
            // Only a changed pick reaches onSave: with current "a" and "b" picked, onSave("b");
            // with "a" picked, nothing is called.
            if (picked[0] != null && !picked[0].equals(currentPhotoUrl)) {
                response.onSave(picked[0]);
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }
}
