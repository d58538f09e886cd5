/*
 * Application subclass whose onCreate only calls the framework's own onCreate and adds no setup.
 */
package dalravex.mylibrary;

import android.app.Application;

public class OCRApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
