/*
 * Lists service centres for a city, filters them by name as the user types, and opens a centre's
 * detail screen. onCreate binds the widgets and listeners, resolves the city code from the
 * session, a database lookup or a fixed default, and loads centres through ServiceCenterQueryTask.
 * customers holds the loaded list, and displayedCustomers holds the list whose positions match the
 * rows on screen. A click passes a CALL_PHONE permission check before openCustomerDetail reads
 * displayedCustomers at the clicked position, and a city picked in another screen comes back
 * through onActivityResult and reloads the list.
 */
package com.eldevan.ebz.ui.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.model.ServiceCenter;
import com.eldevan.ebz.task.ServiceCenterQueryTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

public class CustomerCenterActivity extends BaseActivity {
    /**
     * Seeded from the session when the activity is constructed; initCityCode and onActivityResult
     * replace it before each load.
     */
    private String currCityCode = AppSession.getCityInfo().getCityCode();
    private EditText searchEdit;
    private Button cityButton;
    private ListView listView;
    private List<ServiceCenter> customers;
    /**
     * Must line up with the adapter currently on the list, since openCustomerDetail indexes it
     * with the clicked position.
     */
    List<ServiceCenter> displayedCustomers;
    private CustomerAdapter adapter;
    /**
     * Row position saved at click time and kept across the permission request, so the result
     * callback opens the same centre.
     */
    private int selectedIndex;
    private Button backBtn;

    // 初始化界面
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.customer_center_list_edit_search);
        cityButton = (Button) findViewById(R.id.customer_center_list_but_city);
        listView = (ListView) findViewById(R.id.customer_center_list_listview);
        customers = new ArrayList<ServiceCenter>();
        backBtn = (Button) findViewById(R.id.btn_back_customer);
    }

    // 从网络更新数据
    private void loadCustomers(String cityCode) {
        ServiceCenterQueryTask task = new ServiceCenterQueryTask(this, // 上下文
                new ServiceCenterQueryTask.ServiceCenterCallback() { // 回调函数
                    public void result(ResponseResult response) {
                        // A null response shows a network error and a failed one its server
                        // message; either way the current list stays as it is.
                        if (response == null) {
                            Toaster.showTip(CustomerCenterActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                            return;
                        }
                        if (response.isSuccess() == false) {
                            Toaster.showTip(CustomerCenterActivity.this, response.getMessage(), Toaster.TipType.WRONG);
                            return;
                        }
                        if (response != null) {
                            @SuppressWarnings("unchecked")
                            List<ServiceCenter> result_sc = (List<ServiceCenter>) response.getObject();
                            // On success the whole list is replaced and pushed into the adapter,
                            // and the displayed list is reset to it.
                            customers = result_sc;
                            adapter.setCities(customers);
                            displayedCustomers = customers;
                        }
                    }
                });
        task.execute(cityCode);
    }

    // 绑定返回按钮监听
    private void bindBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    // 设置城市监听事件
    private void bindCityButton() {
        cityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent custCity = new Intent(CustomerCenterActivity.this, CustomerCenterCityActivity.class);
                custCity.putExtra("currCode", currCityCode);
                // Request code 1 is matched in onActivityResult; the current code goes along as
                // the currCode extra.
                startActivityForResult(custCity, 1);
            }
        });
    }

    // 绑定项目选中事件
    private void bindListItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                checkCallPermission();

            }
        });
    }

    // 绑定输入监听事件
    private void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Rebuilds the filtered list on every text change by a case-sensitive substring
                // match on the name: input "中心" keeps each centre whose name contains it, and an
                // empty input keeps every centre because indexOf("") returns 0.
                displayedCustomers = new ArrayList<ServiceCenter>();

                // 处理搜索
                String input = searchEdit.getText() + "";

                // 刷新/还原
                for (int i = 0; i < customers.size(); i++) {
                    if (customers.get(i).getName().indexOf(input, 0) != -1) {
                        displayedCustomers.add(customers.get(i));

                    }
                }

                // A fresh adapter is set on each change; with empty input it shows customers, and
                // displayedCustomers then holds every centre in the same order, so positions still
                // match.
                if (input.length() > 0) {
                    adapter = new CustomerAdapter(CustomerCenterActivity.this, displayedCustomers);
                    listView.setAdapter(adapter);
                } else {
                    adapter = new CustomerAdapter(CustomerCenterActivity.this, customers);
                    listView.setAdapter(adapter);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:

                // A returned intent with a non-null "code" extra switches the city and reloads the
                // list.
                if (data != null) {
                    String cityCode = data.getStringExtra("code");
                    if (cityCode != null) {
                        currCityCode = cityCode;
                        // 更新cityCode
                        loadCustomers(currCityCode);
                    }
                }
                break;
        }
    }

    private void initCityCode() {
        String cityCode = AppSession.getCityInfo().getCityCode();
        String cityName = AppSession.getCityInfo().getCityName();

        // The code is read from the first column of the first matching row only when the session
        // has a city name but no code and the city table has been created.
        if (cityCode == null && cityName != null && AppPreferences.isCusCenterCityTableCreated()) {
            Cursor cu = AppSession.getDbHelper().queryCityCode(cityName);
            if (cu != null) {
                if (cu.moveToFirst()) {
                    cityCode = cu.getString(0);
                }
                cu.close();
            }
        }
        // Covers null and empty alike: a fixed default code and name are written back into the
        // session so later reads see the same city.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = "11000000";
            AppSession.getCityInfo().setCityCode(cityCode);
            AppSession.getCityInfo().setCityName("北京");
        }
        currCityCode = cityCode;
        loadCustomers(currCityCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.ebz_customer_center_list);
        super.onCreate(savedInstanceState);
        initViews();
        bindBackBtn();
        adapter = new CustomerAdapter(this, customers);
        listView.setAdapter(adapter);
        bindCityButton();
        bindListItemClick();
        bindSearchWatcher();
        initCityCode();

    }

    private void checkCallPermission() {
        // On API 23 and above CALL_PHONE is requested at runtime with code 100, which
        // onRequestPermissionsResult handles by opening the detail on grant; below 23 the detail
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
            } else {
                openCustomerDetail();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCustomerDetail();
        } else {
            openCustomerDetail();
        }
    }

    private void openCustomerDetail() {
        Intent intent = new Intent(CustomerCenterActivity.this, CustomerCenterDetailActivity.class);
        // selectedIndex is a row position of the adapter on screen, so it indexes
        // displayedCustomers, not customers.
        ServiceCenter serviceCenter = displayedCustomers.get(selectedIndex);

        intent.putExtra("name", serviceCenter.getName());
        intent.putExtra("areaPath", serviceCenter.getAreaPath());
        intent.putExtra("address", serviceCenter.getAddress());
        intent.putExtra("phone", serviceCenter.getPhone());
        intent.putExtra("time", serviceCenter.getTime());
        intent.putExtra("servArea", serviceCenter.getServArea());
        intent.putExtra("note", serviceCenter.getNote());
        intent.putExtra("postCode", serviceCenter.getPostCode());
        intent.putExtra("position", serviceCenter.getPosition());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty result array shows a retry tip and opens nothing.
                if (grantResults == null || grantResults.length <= 0) {
                    Toaster.showTip(this, "开启权限失败，请重新开启", Toaster.TipType.WRONG);
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCustomerDetail();
                } else {
                    // On denial, the confirm button opens this app's system settings page through
                    // a package: URI so the phone permission can be granted there.
                    DialogHelper.showConfirmDialog((Activity) this, "示例应用需要您开启权限：设置->权限管理->示例应用->电话权限", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }, (View.OnClickListener) null);
                }
                break;
        }
    }
}
