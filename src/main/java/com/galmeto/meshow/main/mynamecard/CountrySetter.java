/*
 * Lets the user pick one entry from City.getCities(). Each list row shows a flag, a name and a
 * selection mark. A header shows the current choice, and the commit button carries the chosen City
 * as its tag. The starting choice comes from the "cityId" extra, or from the stored city id if
 * that extra is absent. When the "save" extra is true, back and the back arrow send a profile
 * update through HttpManager2 and stay open until the 10005002 event arrives on EventBus2. That
 * event stores the city id and finishes. Without "save", back and the back arrow close at once.
 * Commit always finishes.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.base.BaseItemAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;
import java.util.Locale;

/**
 * 国家选择界面
 */
@NBSInstrumented
public class CountrySetter extends BaseActivity implements EventBus2.CountryListener {
    /** 当前选中国家 */
    private int selectedIndex;
    /**
     * Zero means nothing is selected yet. It is set only by selectCity. selectedIndex decides
     * which row shows the selection mark.
     */
    private int selectedCityId;
    /** 国家列表 */
    private List<City> countries;
    /** 国家列表Adapter */
    private CountryListAdapter countryAdapter;
    /** 确认按钮 */
    private View commitButton;
    /** 国家旗帜 */
    private ImageView flagImage;
    /** 国家名字 */
    private TextView nameText;

    /**
     * This token is returned by register, and onDestroy needs it to unregister.
     */
    private String listenerToken;

    /**
     * onEvent compares this extra with LoadingNew's simple class name to decide whether to reopen
     * MainActivity.
     */
    public static String LOGIN_FROM_KEY = "loginFrom";

    @Override
    public void onBackPressed() {
        // Passing null makes saveSelection send the stored city id, not the pending choice. In
        // save mode the screen does not close here; it closes when the update event arrives.
        if (!saveSelection(null)){
            super.onBackPressed();
        }
        StatisticsReporter.insertNormalPage(this, "73", "97");
    }

    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CountrySetter.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_namecard_country_setter);

        // Registration comes before any update can be sent, so the 10005002 reply reaches onEvent.
        // onDestroy unregisters it.
        listenerToken = EventBus2.getInstance().register(this);

        TextView tv_title = (TextView) findViewById(R.id.kk_title_text);
        tv_title.setTextSize(15);
        tv_title.setText(R.string.kk_country_set);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!saveSelection(null)){
                    finish();
                }
                StatisticsReporter.insertNormalPage(CountrySetter.this, "73", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        commitButton = findViewById(R.id.commit_btn);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                // With a selection and "save" false, this returns selectedCityId. With a selection
                // and "save" true, saveSelection sends an update for the tagged city. Without a
                // selection it returns the first entry's id and sends an update with it.
                if (selectedCityId != 0) {
                    if (!saveSelection((City) v.getTag())) {
                        intent.putExtra("cityId",selectedCityId);
                        setResult(RESULT_OK,intent);
                    }
                } else{
                    // With no selection, the result and the profile update both use the first
                    // entry in the list.
                    intent.putExtra("cityId",countries.get(0).id);
                    setResult(RESULT_OK,intent);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setNickname(AppSettings.getInstance().getNickname());
                    userInfo.setGender(AppSettings.getInstance().getGender());
                    userInfo.setCityId(countries.get(0).id);
                    HttpManager2.getInstance().updateMyProfileEx(userInfo);
                }
                // The screen finishes on every commit path, even right after sending an update, so
                // in that case it does not wait for the event.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        flagImage = (ImageView) findViewById(R.id.country_img);
        nameText = (TextView) findViewById(R.id.country_name);
        // 初始化列表
        countries = City.getCities();
        countryAdapter = new CountryListAdapter(this);
        countryAdapter.addItems(countries, true);
        ((ListView) findViewById(R.id.list_view)).setAdapter(countryAdapter);
        ((ListView) findViewById(R.id.list_view)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                // countries is null after onDestroy, so a late click does nothing.
                if (countries == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                City city = countries.get(i);
                if (city != null) {
                    // An entry with id 0 cannot be picked, which keeps selectedCityId at 0 meaning
                    // "none".
                    if (city.id == 0) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    selectCity(city);
                    // selectCity does not touch selectedIndex, so it is set here, and the redraw
                    // then moves the selection mark.
                    selectedIndex = i;
                    countryAdapter.notifyDataSetChanged();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // 当前选中国家
        int cityId = getIntent().getIntExtra("cityId",AppSettings.getInstance().getCityId());

        // For example, an id of -12 is looked up as 12.
        cityId = Math.abs(cityId);  //防止有负数出现
        // If no entry matches, nothing is selected and selectedCityId stays 0. Commit then falls
        // back to the first entry.
        for (City city : countries) {
            if (cityId == city.id) {
                selectCity(city);
                // indexOf finds the same object that was matched, so this is its row position.
                selectedIndex = countries.indexOf(city);
                break;
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        countryAdapter = null;
        countries = null;

        if (listenerToken != null) {
            EventBus2.getInstance().unregister(listenerToken);
            listenerToken = null;
        }
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CountrySetter.class.getName());
        super.onResume();

        StatisticsReporter.insertNormalPage(this, "73", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 选中指定国家
     * 
     * @param city
     */
    private void selectCity(City city) {
        // Updates the header, the commit button's tag and selectedCityId. The tag is what commit
        // hands to saveSelection.
        flagImage.setImageResource(getFlagResId(this, city.iso));
        nameText.setText(city.name);
        commitButton.setTag(city);
        selectedCityId = city.id;

    }

    /**
     * 保存城市
     */
    private boolean saveSelection(City city) {
        // The "save" extra defaults to false. The return value tells callers whether an update was
        // sent, and so whether to stay open. A null city sends the stored city id.
        boolean needSave = getIntent().getBooleanExtra("save", false);
        if (needSave){
            UserInfo userInfo = new UserInfo();
            userInfo.setNickname(AppSettings.getInstance().getNickname());
            userInfo.setGender(AppSettings.getInstance().getGender());
            userInfo.setCityId(city == null ? AppSettings.getInstance().getCityId() : city.id);
            HttpManager2.getInstance().updateMyProfileEx(userInfo);
        }
        return needSave;
    }



    /** 国家列表Adapter */
    class CountryListAdapter extends BaseItemAdapter<City> {

        public CountryListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A holder is made only when a new row is inflated, and recycled
            // rows read it back from the tag.
            CountryViewHolder holder = null;
            if (null == convertView) {
                holder = new CountryViewHolder();
                convertView = LayoutInflater.from(CountrySetter.this).inflate(R.layout.kk_meshow_namecard_country_setter_list_item, parent,
                        false);
                holder.stateImage = (ImageView) convertView.findViewById(R.id.state_img);
                holder.flagImage = (ImageView) convertView.findViewById(R.id.country_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.country_name);
                convertView.setTag(holder);
            } else {
                holder = (CountryViewHolder) convertView.getTag();
            }
            if (items != null) {
                City region = items.get(position);
                if (region != null) {
                    // The mark compares this row's position with selectedIndex, so it appears on
                    // only one row.
                    holder.stateImage.setImageResource(selectedIndex == position ? R.drawable.kk_country_setter_sel
                            : R.drawable.kk_report_type_none);
                    int flagResId = getFlagResId(CountrySetter.this, region.iso);
                    // Only positive ids are applied. getIdentifier gives 0 for a name it cannot
                    // find, and getFlagResId returns -1 after an exception.
                    if (flagResId > 0) {
                        holder.flagImage.setImageResource(flagResId);
                    }
                    holder.nameText.setText(region.name);
                }
            }

            return convertView;
        }

        /** 国家UI类 */
        class CountryViewHolder {
            /** 状态图片 */
            ImageView stateImage;
            /** 国家旗帜 */
            ImageView flagImage;
            /** 国家名字 */
            TextView nameText;
        }

    }

    /**
     * Builds a drawable name from "flag_" plus the iso code lower-cased in the English locale, so
     * "US" becomes "flag_us". That name is looked up in the app's own package. Any exception, such
     * as a null code, is caught and gives -1.
     */
    private int getFlagResId(Context context, String flag) {
        int resId = -1;
        try {
            resId = context.getResources().
                    getIdentifier("flag_" + flag.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    @Override
    public void onEvent(MessageEvent event) {
        DebugLog.info(BaseActivity.TAG, "onMsg->" + event.getCode());
        switch (event.getCode()) {
            // Only a zero result code with a non-zero city id updates the stored city id. The
            // branch then finishes on any result, and first reopens MainActivity on "live" when
            // launched from LoadingNew.
            case 10005002:
                if (event.getResultCode() == 0) {
                    // The event data is assumed to be a UserInfo. A city id of 0 leaves the stored
                    // value unchanged.
                    UserInfo userInfo = (UserInfo) event.getData();
                    if (userInfo.getCityId()!=0){
                        AppSettings.getInstance().setCityId(userInfo.getCityId());
                    }
                }
                if (TextUtils.equals(getIntent().getStringExtra(LOGIN_FROM_KEY), LoadingNew.class.getSimpleName())){
                    Intent intent = new Intent(CountrySetter.this, MainActivity.class);
                    intent.putExtra("Fragment", "live");
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CountrySetter.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CountrySetter.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CountrySetter.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CountrySetter.class.getName());
        super.onStop();

    }
}
