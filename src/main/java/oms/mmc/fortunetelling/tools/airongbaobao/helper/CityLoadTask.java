/*
 * Loads a province, city and district tree from the cities.json asset on a background thread, then
 * shows a dialog on the UI thread with two or three NumberPicker columns built from that tree.
 * doInBackground stores the optional default province and city names and parses the JSON
 * recursively with parseArea. onPostExecute passes the result to showDialog unless the list is
 * empty or the activity is finishing. Changing a column refills the columns to its right from the
 * children of the chosen entry, and OK maps the pickers' values back onto the tree before calling
 * the listener. fill, itemAt and childrenAt accept null lists and out-of-range indexes, so empty
 * branches never throw.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.ArbbLog;

/**
 * 地区选择：在后台读取 assets/cities.json（省、市、区及其编号），再弹出省市区三列的选择框，
 * 确定后回调 AreaSelectListener。execute 的参数为默认选中的省和市。
 */
public class CityLoadTask extends AsyncTask<String, Void, List<CityLoadTask.Area>> {

    /**
     * Receives the chosen province, city and district names plus one id, which is the district's,
     * else the city's, else the province's: the deepest level that exists.
     */
    public interface AreaSelectListener {
        void onAreaSelected(String province, String city, String district, String districtId);
    }

    /** 省、市或区 */
    static class Area {
        final String id;
        final String name;
        final List<Area> children = new ArrayList<>();

        Area(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Activity activity;
    private final boolean showDistrict;
    private final AreaSelectListener listener;
    /**
     * Set from execute's arguments in doInBackground and read later in showDialog to pick the
     * initial rows; null means the first row.
     */
    private String defaultProvince;
    private String defaultCity;

    /**
     * @param showDistrict 是否显示区一列；不显示时区为空、编号为市的编号
     */
    public CityLoadTask(Activity activity, boolean showDistrict, AreaSelectListener listener) {
        this.activity = activity;
        this.showDistrict = showDistrict;
        this.listener = listener;
    }

    @Override
    protected List<Area> doInBackground(String... defaults) {
        // Either argument may be missing; a missing default leaves the field null, which indexOf
        // maps to row 0.
        if (defaults != null && defaults.length > 0) defaultProvince = defaults[0];
        if (defaults != null && defaults.length > 1) defaultCity = defaults[1];
        List<Area> provinces = new ArrayList<>();
        InputStream in = null;
        try {
            in = activity.getAssets().open("cities.json");
            // The whole asset is read into memory first because JSONArray parses from the complete
            // text.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                provinces.add(parseArea(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            if (ArbbLog.debug) {
                ArbbLog.e("arbb", "读取地区数据失败：" + e.getMessage());
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return provinces;
    }

    /**
     * Builds one node and recurses into its children, taken from a "cities" array if present and
     * otherwise from "districts"; a missing id or name becomes an empty string through optString,
     * and entries that are not objects are skipped.
     */
    private static Area parseArea(JSONObject json) {
        Area area = new Area(json.optString("id"), json.optString("name"));
        JSONArray children = json.optJSONArray("cities");
        if (children == null) {
            children = json.optJSONArray("districts");
        }
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                if (child != null) {
                    area.children.add(parseArea(child));
                }
            }
        }
        return area;
    }

    @Override
    protected void onPostExecute(List<Area> provinces) {
        // Checking isFinishing avoids attaching a dialog to an activity that is closing.
        if (provinces == null || provinces.isEmpty() || activity.isFinishing()) {
            return;
        }
        showDialog(provinces);
    }

    private void showDialog(final List<Area> provinces) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker provincePicker = newPicker(layout);
        final NumberPicker cityPicker = newPicker(layout);
        // Without the district column districtPicker stays null, and every later step tests for
        // that.
        final NumberPicker districtPicker = showDistrict ? newPicker(layout) : null;

        // Initial selection is the default province found by prefix match, then the default city
        // within that province; the district column always starts at row 0.
        int provinceIndex = indexOf(provinces, defaultProvince);
        fill(provincePicker, provinces, provinceIndex);
        final List<Area> cities = provinces.get(provinceIndex).children;
        int cityIndex = indexOf(cities, defaultCity);
        fill(cityPicker, cities, cityIndex);
        if (districtPicker != null) {
            fill(districtPicker, childrenAt(cities, cityIndex), 0);
        }

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets the city column to its first row and the district column
                // to that city's districts; a province with no cities shows one blank row in both.
                List<Area> newCities = provinces.get(newVal).children;
                fill(cityPicker, newCities, 0);
                if (districtPicker != null) {
                    fill(districtPicker, childrenAt(newCities, 0), 0);
                }
            }
        });
        if (districtPicker != null) {
            cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // The province is read from its picker at change time rather than captured,
                    // since it may have changed after this listener was set.
                    List<Area> currentCities = provinces.get(provincePicker.getValue()).children;
                    fill(districtPicker, childrenAt(currentCities, newVal), 0);
                }
            });
        }

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are read back by index; itemAt gives null when a column shows the
                        // blank placeholder for an empty list, so city or district may be null
                        // here.
                        Area province = provinces.get(provincePicker.getValue());
                        Area city = itemAt(province.children, cityPicker.getValue());
                        Area district = districtPicker == null ? null
                                : itemAt(city == null ? null : city.children, districtPicker.getValue());
                        if (listener == null) {
                            return;
                        }
                        String cityName = city == null ? "" : city.name;
                        String districtName = district == null ? "" : district.name;
                        // With districts hidden the id falls back to the city's id, and to the
                        // province's id when the province has no cities.
                        String districtId = district != null ? district.id : (city != null ? city.id : province.id);
                        listener.onAreaSelected(province.name, cityName, districtName, districtId);
                    }
                })
                .show();
    }

    private NumberPicker newPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(activity);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        parent.addView(picker, lp);
        return picker;
    }

    /**
     * A null or empty list becomes one blank entry because a NumberPicker needs at least one
     * value; selected is clamped into range, e.g. selected 5 with 3 names gives row 2.
     */
    private static void fill(NumberPicker picker, List<Area> areas, int selected) {
        String[] names;
        if (areas == null || areas.isEmpty()) {
            names = new String[]{" "};
        } else {
            names = new String[areas.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = areas.get(i).name;
            }
        }
        // The old displayed array is cleared before the range changes so it is never paired with a
        // range longer than itself.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.min(Math.max(selected, 0), names.length - 1));
    }

    private static List<Area> childrenAt(List<Area> areas, int index) {
        Area area = itemAt(areas, index);
        return area == null ? null : area.children;
    }

    private static Area itemAt(List<Area> areas, int index) {
        if (areas == null || index < 0 || index >= areas.size()) {
            return null;
        }
        return areas.get(index);
    }

    /**
     * 名称相同或以 name 开头（如 "广东" 对应 "广东省"）的位置，找不到时为 0
     */
    private static int indexOf(List<Area> areas, String name) {
        if (areas == null || name == null || name.length() == 0) {
            return 0;
        }
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).name.startsWith(name)) {
                return i;
            }
        }
        return 0;
    }
}
