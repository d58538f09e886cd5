/*
 * Loads a list of services for a city and shows it in a pull-to-refresh list. The user can filter
 * it by name or pick another city. On startup getAddress settles a city code from the session, a
 * database lookup or a fixed default, then calls loadData. loadData runs ServiceListTask and swaps
 * the result into the adapter. The fields code, listAppItems and listTemp are shared by the
 * listeners. Typing rebuilds listTemp as the filtered view, and row clicks read from listTemp, so
 * it has to match what the list shows.
 */
package com.eldevan.ebz.ui.branch.fengognsi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppPreferences;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.model.SpecialService;
import com.eldevan.ebz.task.ServiceListTask;
import com.eldevan.ebz.ui.customer.CustomerCenterCityActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FengongsiChannelActivity extends BaseActivity {

    /**
     * Replaced with a new instance on every text change, so loadData's callback refreshes
     * whichever adapter is current at the time the response arrives.
     */
    private FengongsiChannelAdapter customerCenterAdapter;

    private EditText edittextName;

    private Button butSearchCity;

    private ListView listView;

    private Context mContext;

    private List<SpecialService> listAppItems;

   /**
    * Starts from the session at construction, is overwritten by getAddress and by the city
    * picker's result, and is passed to the picker as the current selection.
    */
   private String code = AppSession.getInstance().getCityCode();

    /**
     * Holds the rows the click handler resolves against; set to the full list after each
     * successful load and to a fresh filtered list on every keystroke.
     */
    List<SpecialService> listTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before the adapter is built because it creates the empty listAppItems the
        // adapter first wraps.
        setContentView(R.layout.ebz_fengongsi_channel);
        super.onCreate(savedInstanceState);
        mContext = this;
        init();
        customerCenterAdapter = new FengongsiChannelAdapter(mContext, listAppItems);
        listView.setAdapter(customerCenterAdapter);
        butSearchSetOnClickListener();
        listSetOnItemClickListener();
        editTextTextWatcher();
        // Runs last so the adapter and listeners exist before the asynchronous load can call back
        // into them.
        getAddress(); // 获取当前地址

    }

    private void butSearchSetOnClickListener() {
        butSearchCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CustomerCenterCityActivity.class);
                intent.putExtra("currCode", code);
                // Request code 1 is the one onActivityResult handles as a city selection.
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: // 城市选择
                // Only the presence of the "code" extra is checked, not resultCode; a cancelled
                // picker or a missing code leaves the current city and list untouched.
                if (data == null || data.getStringExtra("code") == null) {
                    return;
                } else {
                    code = data.getStringExtra("code");
                    loadData(code);
                }
                break;
            default:
                break;
        }
    }

    private void listSetOnItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, FengongsiApplicationActivity.class);

                // The position is looked up in listTemp, so listTemp must hold the same rows the
                // adapter is showing; the pull-to-refresh header takes position 0.
                SpecialService bean =listTemp.get(position - 1);
                intent.putExtra("name", bean.getApplicationName());
                intent.putExtra("url", bean.getProxyInternetUrl());
                intent.putExtra("app_id", bean.getApplicationId());
                startActivity(intent);
            }
        });
    }

    private void editTextTextWatcher() {
        edittextName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the filter from scratch each time. indexOf(value, 0) != -1 is a
                // case-sensitive substring test, so "Tax" matches "Tax Hall" and "Taxi" but "tax"
                // matches neither; an empty value matches every name.
                listTemp = new ArrayList<>();
                String value = "" + edittextName.getText();
                for (int i = 0; i < listAppItems.size(); i++) {
                    if ((listAppItems.get(i).getApplicationName().indexOf(value, 0)) != -1) {
                        listTemp.add(listAppItems.get(i));
                    }
                }
                // A non-empty query shows the filtered list and an empty one restores the full
                // list, each time through a new adapter rather than refreshList.
                if (value.length() > 0) {
                    customerCenterAdapter = new FengongsiChannelAdapter(mContext, listTemp);
                    listView.setAdapter(customerCenterAdapter);
                } else {
                    customerCenterAdapter = new FengongsiChannelAdapter(mContext, listAppItems);
                    listView.setAdapter(customerCenterAdapter);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void init() {
        edittextName = (EditText) findViewById(R.id.fengongsi_edit_search);
        butSearchCity = (Button) findViewById(R.id.fengongsi_but_city);
        // The adapter goes on the ListView inside the pull-to-refresh widget, whose header row
        // shifts click positions by one.
        listView = ((PullToRefreshListView) findViewById(R.id.fengongsi_listview)).getRefreshableView();
        // Empty until the first response, so the adapter starts with a count of 0.
        listAppItems = new ArrayList<>();
    }


    public void onServerResponse(ResponseResult response) {
        if (response.isSuccess()) {
            // Replaces the list and refreshes the adapter the same way loadData does, but leaves
            // listTemp as it was.
            listAppItems = (List<SpecialService>) response.getObject();
            customerCenterAdapter.refreshList(listAppItems);
        } else {
            Toaster.showTip(FengongsiChannelActivity.this, response.getMessage(), Toaster.TipType.WRONG);
        }
    }


    private void loadData(String code) {
        ServiceListTask task = new ServiceListTask(mContext, new ServiceListTask.ServiceListCallback() {
            public void result(ResponseResult response) {
                // A null response is reported as a network error, and nothing on screen changes.
                if (response == null) {
                    Toaster.showTip(FengongsiChannelActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                    return;
                }
                if (response.isSuccess()) {
                    listAppItems = (List<SpecialService>) response.getObject();
                    customerCenterAdapter.refreshList(listAppItems);
                    // Points listTemp at the same list so clicks resolve correctly before the user
                    // has typed anything.
                    listTemp = listAppItems;
                } else {
                    Toaster.showTip(FengongsiChannelActivity.this, response.getMessage(), Toaster.TipType.WRONG);
                }

            }
        });
        task.execute(code);
    }


    private void getAddress() {
        // The local code shadows the field until the end of the method, where the resolved value
        // is copied back.
        String code = AppSession.getInstance().getCityCode();
        String name = AppSession.getInstance().getCityName();
            // The name lookup runs only when the code is null and a name exists. It reads column 0
            // of the first matching row and closes the cursor afterwards.
            if (code == null && name != null) {
                if (AppPreferences.isCusCenterCityTableCreated()) {
                    Cursor c = AppSession.getDatabase().queryCityByName(name);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            code = c.getString(0);
                        }
                        c.close();
                    }
                }
            }
            // TextUtils.isEmpty covers both null and "". The fallback code and city name are also
            // written back into the session, so later reads see the same city.
            if (TextUtils.isEmpty(code)) {
                code = "11000000";
                AppSession.getInstance().setCityCode(code);
                AppSession.getInstance().setCityName("北京");
            }

     this.code = code;
        loadData(code);
      }



}
