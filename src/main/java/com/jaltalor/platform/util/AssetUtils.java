/*
 * Reads a text asset into one string and turns the province JSON asset into picker columns.
 * AddressData loads the asset through readAssetFile, parses it with GsonHelper into ProvinceItem
 * objects, then walks each province and its cities to build per-province name lists; ProvinceItem
 * and CityItem serve as the Gson targets.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 资源工具类
 */
public class AssetUtils {
    /**
     * Lines are appended without separators, so an asset with lines "a" and "b" comes back as
     * "ab"; on an IOException the trace is printed and whatever was read so far, possibly "", is
     * returned.
     */
    public static String readAssetFile(Context context, String assetName) {
        StringBuilder result = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(assetName)));
            String readLine;
            while ((readLine = reader.readLine()) != null) {
                result.append(readLine);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Builds picker data from jaltalor_province.json: provinces, each province's city names, and each
     * city's area names.
     */
    public static class AddressData {
        private final List<List<String>> cityNames = new ArrayList<>();
        private final List<List<List<String>>> areaNames = new ArrayList<>();
        private List<ProvinceItem> provinces;

        public AddressData(Context context) {
            String jsonData = AssetUtils.readAssetFile(context, "jaltalor_province.json");
            provinces = GsonHelper.fromJsonArray(jsonData, ProvinceItem.class);
            // A null parse result leaves an empty province list and empty name lists instead of
            // failing.
            if (provinces == null) {
                provinces = new ArrayList<>();
                return;
            }
            for (ProvinceItem provinceItem : provinces) {
                List<String> citys = new ArrayList<>();
                List<List<String>> areas = new ArrayList<>();
                // Each province must carry a city list, since getCity() is iterated without a null
                // check.
                for (ProvinceItem.CityItem city : provinceItem.getCity()) {
                    citys.add(city.getName());
                    List<String> cityAreas = new ArrayList<>();
                    // A city without areas gets a single "" entry so every city contributes a
                    // non-empty area column.
                    if (city.getArea() == null || city.getArea().size() == 0) {
                        cityAreas.add("");
                    } else {
                        for (String area : city.getArea()) {
                            cityAreas.add(area);
                        }
                    }
                    areas.add(cityAreas);
                }
                // A province with exactly one city stores that city's area names in place of the
                // city list; example: one city with areas "a" and "b" gives ["a", "b"] here, while
                // two cities give their two names.
                cityNames.add(citys.size() == 1 ? areas.get(0) : citys);
                areaNames.add(areas);
            }
        }

        public List<ProvinceItem> getProvinces() {
            return provinces;
        }

        public List<List<String>> getCityNames() {
            return cityNames;
        }
    }

    public class ProvinceItem {
        @SerializedName(value = "name")
        private String name;

        @SerializedName(value = "city")
        private List<CityItem> city;

        public String getName() {
            return name;
        }

        public List<CityItem> getCity() {
            return city;
        }

        @Override
        public String toString() {
            return name;
        }

        public class CityItem {
            @SerializedName(value = "name")
            private String name;
            @SerializedName(value = "area")
            private List<String> area;

            public String getName() {
                return name;
            }

            public List<String> getArea() {
                return area;
            }
        }
    }
}
