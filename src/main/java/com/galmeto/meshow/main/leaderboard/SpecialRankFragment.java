/*
 * Creates a LeaderboardFragment that carries its "TYPE" argument and then sets rankMode to 8.
 */
package com.galmeto.meshow.main.leaderboard;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class SpecialRankFragment extends LeaderboardFragment {
    public static SpecialRankFragment newInstance(int type) {
        SpecialRankFragment leaderboardFragment = new SpecialRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        leaderboardFragment.setArguments(bundle);
        return leaderboardFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so it replaces any value the parent's onCreate set.
        rankMode = 8;
    }
}
