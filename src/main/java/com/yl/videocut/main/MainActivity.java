/*
 * Home screen with two entries. Picture-to-video opens its editor directly. Picture-to-GIF first
 * opens the picture picker with request code 1, and passes the picked list to the GIF screen when
 * the picker returns OK.
 */
package com.yl.videocut.main;

import android.content.Intent;

import com.yl.videocut.R;
import com.yl.videocut.cut.activity.Activity_Photo2VideoNew;
import com.yl.videocut.cut.activity.Activity_Photo_GIF;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan2;
import com.yl.vlibrary.base.VBaseActivity;

/**
 * description ：首页，进入图片转视频、图片转GIF
 */
public class MainActivity extends VBaseActivity {
    @Override
    protected int intiLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_photo2video).setOnClickListener(v -> startActivity(new Intent(this, Activity_Photo2VideoNew.class)));
        // The picker returns its checked pictures as the "bean" extra.
        findViewById(R.id.btn_photo2gif).setOnClickListener(v -> startActivityForResult(
                new Intent(this, Cut_Activity_PhotoScan2.class).putExtra("type", "choose_pic_normal"), 1));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Forwards the picker's list of CheckedPhotoBean unchanged to the GIF screen.
            startActivity(new Intent(this, Activity_Photo_GIF.class).putExtra("bean", data.getSerializableExtra("bean")));
        }
    }
}
