// Stand-in for Mob's application base class (its SDK is not available here): a plain Application.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
