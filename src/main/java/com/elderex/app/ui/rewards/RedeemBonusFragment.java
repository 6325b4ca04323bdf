/*
 * Shows a bonus screen whose points, title and description come from string arguments, and plays a
 * new-reward sound each time the view is created. Tapping OK opens the rewards activity and
 * finishes the hosting one.
 */
package com.elderex.app.ui.rewards;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.util.AudioUtil;

public class RedeemBonusFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.giftcard_redeem_bonus_fragment, container, false);

        // set title, description, and bonus
        Bundle infoBundle = getArguments();
        // The caller must put all three strings under these keys; for a missing key getString
        // returns null.
        String title = infoBundle.getString("redeem_bonus_title");
        String desc = infoBundle.getString("redeem_bonus_msg");
        String points = infoBundle.getString("plus_points_str");

        TextView tv = (TextView) rootView.findViewById(R.id.bonus_points);
        tv.setText(points);

        tv = (TextView) rootView.findViewById(R.id.bonus_title);
        tv.setText(title);

        tv = (TextView) rootView.findViewById(R.id.bonus_desc);
        tv.setText(desc);

        Button btn = (Button) rootView.findViewById(R.id.bonus_ok_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rewards screen with argument 1, then finishes the hosting activity so
                // Back does not lead to this bonus screen.
                RewardsActivity.startRewardsActivity(1, getActivity());
                getActivity().finish();
            }
        });
        // Runs on every onCreateView, so recreating the view plays the sound again.
        AudioUtil.playNewRewardNotice(getActivity());
        return rootView;
    }
}
