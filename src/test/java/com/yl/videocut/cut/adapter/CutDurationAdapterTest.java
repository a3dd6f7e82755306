/*
 * Robolectric test of CutDurationAdapter inside a real RecyclerView: it checks the duration
 * reported before any tap, that tapping a row changes the duration and the row's text colour, and
 * what a row without a number yields.
 */
package com.yl.videocut.cut.adapter;

import static com.yl.videocut.Screens.item;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.videocut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CutDurationAdapterTest {
    @Test
    public void tappedDurationIsHighlightedAndRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CutDurationAdapter adapter = new CutDurationAdapter(Arrays.asList("5s", "15s", "60s", "abc"));
        list.setAdapter(adapter);
        // Showing the list as the activity's content lets its rows be laid out and bound before
        // they are looked up and clicked below.
        activity.setContentView(list);
        // Before any tap the adapter is expected to report 60.
        assertEquals(60, adapter.getDuration());

        item(list, 1).performClick();
        assertEquals(15, adapter.getDuration());
        // Only the tapped row should take the highlight colour, while row 2, which was not tapped,
        // keeps the plain one.
        int highlighted = activity.getColor(R.color.ylButtonContentColor), plain = activity.getColor(R.color.ylContentDivOneFontColor);
        assertEquals(highlighted, ((TextView) item(list, 1)).getCurrentTextColor());
        assertEquals(plain, ((TextView) item(list, 2)).getCurrentTextColor());

        // The last item, "abc", holds no number; the test expects the adapter then to report 30
        // rather than fail.
        item(list, 3).performClick();
        assertEquals(30, adapter.getDuration());
    }
}
