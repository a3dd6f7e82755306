/*
 * Robolectric test that starts the app's launcher screen, found through the package manager rather
 * than by class, and follows its two buttons. The photo-to-video button must open
 * Activity_Photo2VideoNew. The photo-to-GIF button must first open the photo picker, and once the
 * picker returns a chosen photo, open Activity_Photo_GIF with that photo list.
 */
package com.yl.videocut.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yl.videocut.R;
import com.yl.videocut.cut.activity.Activity_Photo2VideoNew;
import com.yl.videocut.cut.activity.Activity_Photo_GIF;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan2;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensBothTools() throws Exception {
        // Asks for the launch intent of package com.yl.videocut, so the test follows whichever
        // activity the manifest marks as the entry screen; the result is null if none is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.yl.videocut");
        // The class named by that intent is loaded and must be an Activity subclass, or asSubclass
        // throws ClassCastException.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        main.findViewById(R.id.btn_photo2video).performClick();
        // getNextStartedActivity takes the next started intent not yet read, so each check sees
        // the intent the preceding click started.
        assertEquals(Activity_Photo2VideoNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.btn_photo2gif).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Cut_Activity_PhotoScan2.class.getName(), pick.getComponent().getClassName());
        ArrayList<CheckedPhotoBean> beans = new ArrayList<>(List.of(new CheckedPhotoBean("/a.png")));
        // Hands the picker's answer back as if the user chose one photo: RESULT_OK with the list
        // under "bean".
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bean", beans));
        Intent gif = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Photo_GIF.class.getName(), gif.getComponent().getClassName());
        // The GIF screen's intent must carry the same list under "bean", checked by the first
        // photo's path.
        assertEquals("/a.png", ((List<CheckedPhotoBean>) gif.getSerializableExtra("bean")).get(0).get_path());
    }
}
