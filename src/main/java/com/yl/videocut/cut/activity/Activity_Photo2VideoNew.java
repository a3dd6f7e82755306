/*
 * Lets the user pick up to nine images and optional background music, set how long each image
 * shows and how many times the set repeats, and renders them into an MP4 slideshow with FFmpeg.
 * The `pics` list of image paths is the shared state. The picker result appends to it and the
 * grid's close button removes from it, and after each change setData and preview redraw the grid,
 * the large preview and the estimated length. Saving checks the inputs, asks for the all-files
 * permission, copies each image to a numbered JPEG, then builds one FFmpeg command in which every
 * image of every loop is a separate looped input, scaled and padded with fades, and joined by
 * concat.
 */
package com.yl.videocut.cut.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.utils.currency.DensityUtil;
import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.views.shape.ShapeTextView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.adapter.CutPicListAdapter;
import com.yl.videocut.cut.util.FlotWindowUtils;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan2;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.AppUtil;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.SDUtils;
import com.yl.videocut.utils.music.CutAudioBean;
import com.yl.videocut.utils.music.Cut_Activity_ChooseAudio;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.BitmapUtils;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.ThemeUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen with three tabs (material, music, duration) over one preview area, and a top-right button
 * that starts the render.
 */
public class Activity_Photo2VideoNew extends VBaseActivity {
    ShapeTextView tvMusicRemove;
    /**
     * Image paths in display and encoding order, never more than nine, because addPic only asks
     * for the remaining slots.
     */
    List<String> pics = null;
    CutPicListAdapter picAdapter;
    RecyclerView recyPic;
    ImageView ivPreview, ivBack;
    /**
     * Path shown in the large preview; preview() falls back to the first image when it is empty or
     * no longer in pics.
     */
    String previewPic = null;
    EditText etPicLoop, etPicDuration;
    TextView tvSucaiTab;
    TextView tvMusicTab;
    TextView tvMusicName;
    ShapeTextView tvMusicChange;
    ShapeTextView tvMusicTry;
    TextView tvDurationTab;
    TextView tvVideoInfo;
    /**
     * Output frame size used by every scale and pad filter in save, a portrait 1080x1920.
     */
    int outWidth = 1080, outHeigh = 1920;
    /**
     * Chosen background track, or null for none, in which case save adds no audio input.
     */
    CutAudioBean musicBean;
    /**
     * Preview player; playAudio replaces it on each play and onDestroy releases it.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        softWindow = false;
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_photo2video_layout_new;
    }

    @Override
    protected void initView() {
        //适配顶部状态栏高度
        View statusBar = findViewById(R.id.statusbar);
        // The status bar placeholder is optional in the layout; when present its height is set to
        // the system status bar height so content starts below it.
        if (statusBar != null) {
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = DensityUtil.getStatusBarHeight(this);
            statusBar.setLayoutParams(layoutParams);
        }

        mediaPlayer = new MediaPlayer();
        pics = new ArrayList<>();
        // Starts empty; initData calls setData, which fills it together with the trailing add
        // tile.
        picAdapter = new CutPicListAdapter(null);
        recyPic = findViewById(R.id.recy_pic);
        ivPreview = findViewById(R.id.iv_preview);
        etPicLoop = findViewById(R.id.et_pic_loop);
        tvVideoInfo = findViewById(R.id.tv_video_info);
        etPicDuration = findViewById(R.id.et_pic_duration);
        ivBack = findViewById(R.id.iv_back);
        tvSucaiTab = findViewById(R.id.tv_sucai_table);
        tvMusicTab = findViewById(R.id.tv_music_tab);
        tvMusicTry = findViewById(R.id.tv_music_try);
        tvDurationTab = findViewById(R.id.tv_duration_table);
        tvMusicName = findViewById(R.id.tv_music_name);
        tvMusicChange = findViewById(R.id.tv_music_change);
        tvMusicRemove = findViewById(R.id.tv_music_remove);
        // One watcher is shared by both fields, so editing either one recomputes duration × loops
        // × image count; for example 3 s, 2 loops and 4 images shows 24秒, and an empty field or no
        // images shows -秒.
        TextWatcher picTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String videoInfo = "预估视频时长：";
                if (TextUtils.isEmpty(Utils.getText(etPicDuration)) || TextUtils.isEmpty(Utils.getText(etPicLoop)) || Utils.isEmptyList(pics)) {
                    videoInfo += "-秒";

                } else {

                    videoInfo += (Integer.parseInt(etPicDuration.getText().toString()) * Integer.parseInt(etPicLoop.getText().toString()) * pics.size()) + "秒";


                }
                tvVideoInfo.setText(videoInfo);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etPicDuration.addTextChangedListener(picTextWatcher);
        etPicLoop.addTextChangedListener(picTextWatcher);

        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first one that fails shows its toast and stops, so
                // save never sees an empty list, empty fields, a duration below 2 or a loop count
                // below 1.
                if (Utils.isEmptyList(pics)) {
                    Toast.makeText(Activity_Photo2VideoNew.this, "请先选择图片素材", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(Utils.getText(etPicDuration))) {
                    Toast.makeText(Activity_Photo2VideoNew.this, "请设置单图播放时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(Utils.getText(etPicLoop))) {
                    Toast.makeText(Activity_Photo2VideoNew.this, "请设置轮播次数", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Integer.parseInt(etPicDuration.getText().toString()) < 2) {
                    Toast.makeText(Activity_Photo2VideoNew.this, "单图播放时长最小2秒", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Integer.parseInt(etPicLoop.getText().toString()) < 1) {
                    Toast.makeText(Activity_Photo2VideoNew.this, "轮播次数最小1遍", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Total length is capped at 300 seconds: 5 s × 7 loops × 9 images = 315 is
                // rejected, while 5 × 6 × 9 = 270 passes.
                if (Integer.parseInt(etPicDuration.getText().toString()) * Integer.parseInt(etPicLoop.getText().toString()) * pics.size() > 300) {
                    Toast.makeText(Activity_Photo2VideoNew.this, "最大生成视频时长5分钟", Toast.LENGTH_SHORT).show();
                    return;
                }

                // save runs only once the permission is granted; a denial leaves the screen as it
                // is.
                PermissionManager.requestPermission(LConstant.getAllFilePermission(), "为了保存生成的文件至外部存储空间，我们需要您的所有文件存储权限。", new PermissionManager.PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        save();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            }
        });

        tvMusicRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeMusic();
            }
        });

        tvMusicTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label doubles as the play state: 试听 means idle, so a tap plays, and
                // any other label means playing, so a tap stops.
                if (tvMusicTry.getText().equals("试听"))
                    playAudio();
                else
                    stopAudio();
            }
        });
        tvMusicChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMusic();
            }
        });
        tvSucaiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(0);

            }
        });
        tvMusicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(1);

            }
        });
        tvDurationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(2);
            }
        });
        recyPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyPic.setAdapter(picAdapter);
        picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The add tile is the null entry that setData appends after the real images.
                if (view.getId() == R.id.iv_pic_add) {
                    addPic();
                }
                if (view.getId() == R.id.iv_close) {
                    // Because the add tile is always last, an image's adapter position equals its
                    // index in pics.
                    pics.remove(position);
                    setData();
                }
                if (view.getId() == R.id.iv_cover) {
                    previewPic = pics.get(position);
                    preview();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds and starts the render; the copied temp paths and the output path go to the subscriber
     * along with the command.
     */
    private void save() {
        String saveDir = SDUtils.getSDCardPath() + "/A_" + AppUtil.getAppName(this);

        //复制图片素材到临时文件
        List<String> tempPics = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {

            // Temp names depend only on the index, so each run overwrites the files of the
            // previous one, deleting any existing file first.
            File file = new File(saveDir, "sucai_" + i + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            BitmapUtils.convert(pics.get(i), file.getAbsolutePath());
            tempPics.add(file.getAbsolutePath());
        }


        //输出视频保存到应用视频目录下
        String outPath = CutFileUtil.getAppNamePath(this, 0) + "/" + System.currentTimeMillis() + ".mp4";

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        //单张图片停留时长
        int duration = Integer.parseInt(Utils.getText(etPicDuration));
        String filterStr = "";
        //拼接图片视频文件
        String concat = "";
        // Loops are the outer level and images the inner one, so every loop appends every image
        // again as its own input, numbered size × i + j; with 3 images and 2 loops, the first
        // image of the second loop is input 3.
        for (int i = 0; i < Integer.parseInt(Utils.getText(etPicLoop)); i++) {
            for (int j = 0; j < tempPics.size(); j++) {
                //添加帧率参数
                cmdlist.append("-framerate");
                cmdlist.append("30");
                cmdlist.append("-loop");
                cmdlist.append("1");
                cmdlist.append("-t");
                cmdlist.append(duration + "");
                cmdlist.append("-i");
                cmdlist.append(tempPics.get(j));
                int temp = tempPics.size() * i + j;
                // The first input only fades out during its last second, the last input fades in
                // and out, and every other input only fades in; with duration 3 the fade-out
                // starts at 2 s. With a single image and a single loop, only the first branch
                // runs.
                if (temp == 0) {
                    // Scaling with force_original_aspect_ratio=decrease fits the image inside
                    // 1080x1920 without distortion, and pad centres it using the (ow-iw)/2 and
                    // (oh-ih)/2 offsets.
                    filterStr += "[0:v]scale=" + outWidth + ":" + outHeigh + ":force_original_aspect_ratio=decrease,pad=" + outWidth + ":" + outHeigh + ":(ow-iw)/2:(oh-ih)/2,fade=t=out:st=" + (duration - 1) + ":d=1[s" + temp + "];";
                } else if (temp == tempPics.size() * Integer.parseInt(Utils.getText(etPicLoop)) - 1) {
                    filterStr += "[" + temp + ":v]scale=" + outWidth + ":" + outHeigh + ":force_original_aspect_ratio=decrease,pad=" + outWidth + ":" + outHeigh + ":(ow-iw)/2:(oh-ih)/2,fade=t=in:st=0:d=1,fade=t=out:st=" + (duration - 1) + ":d=1[s" + temp + "];";
                } else {
                    filterStr += "[" + temp + ":v]scale=" + outWidth + ":" + outHeigh + ":force_original_aspect_ratio=decrease,pad=" + outWidth + ":" + outHeigh + ":(ow-iw)/2:(oh-ih)/2,fade=t=in:st=0:d=1[s" + temp + "];";
                }
                // Labels [s0][s1]… are gathered in input order so concat joins the clips in the
                // order shown.
                concat += "[s" + temp + "]";
            }
        }
        // The music file is appended after all image inputs, so the image indexes the filter uses
        // stay 0 to n-1.
        if (musicBean != null) {
            cmdlist.append("-i");
            cmdlist.append(musicBean.getPath());
            cmdlist.append("-acodec");
            cmdlist.append("aac");
        }
        cmdlist.append("-filter_complex");
        // n equals images × loops, matching the number of [sN] labels, and the concat produces one
        // video stream and no audio.
        cmdlist.append(filterStr + concat + "concat=n=" + tempPics.size() * Integer.parseInt(Utils.getText(etPicLoop)) + ":v=1:a=0");
        cmdlist.append("-t");
        // -t limits the output to the same total that was checked against 300 seconds, so a longer
        // music track is cut off there.
        cmdlist.append((Integer.parseInt(etPicDuration.getText().toString()) * Integer.parseInt(etPicLoop.getText().toString()) * tempPics.size()) + "");

        // +faststart moves the MP4 index to the front of the file so playback can begin before the
        // whole file is read.
        cmdlist.append("-movflags");
        cmdlist.append("+faststart");

        cmdlist.append(outPath);
        System.out.println(cmdlist);

        FlotWindowUtils.openProgress(cmdlist.build(), new CutRxFFmpegSubscriber(Activity_Photo2VideoNew.this, "photo2video", tempPics, outPath));

    }


    //更换音乐
    private void changeMusic() {
        // Request code 3 is handled in onActivityResult, and num 1 asks the picker for a single
        // track.
        Intent i = new Intent(Activity_Photo2VideoNew.this, Cut_Activity_ChooseAudio.class);
        i.putExtra("type", "default_select_audio");
        i.putExtra("num", 1);
        startActivityForResult(i, 3);
    }

    /**
     * 0 is material, 1 is music and 2 is duration; the selected tab gets the primary text colour
     * and only its panel stays visible.
     */
    private void changeTab(int position) {
        tvSucaiTab.setTextColor(getResources().getColor(position == 0 ? R.color.ylContentOneFontColor : R.color.ylContentTwoFontColor));
        tvMusicTab.setTextColor(getResources().getColor(position == 1 ? R.color.ylContentOneFontColor : R.color.ylContentTwoFontColor));
        tvDurationTab.setTextColor(getResources().getColor(position == 2 ? R.color.ylContentOneFontColor : R.color.ylContentTwoFontColor));
        findViewById(R.id.ll_pic_tab).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_music_tab).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_duration_tab).setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    private void addPic() {
        Intent i = new Intent(Activity_Photo2VideoNew.this, Cut_Activity_PhotoScan2.class);
        i.putExtra("type", "choose_pic_normal");
        // Asking for 9 minus the current count keeps the total at nine or fewer.
        i.putExtra("number", 9 - pics.size());
        startActivityForResult(i, 2);
    }

    @Override
    protected void initData() {
        ThemeUtils.RenderIcon(ivBack, this.getResources().getColor(R.color.ylTitleBarTitleColor));
        setData();
        changeTab(0);
    }

    private void setData() {
        List<String> temps = new ArrayList<>();
        temps.addAll(pics);
        // The null entry becomes the add tile and is dropped once nine images are chosen.
        if (pics.size() < 9)
            temps.add(null);
        picAdapter.setNewData(temps);
        preview();
    }

    private void preview() {
        if (Utils.isEmptyList(pics)) {
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_preview).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            findViewById(R.id.iv_preview).setVisibility(View.VISIBLE);
            // Resets the preview when the shown image was just removed or none has been chosen
            // yet.
            if (!pics.contains(previewPic) || TextUtils.isEmpty(previewPic)) {
                previewPic = pics.get(0);
            }
            Glide.with(Activity_Photo2VideoNew.this).load(Uri.fromFile(new File(previewPic))).into(ivPreview);
        }
        String videoInfo = "预估视频时长：";
        // Unlike the watcher, this does not check for an empty list, so with no images and both
        // fields filled it shows 0秒.
        if (TextUtils.isEmpty(Utils.getText(etPicDuration)) || TextUtils.isEmpty(Utils.getText(etPicLoop))) {
            videoInfo += "-秒";
        } else {
            videoInfo += (Integer.parseInt(etPicDuration.getText().toString()) * Integer.parseInt(etPicLoop.getText().toString()) * pics.size()) + "秒";
        }
        tvVideoInfo.setText(videoInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Paths chosen in the picker are appended after those already in the list, then the grid
        // and preview are redrawn.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<CheckedPhotoBean> checks = (List<CheckedPhotoBean>) data.getSerializableExtra("bean");
            if (!Utils.isEmptyList(checks)) {
                for (CheckedPhotoBean bean : checks) {
                    pics.add(bean.get_path());
                }
            }
            setData();

        }

        if (requestCode == 3 && resultCode == RESULT_OK) {
            // A new pick replaces the previous track; stopAudio is not called here.
            musicBean = (CutAudioBean) data.getSerializableExtra("bean");
            tvMusicName.setText(musicBean.getFileName());
        }

    }

    public void playAudio() {
        if (musicBean == null) {
            Toast.makeText(this, "请先选择背景音乐", Toast.LENGTH_SHORT).show();
            return;
        }
        // The label changes before preparing, so a second tap stops playback even while the player
        // is still preparing.
        tvMusicTry.setText("停止");
        // A fresh player is created on every play. The previous one is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(musicBean.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "背景音乐无法打开", Toast.LENGTH_SHORT).show();
            tvMusicTry.setText("试听");
            return;
        }
        // Preparation runs in the background, and playback starts only in onPrepared.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion can arrive after the activity has been destroyed, so the label is
                // only reset while the activity still exists.
                if (!isDestroyed())
                    tvMusicTry.setText("试听");
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    private void stopAudio() {
        if (mediaPlayer != null) {
            // reset returns the player to idle without releasing it; the next playAudio releases
            // it and builds a new one.
            mediaPlayer.reset();
        }
        tvMusicTry.setText("试听");
    }

    //清除已选背景音乐
    private void removeMusic() {
        if (musicBean == null) {
            Toast.makeText(this, "请先选择背景音乐", Toast.LENGTH_SHORT).show();
            return;
        }
        // Playback stops before the track is cleared so the label goes back to 试听.
        stopAudio();
        tvMusicName.setText(null);
        musicBean = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any preview playback.
        stopAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels feed ad work registered under the record_collection tag.
        Ad_Feed_Utils.cancelTag("record_collection");
        if (mediaPlayer != null) {
            // Setting the field to null after release means a later call does not touch the
            // released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
