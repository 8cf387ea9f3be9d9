/*
 * Loads the country list from a bundled JSON asset into static fields shared by every caller.
 * getCountries runs loadCountries whenever the list is null or empty. Loading drops the old list
 * and map, reads the asset text, and builds one CountryCode per JSON object into both the list and
 * a map keyed by num.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.KKCommonApplication;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家信息
 *
 */
@NBSInstrumented
public class CountryCode implements Serializable {
    /**国家名*/
    public String fullName;
    /**国家ID*/
    public int num;
    /**区域*/
    public String code;
    /**国家标签*/
    public String tag;
    /**
     * Keyed by num; with a duplicate num the map keeps the last row while the list keeps both.
     */
    private static HashMap<Integer, CountryCode> countriesByNum;
    /**国家列表*/
    public static List<CountryCode> countries;

    /**
     * 获取国家区号列表
     * @return
     */
    public static List<CountryCode> getCountries() {
        // An empty result, such as one from an empty or unreadable asset, makes every later call
        // load again.
        if (countries == null || countries.isEmpty()) {
            loadCountries();
        }
        return countries;
    }

    private static void loadCountries() {
        if (countriesByNum != null) {
            countriesByNum.clear();
            countriesByNum = null;
        }
        if (countries != null) {
            countries.clear();
            countries = null;
        }

        StringBuilder sb = new StringBuilder();
        InputStream is;

        try {
            is = KKCommonApplication.getInstance().getResources().getAssets().open("kktv/country_code.dat");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            sb.append(new String(buffer, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If parsing fails, the list and map stay null, because both were cleared above and
            // are only assigned after this line, so getCountries returns null.
            JSONArray codes = NBSJSONArrayInstrumentation.init(sb.toString());
            JSONObject temp;
            CountryCode cc;

            final int length = codes.length();

            countriesByNum = new HashMap<Integer, CountryCode>();
            countries = new ArrayList<CountryCode>();
            for (int i = 0; i < length; i++) {
                temp = (JSONObject) codes.get(i);
                cc = new CountryCode();
                // A row missing full_name, num or s_code throws out of the loop, and the rows
                // already added are kept.
                cc.fullName = temp.getString("full_name");
                cc.num = temp.getInt("num");
                cc.code = temp.getString("s_code");
                if (temp.has("tag")) {
                    cc.tag = temp.getString("tag");
                }
                countriesByNum.put(cc.num, cc);
                countries.add(cc);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
