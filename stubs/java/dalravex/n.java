// Stand-in for the exocr card-recognition engine (obfuscated classes of package dalravex), which cannot be had here.
// Plain stand-in: only the members the project calls. It recognises nothing.
package dalravex;

import android.app.Activity;
import android.content.Intent;

/** The engine's scan manager: opens the engine's screen, which answers for request code 50. */
public class n {
    public static final int REQUEST_CODE = 50;

    public void a(Activity activity, String inputParameter, String mode, String sdkConfig) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("inputparameter", inputParameter);
        intent.putExtra("sdkmode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
