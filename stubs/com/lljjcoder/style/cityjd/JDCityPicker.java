// Stand-in for the JD-style city picker (com.lljjcoder.style.cityjd.JDCityPicker): a bottom
// dialog with three lists (province, city, district) over the area file assets/stub_area.json;
// tapping a district reports the three choices to OnCityItemClickListener.onSelected and closes
// the dialog, cancelling it reports onCancel.
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class JDCityPicker {

    private Context context;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The config is ignored, so the picker always lists province, city and district, whereas the
     * library's picker applies the config's show type.
     */
    public void setConfig(JDCityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        final JSONArray provinces = loadAreas();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);
        LinearLayout lists = new LinearLayout(context);
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (300 * context.getResources().getDisplayMetrics().density)));

        final List<String> provinceNames = new ArrayList<>();
        final List<String> cityNames = new ArrayList<>();
        final List<String> districtNames = new ArrayList<>();
        final ListView provinceList = addList(lists, provinceNames);
        final ListView cityList = addList(lists, cityNames);
        final ListView districtList = addList(lists, districtNames);
        fill(provinceList, provinceNames, provinces, "name");

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fill(cityList, cityNames, provinces.optJSONObject(position).optJSONArray("city"), "name");
                fill(districtList, districtNames, new JSONArray(), null);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONArray cities = provinces.optJSONObject(provinceList.getCheckedItemPosition()).optJSONArray("city");
                fill(districtList, districtNames, cities.optJSONObject(position).optJSONArray("area"), null);
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(new ProvinceBean(provinceNames.get(provinceList.getCheckedItemPosition())),
                            new CityBean(cityNames.get(cityList.getCheckedItemPosition())),
                            new DistrictBean(districtNames.get(position)));
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private ListView addList(LinearLayout parent, List<String> names) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, names));
        parent.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    /**
     * Shows the names of the entries (their key field, or the entries themselves when key is null).
     */
    private static void fill(ListView list, List<String> names, JSONArray entries, String key) {
        names.clear();
        for (int i = 0; i < entries.length(); i++) {
            names.add(key == null ? entries.optString(i) : entries.optJSONObject(i).optString(key));
        }
        list.clearChoices();
        ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
    }

    private JSONArray loadAreas() {
        try (InputStream in = context.getAssets().open("stub_area.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONArray(scanner.next());
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("assets/stub_area.json", e);
        }
    }
}
