/*
 * Builds a static city table from a bundled JSON array asset and serves lookups by id, iso code
 * and display name. getCityById and getCities call loadCities whenever their collection is null or
 * empty. loadCities drops both collections and refills them together in file order, so the map and
 * the list hold the same City objects. A child's fullName comes from its parent's name, so each
 * parent must appear in the asset before its children.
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

@NBSInstrumented
public class City implements Comparable<City>, Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int parentId;
	public String name;
	public String iso;
	public String fullName;
	public String tag;

	/**
	 * Returns an empty string when no city has this id.
	 */
	public static String getIsoCode(int id) {
		City city = getCityById(id);
		if (city != null)
			return city.iso;
		return "";
	}

	private boolean isTopLevel() {
		return parentId == 0;
	}

	@Override
	public int compareTo(City another) {
		return another.id > this.id ? -1 : 1;
	}

	private static void loadCities() {
		if (cityById != null) {
			cityById.clear();
			cityById = null;
		}
		if (cities != null) {
			cities.clear();
			cities = null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = KKCommonApplication.getInstance()
					.getResources().getAssets().open("kktv/city_new.dat");
			// The whole asset is read in one call sized by available(). Any exception here is only
			// printed, and parsing goes on with whatever sb holds.
			byte[] buf = new byte[is.available()];
			is.read(buf);
			is.close();

			sb.append(new String(buf, "UTF-8"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONArray cityArray = NBSJSONArrayInstrumentation.init(sb.toString());
			int size = cityArray.length();
			cityById = new HashMap<Integer, City>();
			cities = new ArrayList<City>();
			for (int i = 0; i < size; i++) {
				JSONObject cityObj = (JSONObject) cityArray.get(i);
				City city = new City();
				city.id = cityObj.getInt("id");
				city.name = cityObj.getString("name");
				city.iso = cityObj.getString("iso");
				city.parentId = cityObj.getInt("parent_id");
				// Example: a city with parent_id 5 gets as fullName the name of the city with id
				// 5, taken from the entries already put in the map.
				if (city.parentId != 0) {
					city.fullName = cityById.get(city.parentId).name;
				} else {
					city.fullName = city.name;
				}
				if (cityObj.has("tag")) {
					city.tag = cityObj.getString("tag");
				}
				cityById.put(city.id, city);
				cities.add(city);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static City getCityById(int cityId) {
		if (cityById == null || cityById.isEmpty()) {
			loadCities();
		}
		// The sign of the id is dropped, so -12 and 12 find the same city.
		return cityById.get(Math.abs(cityId));
	}

	private static ArrayList<City> cities;
	private static HashMap<Integer, City> cityById;

	public static List<City> getCities() {
		if (cities == null || cities.isEmpty()) {
			loadCities();
		}
		return cities;
	}

	/**
	 * Top-level cities, and any city when noPrefix is true, give just the name. Other cities give
	 * the parent name, a space, then the name; for example, parent "A" and city "B" give "A B".
	 */
	public static String getCityName(int id, boolean noPrefix) {
		City city = getCityById(id);
		if (city != null) {
			if (city.isTopLevel()) {
				return city.name;
			} else if (noPrefix) {
				return city.name;
			} else {
				return city.fullName + " " + city.name;
			}
		}

		return "";
	}
}
