/*
 * check takes a context and a StepCallBack, and its body is empty.
 */
package mylibrary.ai;

import android.content.Context;

public class IdentityCheck {
    public void check(Context context, StepCallBack stepCallBack){
    }

}
