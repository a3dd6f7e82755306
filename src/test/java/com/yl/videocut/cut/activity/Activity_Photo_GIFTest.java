/*
 * Robolectric tests of the picture-to-GIF screen, which opens with three pictures passed the way
 * MainActivity passes them. export() waits until every picture has been shown, picks a size in the
 * dialog, and checks the saved GIF with ffprobe. The tests cover the whole-picture export at the
 * 240 px size, an export of a crop box moved by touch events, and findIntersection on touching,
 * disjoint and overlapping rectangles.
 */
package com.yl.videocut.cut.activity;

import static com.yl.videocut.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.yl.videocut.R;
import com.yl.videocut.cut.video.CutView;
import com.yl.videocut.main.bean.Rectangle;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Activity_Photo_GIFTest {
    File sd = Environment.getExternalStorageDirectory();
    Activity_Photo_GIF screen;
    CutView cutView;

    @Before
    public void open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<CheckedPhotoBean> beans = new ArrayList<>();
        beans.add(new CheckedPhotoBean(picture(sd, "a.png", 400, 300)));
        beans.add(new CheckedPhotoBean(picture(sd, "b.png", 300, 500)));
        beans.add(new CheckedPhotoBean(picture(sd, "c.png", 200, 200)));
        // The beans are passed as the "bean" extra, as MainActivity does after the picker.
        screen = Robolectric.buildActivity(Activity_Photo_GIF.class, new Intent().putExtra("bean", beans)).setup().get();
        cutView = screen.findViewById(R.id.cut_photo);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** Exports once every picture has been shown, choosing the size at position; gives the GIF's size and length. */
    String export(int position) throws Exception {
        // A picture counts as shown once its endY is set.
        idleUntil(() -> screen.listBean.stream().allMatch(bean -> bean.endY != 0));
        screen.findViewById(R.id.tv_right).performClick();
        // The size dialog's list is the first child of its content view.
        ListView sizes = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(sizes).performItemClick(position);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("GIF已保存至："));
        // The cut PNGs in the cache folder must be gone after export.
        assertEquals(0, screen.getCacheDir().list((dir, name) -> name.endsWith(".png")).length);
        return probe(new File(sd, "VideoCut/gif").listFiles()[0].getPath(), "stream=width,height:format=duration");
    }

    @Test
    public void exportsTheWholePictureAtEmojiSize() throws Exception {
        screen.findViewById(R.id.tv_right).performClick();
        // Exporting before the pictures are ready only shows this toast.
        assertEquals("资源准备中，请稍等", ShadowToast.getTextOfLatestToast());
        // Cleared so that export() waits for a new toast.
        ShadowToast.reset();

        String info = export(1);
        int width = cutView.getRectWidth(), height = cutView.getRectHeight(), max = Math.max(width, height);
        // Size option 1 scales the longer side to 240 px; an area of 1000×1500 gives 160×240, with
        // integer division.
        assertTrue(info, info.startsWith("width=" + 240 * width / max + "\nheight=" + 240 * height / max + "\n"));
        // 800 ms a picture: 1.3 pictures a second
        assertEquals(3 / 1.3, Double.parseDouble(info.replaceAll("(?s).*duration=([0-9.]+).*", "$1")), 0.15);
    }

    @Test
    public void exportsTheCropBoxAsTheUserMovedIt() throws Exception {
        screen.findViewById(R.id.switch_cut).performClick();
        float[] box = cutView.getCutArr();
        // A down event on the top-left corner drags that corner, and the move shifts it by 40 and
        // 20.
        touch(MotionEvent.ACTION_DOWN, box[0], box[1]);
        touch(MotionEvent.ACTION_MOVE, box[0] + 40, box[1] + 20);
        // A down event inside the box moves the whole box; the dx of -1100 is clamped so the left
        // edge stops at 0, and top and bottom move by 10.
        touch(MotionEvent.ACTION_DOWN, box[0] + 100, box[1] + 100);
        touch(MotionEvent.ACTION_MOVE, box[0] - 1000, box[1] + 110);
        float[] moved = cutView.getCutArr();
        assertArrayEquals(new float[]{0, box[1] + 30, box[2] - box[0] - 40, box[3] + 10}, moved, 0.01f);

        String info = export(0);
        // Size option 0 keeps the crop box's pixel size, truncated to whole pixels.
        assertTrue(info, info.startsWith("width=" + (int) (moved[2] - moved[0]) + "\nheight=" + (int) (moved[3] - moved[1]) + "\n"));
    }

    void touch(int action, float x, float y) {
        // Down time 0, event time 0 and no meta state.
        cutView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void intersectionOfPictureAndBox() {
        Rectangle picture = new Rectangle(100, 0, 300, 200);
        // Rectangles that only touch at x = 300 have no intersection, and neither do rectangles
        // that are apart vertically.
        assertNull(screen.findIntersection(picture, new Rectangle(300, 0, 400, 200)));
        assertNull(screen.findIntersection(picture, new Rectangle(0, 300, 400, 400)));
        Rectangle both = screen.findIntersection(picture, new Rectangle(200, 50, 400, 250));
        // The overlap takes the larger of the two left and top values and the smaller of the two
        // right and bottom values.
        assertArrayEquals(new float[]{200, 50, 300, 200}, new float[]{both.x1, both.y1, both.x2, both.y2}, 0);
    }
}
