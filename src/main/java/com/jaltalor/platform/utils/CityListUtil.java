/*
 * Loads a province, city and area hierarchy from a JSON asset and flattens it into lists indexed
 * by province. readAssetsFile returns the raw text, and Provider parses it into Province and City
 * objects. Provider then builds cityList and areaList, whose outer positions match provinceList. A
 * city with no areas gets a single empty string, so every area list has at least one entry.
 */
package com.jaltalor.platform.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityListUtil {

    /**
     * Lines are joined without separators, which JSON tolerates. On IOException the stack trace is
     * printed and whatever was read so far is returned, which may be an empty string.
     */
    public static String readAssetsFile(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static class Provider {

        public final List<List<String>> cityList = new ArrayList<>();
        public List<Province> provinceList;
        public final List<List<List<String>>> areaList = new ArrayList<>();

        public Provider(Context context) {
            String readAssetsFile = readAssetsFile(context, "jaltalor_province.json");
            provinceList = GsonHelper.fromJsonArray(readAssetsFile, Province.class);
            // A null parse result leaves all three lists empty rather than null.
            if (provinceList == null) {
                provinceList = new ArrayList<>();
            } else {
                for (Province p : provinceList) {
                    List<String> citences = new ArrayList<>();
                    List<List<String>> areas = new ArrayList<>();
                    for (Province.City city : p.getCity()) {
                        citences.add(city.getName());
                        List<String> cityAreas = new ArrayList<>();
                        if (city.getArea() == null || city.getArea().size() == 0) {
                            cityAreas.add("");
                        } else {
                            for (String cit : city.getArea()) {
                                cityAreas.add(cit);
                            }
                        }

                        areas.add(cityAreas);
                    }
                    // A province with exactly one city adds that city's area names here instead of
                    // a one-element city list. E.g. cities C1 with areas [a,b] and C2 with none
                    // give [C1,C2] here and [[a,b],[""]] in areaList. A lone city C with areas
                    // [x,y] gives [x,y] here and [[x,y]] in areaList.
                    cityList.add(citences.size() == 1 ? areas.get(0) : citences);
                    areaList.add(areas);
                }
            }
        }

        public List<List<List<String>>> getAreaList() {
            return areaList;
        }

        public List<List<String>> getCityList() {
            return cityList;
        }

        public List<Province> getProvinceList() {
            return provinceList;
        }
    }

    /**
     * Gson target for one province entry, read from the name and city keys. City holds a city name
     * and the list of its area names.
     */
    public class Province {

        @SerializedName("name") public String name;
        @SerializedName("city") public List<City> city;

        @Override
        public String toString() {
            return this.name;
        }

        public List<City> getCity() {
            return this.city;
        }

        public String getName() {
            return this.name;
        }

        public void setCity(List<City> paramList) {
            this.city = paramList;
        }

        public void setName(String paramString) {
            this.name = paramString;
        }

        public class City {
            @SerializedName("name") public String name;
            @SerializedName("area") public List<String> area;

            public City() {
            }

            public List<String> getArea() {
                return this.area;
            }

            public String getName() {
                return this.name;
            }

            public void setArea(List<String> paramList) {
                this.area = paramList;
            }

            public void setName(String paramString) {
                this.name = paramString;
            }
        }
    }
}
