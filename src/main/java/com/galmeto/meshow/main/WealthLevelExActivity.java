/*
 * Shows a list explaining wealth levels. loadLevels pairs two string arrays by index into
 * WealthLevelItem objects. initViews binds a RebateInfoAdapter to the list view and posts the
 * items to it on the main looper, so they are added after onCreate finishes. loadLevels runs
 * first, so levelItems is set by the time the posted task reads it.
 */
package com.galmeto.meshow.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.struct.WealthLevelItem;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

/**
 * The lifecycle overrides only wrap their super calls with NBS instrumentation begin and end
 * calls.
 */
@NBSInstrumented
public class WealthLevelExActivity extends BaseActivity{
  private ListView levelListView;
  private RebateInfoAdapter levelAdapter;
  private Handler handler;
  private ArrayList<WealthLevelItem> levelItems;
  private WealthLevelItem levelItem;
  private String[] levelNames;
  private String[] levelNumbers;

  /**
   * Entry i of the level-number array becomes the item's level, and entry i of the name array
   * becomes its name. When the two arrays differ in length, no items are built and the list stays
   * empty.
   */
  private void loadLevels(){
      levelItems = new ArrayList<>();
      levelNames = getResources().getStringArray(R.array.wealth_level_ex_list);
      levelNumbers = getResources().getStringArray(R.array.wealth_level_lv_list);
      if(levelNames.length == levelNumbers.length){
          for(int i=0; i<levelNames.length; i++){
              levelItem = new WealthLevelItem();
              levelItem.setName(levelNames[i]);
              levelItem.setLevel(levelNumbers[i]);
              levelItems.add(levelItem);
          }
      }
    }
  private void initViews(){
      initTitleBar(getString(R.string.kk_wealth_level_Explanation));
      levelListView = (ListView) findViewById(R.id.kk_wealth_lv_ex_listview);
      levelAdapter = new RebateInfoAdapter(this);
      levelListView.setAdapter(levelAdapter);
      handler = new Handler(getMainLooper());
      // Runs after the current main-thread message, that is, after onCreate returns. addItems
      // receives the whole list, and refresh updates the view.
      handler.post(new Runnable() {
        @Override public void run() {
            levelAdapter.addItems(levelItems, true);
            levelAdapter.refresh();
          }
      });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
      NBSTraceEngine.startTracing(WealthLevelExActivity.class.getName());
      super.onCreate(savedInstanceState);
    setContentView(R.layout.kk_activity_wealth_level_ex);
      loadLevels();
      initViews();
      
      NBSAppInstrumentation.activityCreateEndIns();
  }
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WealthLevelExActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WealthLevelExActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WealthLevelExActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WealthLevelExActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WealthLevelExActivity.class.getName());
        super.onStop();
    }
}
