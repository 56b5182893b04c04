/*
 * Lets the user pick a province, then a city, then an area from a single list, using
 * ChengShiDBHelper queries to go one level down at a time. type tracks the level. A tap at level 1
 * or 2 stores the chosen id and name, loads the children of that id into the same adapter and
 * moves to the next level. A tap at level 3 puts all six values into the result Intent with
 * RESULT_OK and closes the screen.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.CitySelectAdapter;
import com.frame.jkf.miluo.dbhelper.ChengShiDBHelper;
import com.frame.jkf.miluo.model.AreaModel;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity {
    private ListView lv_list;
    private List<AreaModel> list;
    private CitySelectAdapter adapter;
    //1表示 省份， 2表示市 ，3表示地区
    private int type = 1;

    private String provinceId;
    private String cityId;
    private String areaId;

    private String province;
    private String city;
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        setActivityTitle("地区选择");
        list = new ArrayList<>();
        lv_list = findViewById(R.id.lv_list);

        ChengShiDBHelper helper = new ChengShiDBHelper(this);
        // The list starts with the provinces, matching type 1.
        list = helper.getProvince();
        adapter = new CitySelectAdapter(this, list);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the tapped row through the adapter, which holds the current level's items
            // after setList.
            AreaModel model = (AreaModel) parent.getItemAtPosition(position);
            switch (type) {
                case 1:
                    provinceId = model.getAreaid();
                    province = model.getName();
                    // Loads the cities of the chosen province into the adapter and redraws it.
                    list = helper.getCity(provinceId);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    // type moves forward only after the list is swapped, so the next tap is read
                    // as a city.
                    type = 2;
                    break;
                case 2:
                    cityId = model.getAreaid();
                    city = model.getName();
                    // Loads the areas under the chosen city, using the id stored just above.
                    list = helper.getArea(cityId);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    type = 3;

                    break;
                case 3:
                    areaId = model.getAreaid();
                    area = model.getName();
                    // The caller reads the three ids and three names under these six keys.
                    Intent intent = new Intent();
                    intent.putExtra("provinceId",provinceId)
                            .putExtra("cityId",cityId)
                            .putExtra("areaId",areaId)
                            .putExtra("province",province)
                            .putExtra("city",city)
                            .putExtra("area",area);
                    // The result is set before finish so that it is delivered when the screen
                    // closes.
                    CitySelectActivity.this.setResult(RESULT_OK, intent);
                    CitySelectActivity.this.finish();
                    break;
            }
        });
    }
}
