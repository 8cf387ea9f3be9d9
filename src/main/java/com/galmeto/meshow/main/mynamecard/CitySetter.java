/*
 * Two-level city picker. groupCities splits City.getCities() into top-level entries (parentId 0)
 * and lists of children keyed by parentId. Only the top level is then sorted. CityListAdapter
 * shows top-level cities as bold groups and their children as indented rows. Each child row
 * carries its City as a tag, and onChildClick uses that tag to return the picked City under
 * "cityId" before finishing. The back arrow and the back key finish without setting a result.
 * onDestroy empties and drops both collections.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 城市选择界面
 */
@NBSInstrumented
public class CitySetter extends ExpandableListActivity {
    private ArrayList<City> cities;
    /**
     * Maps a parent's id to its children, kept in the order City.getCities() yields them. Only the
     * top-level list is sorted.
     */
    private SparseArray<ArrayList<City>> citiesByParent;
    private CityListAdapter cityAdapter;

    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.insertNormalPage(this, "73", "97");
    }
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CitySetter.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_meshow_namecard_city_setter);
        TextView tv_title = (TextView) findViewById(R.id.kk_title_text);
        tv_title.setText(R.string.kk_city_set);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                StatisticsReporter.insertNormalPage(CitySetter.this, "73", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        // init city data
        cities = new ArrayList<>();
        citiesByParent = new SparseArray<>();

        // Grouping has to run before the sort so the sort sees every top-level city.
        // Collections.sort compiles here, so City is Comparable, and child lists keep their source
        // order.
        groupCities();
        Collections.sort(cities);

        cityAdapter = new CityListAdapter();
        // The adapter keeps references to these same two collections rather than copies, so
        // clearing either one on either side empties it for both.
        cityAdapter.setData(cities, citiesByParent);
        setListAdapter(cityAdapter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected void onDestroy() {
        super.onDestroy();

        // The adapter shares the activity's collections, so clearing through the adapter already
        // empties them. The clears below then act on lists that are already empty.
        if (cityAdapter != null) {
            cityAdapter.clearData();
        }
        cityAdapter = null;

        if (cities != null) {
            cities.clear();
        }
        cities = null;

        if (citiesByParent != null) {
            citiesByParent.clear();
        }
        citiesByParent = null;
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CitySetter.class.getName());
        super.onResume();

        StatisticsReporter.insertNormalPage(this, "73", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * A city with parentId 0 becomes a group. Any other city goes into the list at its parentId,
     * which is created on first use. For example, two cities with parentId 5 end up in one list at
     * key 5.
     */
    private void groupCities() {
        for (City city : City.getCities()) {
            if (city.parentId == 0) {
                cities.add(city);
            } else {
                if (citiesByParent.get(city.parentId) == null) {
                    citiesByParent.put(city.parentId, new ArrayList<>());
                }

                citiesByParent.get(city.parentId).add(city);
            }
        }
    }

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        Intent intent = new Intent();
        City city  = (City) v.getTag();
        // Although the key is "cityId", the extra carries the whole City object, which is the tag
        // getChildView set.
        intent.putExtra("cityId",city);

        setResult(RESULT_OK,intent);
        finish();

        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    class CityListAdapter extends BaseExpandableListAdapter {
        private ArrayList<City> cities = new ArrayList<>();
        private SparseArray<ArrayList<City>> citiesByParent;

        public CityListAdapter() {

        }

        void setData(ArrayList<City> cities, SparseArray<ArrayList<City>> citiesByParent) {
            // A null list is ignored. The adapter then keeps its empty list, and the map stays
            // null.
            if (cities == null) return;

            this.cities = cities;
            this.citiesByParent = citiesByParent;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A group's children are found by using that group city's id as the key into
            // citiesByParent. A child therefore shows up only under the group whose id equals its
            // parentId.
            int cityId = cities.get(groupPosition).id;
            return citiesByParent.get(cityId).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are simply positions, while hasStableIds reports true.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = createItemView(true);
            }

            City childCity = (City) getChild(groupPosition, childPosition);
            // The tag is how onChildClick later knows which City the tapped row shows.
            convertView.setTag(childCity);
            ((TextView) convertView).setText(childCity.name);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int cityId = cities.get(groupPosition).id;
            return citiesByParent.get(cityId).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return cities.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return cities.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createItemView(false);
            }

            ((TextView) convertView).setText(((City) getGroup(groupPosition)).name);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        void clearData() {
            if (cities != null) {
                cities.clear();
            }
            cities = null;

            if (citiesByParent != null) {
                citiesByParent.clear();
            }
            citiesByParent = null;
        }

        public TextView createItemView(boolean isChild) {

            // Row height is 100 raw pixels, while the left padding below is scaled by
            // CommonConfig.density. At density 3, children get 120 px of padding and groups get 90
            // px.
            AbsListView.LayoutParams lp_tv = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
            TextView tv = new TextView(CitySetter.this);
            tv.setId(R.id.city_setter_list_item);
            tv.setTextSize(14);
            tv.setTextColor(Color.BLACK);
            tv.setLayoutParams(lp_tv);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // Children are indented further than groups. Groups are bold instead.
            if (isChild) {
                tv.setPadding((int) (40 * CommonConfig.density), 0, 0, 0);
            } else {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setPadding((int) (30 * CommonConfig.density), 0, 0, 0);
            }

            return tv;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The NBS calls here and below only report lifecycle and key events to the instrumentation
        // agent around the call to super.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CitySetter.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CitySetter.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CitySetter.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CitySetter.class.getName());
        super.onStop();
    }
}
