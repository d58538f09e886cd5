/*
 * Lists cities from a string array and returns the picked one to the caller. Each array entry is
 * split into a display name and a code, kept in two lists with matching indexes. A tap returns
 * both through the result intent, with a result code that depends on which activity started this
 * one.
 */
package com.ralvolio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldevan.ebz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：选中后返回城市名 "name" 和行政区划代码 "code"（给网页时结果码为 -2，否则 RESULT_OK）
 */
public class CityListActivity extends BaseActivity {
    private final List<String> names = new ArrayList<String>();
    private final List<String> codes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralvolio_activity_city_list);
        for (String item : getResources().getStringArray(R.array.ralvolio_cities)) {
            // split takes a regex, so the bar is escaped to match literally; an entry "A|123"
            // gives name "A" and code "123", and an entry without a bar makes parts[1] throw.
            String[] parts = item.split("\\|");
            names.add(parts[0]);
            codes.add(parts[1]);
        }
        ListView list = (ListView) findViewById(R.id.city_list);
        // The adapter shows names, so a list position is also the index into codes.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", names.get(position));
                data.putExtra("code", codes.get(position));
                // 网页（HtmlActivity）按 -2 收取选中的城市，首页按 RESULT_OK
                boolean forPage = getCallingActivity() != null
                        && HtmlActivity.class.getName().equals(getCallingActivity().getClassName());
                setResult(forPage ? -2 : RESULT_OK, data);
                finish();
            }
        });
    }
}
