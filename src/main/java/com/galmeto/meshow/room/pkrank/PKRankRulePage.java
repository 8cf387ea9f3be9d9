/*
 * Pairs a PKRankRuleModel with a PKRankRuleUi view and creates each lazily, once. On pause it sets
 * up the UI's web view once, and onActivityDestroy resets the flag so the next pause sets it up
 * again.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.goldtask.AbstractTaskPage;
import com.galmeto.meshow.room.R;

public class PKRankRulePage extends AbstractTaskPage<PKRankRuleModel, PKRankRuleUi> {
    private Context context;

    public PKRankRulePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void pause(){
        DebugLog.warn("dev", "PKRankRulePage---onPageSelected");
        // If pause runs before the content exists, the flag stays false, so a later pause still
        // sets up the web view.
        if(!initialized && null != pageContent){
        	pageContent.initWebView();
        	initialized = true;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Lets the next pause set up the web view again.
        initialized = false;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_pk_rank_rule_layout, null);
    }

    @Override
    protected PKRankRuleModel createDataModel() {
        if(null == dataModel){
        	dataModel = new PKRankRuleModel();
        }
        return dataModel;
    }
    

    @Override
    protected PKRankRuleUi createContent(View view) {
        if(null == pageContent){
        	pageContent = new PKRankRuleUi(context, view);
        }
        return pageContent;
    }

}
