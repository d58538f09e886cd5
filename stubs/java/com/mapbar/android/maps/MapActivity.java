// Stand-in for Mapbar's map screen base (the map engine is not available here): a plain Activity.
package com.mapbar.android.maps;

import android.app.Activity;

public class MapActivity extends Activity {
}
