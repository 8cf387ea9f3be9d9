/*
 * Shows the same ranking as LeaderboardFragment with rankMode 1, so the header level icon comes
 * from richLevel and mode 1 is sent with the request.
 */
package com.galmeto.meshow.main.leaderboard;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class RichLeaderboardFragment extends LeaderboardFragment {
    public static RichLeaderboardFragment newInstance(int type) {
        RichLeaderboardFragment fragment = new RichLeaderboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, before onActivityCreated triggers the first load.
        rankMode = 1;
    }
}
