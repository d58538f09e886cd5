/*
 * Robolectric tests of ExampleServiceActivity in two modes. In the list mode, questions come from
 * the morequestion extra and the one picked is handed back through ZhinengServiceActivity's static
 * pendingMessage. In the picture mode, chosen by image_for_save 1, the screen loads picUrl behind
 * a placeholder and a loading dialog.
 */
package com.ralvolio.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class ExampleServiceActivityTest {

    @Test
    public void aChosenQuestionIsHandedBackToTheChatAndTheScreenCloses() {
        // Two questions, so the list has two rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleServiceActivity.class)
                .putStringArrayListExtra("morequestion", new ArrayList<>(Arrays.asList("如何退保", "理赔进度")));
        ExampleServiceActivity screen = Robolectric.buildActivity(ExampleServiceActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.ebz_lv_more_question);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second question.
        list.performItemClick(null, 1, 1);
        // The pick waits in a static field for the chat screen to ask when it comes back.
        assertEquals("理赔进度", ZhinengServiceActivity.pendingMessage);
        assertTrue(screen.isFinishing());
        // Resets the static field so later tests in the same JVM do not see this pick.
        ZhinengServiceActivity.pendingMessage = "";
    }

    /** The picture mode shows the picture's placeholder while the picture loads. */
    @Test
    public void thePictureModeShowsThePlaceholderWhileThePictureLoads() {
        // The picture at this address never arrives during the check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleServiceActivity.class)
                .putExtra("image_for_save", "1").putExtra("picUrl", "http://127.0.0.1:9/picture.png");
        ExampleServiceActivity screen = Robolectric.buildActivity(ExampleServiceActivity.class, intent).setup().get();
        // The placeholder is already set while the load is under way.
        assertNotNull(((ImageView) screen.findViewById(R.id.ebz_image_for_save_iv)).getDrawable());
        assertFalse(screen.findViewById(R.id.phonecall_custom_service_example).isShown()); // the picture alone
        TestSupport.tap(screen.findViewById(R.id.ebz_image_for_save_iv)); // a tap closes it
        assertTrue(screen.isFinishing());
    }

    /** A picture that can't be loaded takes its loading dialog away with the tip. */
    @Test
    public void aPictureThatFailsToLoadLeavesNoLoadingDialog() throws Exception {
        // The same picture mode, this time waiting for the load to fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleServiceActivity.class)
                .putExtra("image_for_save", "1").putExtra("picUrl", "http://127.0.0.1:9/picture.png");
        Robolectric.buildActivity(ExampleServiceActivity.class, intent).setup();
        // The loading dialog is shown during setup.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Waits for the failure tip; by then the dialog must be closed.
        TestSupport.await(() -> "网络加载异常, 请重新再试".equals(TestSupport.lastTip()));
        assertFalse(loading.isShowing());
    }
}
