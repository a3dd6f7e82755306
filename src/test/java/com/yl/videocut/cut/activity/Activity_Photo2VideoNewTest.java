/*
 * Robolectric tests of the picture-to-video screen. They drive its picture picker and music
 * chooser and check the pictures shown and the estimated length, music trial playback and player
 * release, and input checks. The export tests run the real ffmpeg and ffprobe on the host to check
 * the output video, and check that the progress window closes and the temporary folder is empty
 * after both success and failure.
 */
package com.yl.videocut.cut.activity;

import static com.yl.videocut.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yl.videocut.R;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan2;
import com.yl.videocut.utils.music.CutAudioBean;
import com.yl.videocut.utils.music.Cut_Activity_ChooseAudio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Activity_Photo2VideoNewTest {
    /**
     * The picker scans this folder, so pictures made here appear in its grid.
     */
    File sd = Environment.getExternalStorageDirectory();
    Activity_Photo2VideoNew screen;
    RecyclerView recyPic;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(Activity_Photo2VideoNew.class).setup().get();
        recyPic = screen.findViewById(R.id.recy_pic);
    }

    @After
    public void tearDown() {
        // Clears the Glide singleton so no test reuses another's image loader.
        Glide.tearDown();
    }

    /** Adds pictures through the picture picker, checking them in the order given. */
    void pickPictures(int... order) throws Exception {
        // The add button sits in the last item of the picture list.
        item(recyPic, recyPic.getAdapter().getItemCount() - 1).findViewById(R.id.iv_pic_add).performClick();
        Cut_Activity_PhotoScan2 picker = openStarted(screen, Cut_Activity_PhotoScan2.class);
        RecyclerView grid = picker.findViewById(R.id.recy_list);
        // The file scan runs on a background thread, so the grid stays empty until the looper
        // delivers its result.
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        for (int position : order) {
            // Taps in the given order, which becomes the order of the returned pictures.
            item(grid, position).findViewById(R.id.iv_photo).performClick();
        }
        picker.findViewById(R.id.tv_right).performClick();
        returnResult(screen, picker);
    }

    /**
     * Skips the chooser's UI and hands back a result for the path as if it had been chosen.
     */
    void chooseMusic(String path) {
        screen.findViewById(R.id.tv_music_change).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bean", new CutAudioBean(path)));
    }

    @Test
    public void picturesArePickedShownAndRemoved() throws Exception {
        picture(new File(sd, "DCIM"), "a.png", 40, 30);
        picture(new File(sd, "DCIM"), "b.jpg", 30, 40);
        // A picture in a dot folder, which the scan skips, so the picker lists only two.
        picture(new File(sd, ".thumbnails"), "hidden.png", 10, 10);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_data).getVisibility());

        pickPictures(1, 0);
        // Two pictures plus the add item.
        assertEquals(3, recyPic.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_data).getVisibility());
        // With the screen's default settings, two pictures give 6 seconds and one gives 3.
        assertEquals("预估视频时长：6秒", ((TextView) screen.findViewById(R.id.tv_video_info)).getText().toString());

        item(recyPic, 0).findViewById(R.id.iv_close).performClick();
        assertEquals(2, recyPic.getAdapter().getItemCount());
        assertEquals("预估视频时长：3秒", ((TextView) screen.findViewById(R.id.tv_video_info)).getText().toString());
    }

    @Test
    public void songIsChosenPlayedAndRemoved() throws Exception {
        File song = new File(sd, "Music/song.wav");
        song.getParentFile().mkdirs();
        song.createNewFile();
        // Tells the player shadow the file lasts 5000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        screen.findViewById(R.id.tv_music_change).performClick();
        Cut_Activity_ChooseAudio chooser = openStarted(screen, Cut_Activity_ChooseAudio.class);
        RecyclerView list = chooser.findViewById(R.id.recy_list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        item(list, 0).performClick();
        returnResult(screen, chooser);
        assertEquals("song.wav", ((TextView) screen.findViewById(R.id.tv_music_name)).getText().toString());

        TextView tryButton = screen.findViewById(R.id.tv_music_try);
        tryButton.performClick();
        // Playback starts asynchronously, so the looper runs until it does.
        idleUntil(() -> screen.mediaPlayer.isPlaying());
        assertEquals("停止", tryButton.getText().toString());
        tryButton.performClick();
        assertEquals("试听", tryButton.getText().toString());

        // The first removal clears the name; the second has nothing to remove and shows a toast.
        screen.findViewById(R.id.tv_music_remove).performClick();
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_music_name)).getText().toString());
        screen.findViewById(R.id.tv_music_remove).performClick();
        assertEquals("请先选择背景音乐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listeningReleasesOldPlayersAndSurvivesAMovedSong() {
        // Invalid-state emulation makes a player misused after release behave as on a device
        // instead of passing silently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        String song = new File(sd, "song.wav").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(5000, 0));
        chooseMusic(song);
        TextView tryButton = screen.findViewById(R.id.tv_music_try);
        tryButton.performClick();
        MediaPlayer first = screen.mediaPlayer;
        tryButton.performClick();
        tryButton.performClick();
        // After play, stop and play again, the first player must have been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        String moved = new File(sd, "moved.wav").getPath();
        // Makes setting this path as a data source throw, like a song that has been moved away.
        ShadowMediaPlayer.addException(DataSource.toDataSource(moved), new IOException("moved"));
        tryButton.performClick();
        chooseMusic(moved);
        // Trying the broken song must not crash, and the button stays "试听".
        tryButton.performClick();
        assertEquals("试听", tryButton.getText().toString());
    }

    @Test
    public void exportWritesTheVideoWithMusic() throws Exception {
        // Export needs storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picture(sd, "a.png", 400, 300);
        picture(sd, "b.png", 300, 400);
        File music = new File(sd, "music.wav");
        // Makes a 3 s sine tone with the host's ffmpeg.
        new ProcessBuilder("ffmpeg", "-f", "lavfi", "-i", "sine=d=3", music.getPath()).start().waitFor();
        pickPictures(0, 1);
        ((EditText) screen.findViewById(R.id.et_pic_duration)).setText("2");
        ((EditText) screen.findViewById(R.id.et_pic_loop)).setText("2");
        chooseMusic(music.getPath());

        screen.findViewById(R.id.tv_right).performClick();
        // The progress window is added as soon as export starts.
        assertTrue(progressShown(screen));
        File videos = new File(sd, "VideoCut/video");
        // The toast comes from onFinish or onError, after the window has closed.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("视频已保存至："));
        assertFalse(progressShown(screen));
        String video = videos.listFiles()[0].getPath();
        String info = probe(video, "stream=codec_type,width,height:format=duration");
        // The video is 1080×1920 and carries an audio stream from the music.
        assertTrue(info, info.contains("width=1080\nheight=1920") && info.contains("codec_type=audio"));
        // 2 pictures × 2 s × 2 loops give 8 s, with 0.2 s of tolerance.
        assertEquals(8.0, Double.parseDouble(info.replaceAll("(?s).*duration=([0-9.]+).*", "$1")), 0.2);
        // The temporary inputs were deleted by the subscriber's end().
        assertEquals(0, new File(sd, "A_VideoCut").list().length);
    }

    @Test
    public void exportChecksItsInputs() throws Exception {
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("请先选择图片素材", ShadowToast.getTextOfLatestToast());
        picture(sd, "a.png", 40, 30);
        pickPictures(0);
        ((EditText) screen.findViewById(R.id.et_pic_duration)).setText("1");
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("单图播放时长最小2秒", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_pic_duration)).setText("151");
        ((EditText) screen.findViewById(R.id.et_pic_loop)).setText("2");
        // 151 s × 2 loops = 302 s, over the 300 s limit.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("最大生成视频时长5分钟", ShadowToast.getTextOfLatestToast());
        // None of the rejected exports started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void exportWithBrokenMusicFailsAndCleansUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picture(sd, "a.png", 40, 30);
        File music = new File(sd, "notes.mp3");
        // Text under an mp3 name makes ffmpeg fail, so onError runs.
        try (FileWriter writer = new FileWriter(music)) {
            writer.write("not a song");
        }
        pickPictures(0);
        chooseMusic(music.getPath());

        screen.findViewById(R.id.tv_right).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("生成失败"));
        // Cleanup also happens on failure.
        assertEquals(0, new File(sd, "A_VideoCut").list().length);
    }
}
