/*
 * Shows a map list layout and, when the network operator name matches one of three fixed names,
 * reads the GSM cell id and area code and subscribes to network-provider location updates. The
 * listener is kept in a field so onDestroy can unsubscribe it.
 */
package com.eldevan.ebz.ui.customer;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

import java.util.List;

public class CustomerCenterMapActivity extends BaseActivity {

	private LocationManager mLocationManager;
	private LocationListener mLocationListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_customer_center_map_list);
		super.onCreate(savedInstanceState);

		// 基站定位
		TelephonyManager mTelePhonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = mTelePhonyManager.getNetworkOperatorName();
		// The comparison is exact, so any other operator name leaves the screen without location
		// updates.
		if (operator.equals("中国联通") || operator.equals("中国移动")
				|| operator.equals("中国电信")) {
			// The cell location must be a GsmCellLocation for this cast to succeed.
			GsmCellLocation gsmCellLocation = (GsmCellLocation) mTelePhonyManager
					.getCellLocation();
			// 获取基站id
			long cell = gsmCellLocation.getCid();
			// 获取位置区码
			int lac = gsmCellLocation.getLac();

			mLocationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			List<String> list = mLocationManager.getProviders(true);

			// A minimum interval of 1 ms and a minimum distance of 1 m mean updates arrive about
			// as often as the network provider delivers them.
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1, 1,
					mLocationListener = new LocationListener() {
						@Override
						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}

						@Override
						public void onLocationChanged(Location location) {
							double lat = location.getLatitude();
							double lon = location.getLongitude();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// Both checks are needed because the manager and listener are set only when the operator
		// matched.
		if (mLocationManager != null && mLocationListener != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		super.onDestroy();
	}
}
