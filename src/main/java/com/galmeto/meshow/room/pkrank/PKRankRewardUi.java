/*
 * Binds the reward layout: a list of ranked rewards, a season name, a gold pool text and a prompt
 * panel. The prompt icon shows the panel and a tap on the body hides it. Clicks in the list reach
 * OnUserIdClickListener with only the user id. onInit clears the texts and empties the list.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.goldtask.GoldTaskViewBase;
import com.galmeto.meshow.room.R;

public class PKRankRewardUi extends GoldTaskViewBase {
    private Context context;
    private RecyclerView rewardRecycler;
    private PKRankRewardAdapter rewardAdapter;
    private LinearLayout bodyLayout;
    private ImageView promptIcon;
    private LinearLayout promptContent;
    private TextView seasonNameTv;
    private TextView goldPoolTv;
	/**
	 * Stays null until setListener is called; the adapter callback checks it on each click.
	 */
	private OnUserIdClickListener listener;

    public PKRankRewardUi(Context context, View view) {
        super(context, view);
        this.context = context;
        initViews();
   }

    private void clearTexts() {
        seasonNameTv.setText("");
        goldPoolTv.setText("");
    }

    /**
     * Runs from the constructor, so every view field is set before onInit or clearTexts can use
     * it.
     */
    private void initViews() {
		bodyLayout = (LinearLayout) findView(R.id.body_ll);
        promptIcon = (ImageView) findView(R.id.prompt_iv);
        promptContent = (LinearLayout) findView(R.id.prompt_content);
        seasonNameTv = (TextView) findView(R.id.season_name);
        goldPoolTv = (TextView) findView(R.id.gold_pool);
        TextView emptyTv = (TextView) findView(R.id.empty_tv);


        rewardRecycler = (RecyclerView) findView(R.id.pk_rank_reward_rv);
        rewardRecycler.setItemAnimator(new DefaultItemAnimator());
        rewardRecycler.setLayoutManager(new LinearLayoutManager(context));
        rewardAdapter = new PKRankRewardAdapter(context);
        rewardAdapter.setOnContributionClickListener(new PKRankRewardAdapter.OnContributionClickListener() {
            @Override
            public void onContributionClicked(long userId, String portrait) {
                if (listener != null) {
                    listener.onUserSelected(userId);
                }
            }
        });
        rewardRecycler.setAdapter(rewardAdapter);

        // The icon only shows the prompt; hiding it is left to the body tap handler below.
        promptIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptContent.setVisibility(View.VISIBLE);
            }
        });
        bodyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptContent.getVisibility() == View.VISIBLE) {
                    promptContent.setVisibility(View.GONE);
                }
            }
        });
	}
    
	public void setListener(OnUserIdClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onInit(){
		super.onInit();
        // Clears the season and gold pool texts and empties the adapter's list, so a
        // re-initialised page starts blank.
        clearTexts();
        if (rewardAdapter != null) {
            rewardAdapter.clear();
        }
	}

    public interface OnUserIdClickListener {
        public void onUserSelected(long userId);
    }
}
