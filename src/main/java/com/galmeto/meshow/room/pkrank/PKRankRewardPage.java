/*
 * Pairs a PKRankPlaceholderPage data model with a PKRankRewardUi view. Both are created lazily and
 * reused. On each pause the model gets the context again, but its initContext runs only once until
 * onActivityDestroy clears the flag. User ids selected in the UI are passed on to an
 * OnUserSelectedListener.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.goldtask.AbstractTaskPage;
import com.galmeto.meshow.room.R;

public class PKRankRewardPage extends AbstractTaskPage<PKRankPlaceholderPage, PKRankRewardUi> {
    private Context context;
    private OnUserSelectedListener rewardListener;

    public PKRankRewardPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void pause(){
        // The context is set again on every call; initContext runs only on the first call after
        // creation or after a destroy.
        DebugLog.warn("dev", "PKRankRewardPage---onPageSelected");
        if (null != dataModel) {
        	dataModel.setContext(context);
        	if(!initialized){
        		dataModel.initContext(context);
        		initialized = true;
        	}
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clearing the flag lets the next pause call initContext again.
        initialized = false;
    }

    @Override
    protected PKRankPlaceholderPage createDataModel() {
        // Reuses an existing model; the listener it gets is an empty implementation.
        if(null == dataModel){
        	dataModel = new PKRankPlaceholderPage();
        	dataModel.setListener(new PKRankPlaceholderPage.PlaceholderListener() {
        	});
        }
        return dataModel;
    }
    
    /**
     * The UI callback reads this field at click time, so it can be set before or after the content
     * is created.
     */
    public void setRewardListener(OnUserSelectedListener listener) {
        rewardListener = listener;
    }
    
    public void onRewardUserClicked(long userId) {}
    
    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_pk_rank_reward_layout, null);
    }

    @Override
    protected PKRankRewardUi createContent(View view) {
        // Created only once; its user-id callback is forwarded to rewardListener when one is set.
        if(null == pageContent){
        	pageContent = new PKRankRewardUi(context, view);
            pageContent.setListener(new PKRankRewardUi.OnUserIdClickListener() {
                @Override
                public void onUserSelected(long userId) {
                    if (rewardListener != null) {
                        rewardListener.onUserSelected(userId);
                    }
                }
            });
        }
        return pageContent;
    }
    
    public interface OnUserSelectedListener {
        public void onUserSelected(long userId);
    }
}
