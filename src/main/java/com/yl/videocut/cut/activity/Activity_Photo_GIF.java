/*
 * Plays the selected photos one after another in an image view as a live preview. On request, it
 * draws each photo onto a fixed-size white canvas, optionally cropped to a frame, and hands the
 * PNGs to ffmpeg to build a looping GIF. A DelayUtils timer drives the preview: onResume starts
 * it, onPause detaches its callback, and each tick calls changePic. The first time a photo is
 * shown, changePic records where its drawable lands inside the view in the bean's start/end
 * fields. canNext, savePic and findIntersection read those view-space bounds, so saving waits
 * until every photo has been displayed once.
 */
package com.yl.videocut.cut.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.mclibrary.dialog.BottomSelectDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.util.FlotWindowUtils;
import com.yl.videocut.cut.video.CutView;
import com.yl.videocut.main.bean.Rectangle;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.BitmapUtils;
import com.yl.vlibrary.utils.DelayUtils;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_Photo_GIF extends VBaseActivity {
    ImageView ivBack;
    ImageView ivPic;
    TextView tvTitle;
    TextView tvRight;
    SeekBar sbSpeed;
    CutView cutView;
    Switch swCut;
    /**
     * Delay in milliseconds between preview frames; generateGif also turns it into the GIF input
     * frame rate.
     */
    int speed = 1200;
    /**
     * Count of frames shown so far; changePic takes it modulo the list size, so it wraps.
     */
    int index = 0;
    List<CheckedPhotoBean> listBean;
    DelayUtils delayUtils;
    /**
     * Output size picked in the size dialog; set on the UI thread before doSave and read by
     * savePic on the worker thread.
     */
    int bitmapWidth = 0;
    int bitmapHight = 0;

    @Override
    protected int intiLayout() {
        return R.layout.activity_cut_photo_gif;
    }

    @Override
    protected void initView() {
        delayUtils = new DelayUtils();
        ivBack = findViewById(R.id.iv_back);
        swCut = findViewById(R.id.switch_cut);
        cutView = findViewById(R.id.cut_photo);
        ivPic = findViewById(R.id.iv_pic);
        sbSpeed = findViewById(R.id.sb_speed);
        tvRight=findViewById(R.id.tv_right);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.tv_right).setOnClickListener(this::onClick);
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        // changePic takes a modulo by this list's size, so an empty list would fail there.
        listBean = (List<CheckedPhotoBean>) getIntent().getSerializableExtra("bean");
        swCut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cutView.setVisibility(View.VISIBLE);
                } else {
                    cutView.setVisibility(View.GONE);
                }
            }
        });
        // Posted so the margins are applied after cutView has been laid out.
        cutView.post(new Runnable() {
            @Override
            public void run() {
                cutView.setMargin(0, 0, 0, 0);
                cutView.setRectMargin((int) getResources().getDimension(R.dimen.dp_30),
                        (int) getResources().getDimension(R.dimen.dp_30),
                        (int) getResources().getDimension(R.dimen.dp_30),
                        (int) getResources().getDimension(R.dimen.dp_30));

            }
        });
        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the progress to a delay: 0 gives 200 ms, and each step adds 200, so 3 gives
                // 800 ms.
                speed = progress * 200 + 200;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // If this changes the progress, the listener above sets speed to 800 ms; if the progress
        // is already 3, the 1200 default stays.
        sbSpeed.setProgress(3);
    }

    public void startRun() {
        // Each time the timer ends it shows the next photo and re-arms with the current speed, so
        // a seek bar change takes effect on the next tick.
        delayUtils.setTimeCallBack(new DelayUtils.TimeCallBack() {
            @Override
            public void onTimeEnd() {
                changePic();
                delayUtils.startFloat(speed);
            }
        });
        delayUtils.startFloat(speed);
    }

    public void pauseRun() {
        if (delayUtils != null) {
            // Only the callback re-arms the timer in startRun, so clearing it ends the chain of
            // frames.
            delayUtils.setTimeCallBack(null);
        }
    }

    private void changePic() {
        // Example: with 3 photos and index 4, photo 1 is shown.
        final CheckedPhotoBean bean = listBean.get(index % (listBean.size()));
        Glide.with(this).load(bean.get_path()).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ivPic.setImageDrawable(resource);
                // endY of 0 marks a bean whose on-screen bounds have not yet been measured, so
                // each bean is measured only once.
                if (bean.endY == 0) {
                    // Posted so the image matrix reflects the new drawable after the view has laid
                    // it out.
                    ivPic.post(new Runnable() {
                        @Override
                        public void run() {
                            Matrix m = ivPic.getImageMatrix();
                            RectF drawableRect = new RectF(0, 0, ivPic.getDrawable().getIntrinsicWidth(),
                                    ivPic.getDrawable().getIntrinsicHeight());
                            // Maps the drawable's intrinsic rectangle through the image matrix
                            // into view coordinates, the same space in which savePic compares it
                            // with the crop frame.
                            m.mapRect(drawableRect);
                            bean.startX = drawableRect.left;
                            bean.startY = drawableRect.top;
                            bean.endY = drawableRect.bottom;
                            bean.endX = drawableRect.right;
                        }
                    });
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        // Advances before Glide delivers, so the next tick picks the following photo even if this
        // load is still pending.
        index++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the callback so the timer cannot call changePic after the activity is
        // destroyed.
        delayUtils.setTimeCallBack(null);
        delayUtils=null;
    }

    @Override
    protected void initData() {
        tvTitle.setText("图片转GIF");
        // Shows the first photo at once instead of waiting for the timer's first tick.
        changePic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseRun();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRun();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将视频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
                @Override
                public void onGranted() {
                    if (!canNext(listBean)) {
                        Toast.makeText(Activity_Photo_GIF.this, "资源准备中，请稍等", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    float[] cutArr = cutView.getCutArr();
                    // With the switch off, the crop area is the whole frame from 0,0 to cutView's
                    // rect width and height.
                    float startX = swCut.isChecked() ? cutArr[0] : 0;
                    float startY = swCut.isChecked() ? cutArr[1] : 0;
                    float endX = swCut.isChecked() ? cutArr[2] : cutView.getRectWidth();
                    float endY = swCut.isChecked() ? cutArr[3] : cutView.getRectHeight();
                    final int cutWidth = (int) (endX - startX);
                    final int cutHeight = (int) (endY - startY);
                    // The sticker size scales the longer side to 240, e.g. 600*400 becomes
                    // 240*160.
                    int max=(cutWidth>cutHeight)?cutWidth:cutHeight;
                    final int smallWidth = 240 * cutWidth / (max);
                    final int smallHeight = 240 * cutHeight / (max);
                    List<String> list = Arrays.asList("原始尺寸" + cutWidth + "*" + cutHeight, "表情包尺寸" + smallWidth + "*" + smallHeight);

                    BottomSelectDialog.OnSelectListener listener = new BottomSelectDialog.OnSelectListener() {
                        @Override
                        public void onSelect(int position) {
                            if (position == 0) {
                                bitmapWidth = cutWidth;
                                bitmapHight = cutHeight;
                            } else {
                                bitmapWidth = smallWidth;
                                bitmapHight = smallHeight;
                            }
                            doSave();
                        }
                    };
                    BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(Activity_Photo_GIF.this, list, listener);
                    bottomSelectDialog.show();

                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    private boolean canNext(List<CheckedPhotoBean> cut_list) {
        for (CheckedPhotoBean bean : cut_list) {
            // A bean counts as unmeasured only when both endX and endY are still zero.
            if (bean.endY == 0 && bean.endX == 0) {
                return false;
            }
        }
        return true;
    }

    private void doSave() {
        // The loading indicator is shown on the UI thread, bitmaps are rendered on a worker
        // thread, and control returns to the UI thread to dismiss it and start ffmpeg.
        showLoading();
        new Thread() {
            @Override
            public void run() {
                super.run();
                savePic();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        save();
                    }
                });
            }
        }.start();

    }
    private void test(){
        String path = CutFileUtil.getAppNamePath(this, 2) + "/" + System.currentTimeMillis() + ".gif";
        List<String> cmds=new ArrayList<>();
        cmds.add("ffmpeg");
        cmds.add("-framerate");
        cmds.add("0.8");
        cmds.add("-i");
        cmds.add("/storage/emulated/0/Download/1756254785143.png");
        cmds.add("-i");
        cmds.add("/storage/emulated/0/Download/1756254785547.png");
        cmds.add("-i");
        cmds.add("/storage/emulated/0/Download/1756254786430.png");
        cmds.add("-filter_complex");
        cmds.add("[0:v][1:v][2:v]concat=n=3:v=1:a=0,setpts=N/FRAME_RATE/TB");
        cmds.add("-r");
        cmds.add("10");
        cmds.add("-loop");
        cmds.add("0");
        cmds.add("-y");
        cmds.add(path);
        String[]cmd=cmds.toArray(new String[0]);
        FlotWindowUtils.openProgress(cmd, new CutRxFFmpegSubscriber(this, "togif",path));
    }
    /**
     * For each photo, intersects its measured view bounds with the crop frame. It expresses the
     * overlap as fractions of the photo and of the frame, then renders and saves a PNG whose path
     * is stored on the bean for save.
     */
    private void savePic() {
        float[] cutArr = cutView.getCutArr();
        float startX = swCut.isChecked() ? cutArr[0] : 0;
        float startY = swCut.isChecked() ? cutArr[1] : 0;
        float endX = swCut.isChecked() ? cutArr[2] : cutView.getRectWidth();
        float endY = swCut.isChecked() ? cutArr[3] : cutView.getRectHeight();
        for (final CheckedPhotoBean bean : listBean) {
            // 图像A（被裁剪的图片）
            Rectangle a = new Rectangle(bean.startX, bean.startY, bean.endX, bean.endY);
            // 裁剪区域B（裁剪框）
            Rectangle b = new Rectangle(startX, startY, endX, endY);

            // 求交汇区域
            Rectangle intersection = findIntersection(a, b);

            if (intersection != null) {
                System.out.println("交汇坐标" + intersection.toString());
                // Fractions of the photo's own bounds, e.g. a photo spanning x 0 to 400 with the
                // overlap starting at 100 gives x1 = 0.25.
                float x1 = (intersection.x1 - bean.startX) / (bean.endX - bean.startX);
                float y1 = (intersection.y1 - bean.startY) / (bean.endY - bean.startY);
                float x2 = (intersection.x2 - bean.startX) / (bean.endX - bean.startX);
                float y2 = (intersection.y2 - bean.startY) / (bean.endY - bean.startY);

                // Fractions of the crop frame, which place the overlap inside the output bitmap.
                float src_x1 = (intersection.x1 - startX) / (endX - startX);
                float src_y1 = (intersection.y1 - startY) / (endY - startY);
                float src_x2 = (intersection.x2 - startX) / (endX - startX);
                float src_y2 = (intersection.y2 - startY) / (endY - startY);
                bean.setCutPath(BitmapUtils.saveBitmapToLocal(this, drawRegionToTransparentBitmap(bitmapWidth, bitmapHight, bean.get_path(), new Rectangle(x1, y1, x2, y2), new Rectangle(src_x1, src_y1, src_x2, src_y2)), System.currentTimeMillis() + ".png"));
            } else {
                // With no overlap the saved image is just a white canvas of the output size.
                bean.setCutPath(BitmapUtils.saveBitmapToLocal(this, drawRegionToTransparentBitmap(bitmapWidth, bitmapHight, bean.get_path(), null, null), System.currentTimeMillis() + ".png"));
            }
        }
    }

    /**
     * Produces an opaque RGB_565 bitmap filled with white. The photo is decoded at half width and
     * height, and because src holds fractions they still select the same region after subsampling.
     * The src region of the photo is stretched into the dst region of the output, and a null src
     * leaves the canvas blank.
     */
    public static Bitmap drawRegionToTransparentBitmap(int width, int height, String bitmap, Rectangle src, Rectangle dst) {
        // 创建目标尺寸的Bitmap（RGB_565，不含透明通道）
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize = 2 表示原图宽高各缩小一半（最终约为原图1/4内存）
        options.inSampleSize = 2;
        // 加载原图
        Bitmap sourceBitmap = BitmapFactory.decodeFile(bitmap, options);
        // 白色背景
        canvas.drawColor(Color.WHITE);
        if (src != null) {
            // Example: a decoded width of 500 and src.x1 of 0.25 gives a left edge of 125 pixels.
            Rect srcRect = new Rect((int) (src.x1 * sourceBitmap.getWidth()), (int) (src.y1 * sourceBitmap.getHeight()), (int) (src.x2 * sourceBitmap.getWidth()), (int) (src.y2 * sourceBitmap.getHeight()));
            // dst fractions are scaled by the output size, e.g. 0.5 of a 240-wide output starts at
            // 120.
            Rect dstRect = new Rect((int) (dst.x1 * width), (int) (dst.y1 * height), (int) (dst.x2 * width), (int) (dst.y2 * height));
            canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
        }
        return resultBitmap;
    }

    /**
     * Returns null when the rectangles only touch or are apart, because the comparisons are
     * inclusive. Otherwise the overlap runs from the larger start edges to the smaller end edges.
     */
    public Rectangle findIntersection(Rectangle a, Rectangle b) {
        System.out.println("图片坐标" + a.toString());
        System.out.println("裁剪框坐标" + b.toString());
        // 检查是否为空交（多两条边重合也算空）
        if (a.x2 <= b.x1 || a.x1 >= b.x2 || a.y2 <= b.y1 || a.y1 >= b.y2) {
            return null;
        }

        float interX1 = Math.max(a.x1, b.x1);
        float interY1 = Math.max(a.y1, b.y1);
        float interX2 = Math.min(a.x2, b.x2);
        float interY2 = Math.min(a.y2, b.y2);

        return new Rectangle(interX1, interY1, interX2, interY2);
    }

    private void save() {
        // A millisecond timestamp names the GIF inside the app folder returned by CutFileUtil.
        String path = CutFileUtil.getAppNamePath(this, 2) + "/" + System.currentTimeMillis() + ".gif";
        try {
            String[]cmd=generateGif(listBean, path, 0);
            final List<String> inStr = new ArrayList<>();
            // The cut PNG paths are passed to the subscriber along with the output path.
            for (int i = 0; i < listBean.size(); i++) {
                inStr.add(listBean.get(i).getCutPath());
            }
            FlotWindowUtils.openProgress(cmd, new CutRxFFmpegSubscriber(this, "togif",inStr,path));
        } catch (Exception e) {
            // On failure the exception is only printed, and no progress window is opened.
            e.printStackTrace();
        }
    }
    private String[] getCmd(String cmd){
        String[]a=cmd.split(" ");
        for(int i=0;i<a.length;i++){
            a[i]=a[i].replaceAll("%20"," ");
        }
        return a;
    }
    /**
     * 生成将图片合成为GIF的ffmpeg命令
     * @param imageFiles 要合成的图片列表
     * @param outputGif 输出的GIF文件
     * @param loop 循环次数参数
     */
    public String[] generateGif(List<CheckedPhotoBean> imageFiles, String outputGif, int loop) {
        List<String> cmds = new ArrayList<>();
        cmds.add("ffmpeg");
        // Converts the delay to a frame rate rounded to one decimal, e.g. 800 ms gives 1.25, and
        // Math.round(12.5) = 13 gives 1.3.
        float v=(1000f /speed);
        double x=Math.round(v*10)/10.0;


        String filterComplex="";
        // Each image becomes its own input at that rate, and its stream label [i:v] is appended
        // for the concat filter.
        for (int i = 0; i < imageFiles.size(); i++) {
            cmds.add("-framerate");
            cmds.add(x+"");
            cmds.add("-i");
            cmds.add(imageFiles.get(i).getCutPath());
            filterComplex+= "["+i+":v]";
        }

        // 构建滤镜：拼接所有输入并用生成的调色板输出
        cmds.add("-filter_complex");
        // Concatenates all streams and rebuilds timestamps from the frame index. It then splits
        // the result so one copy generates a palette and the other is mapped through it without
        // dithering.
        String complex = filterComplex+"concat=n="+imageFiles.size()+":v=1:a=0,setpts=N/FRAME_RATE/TB" +
                ",split[concat][alpha];[concat]palettegen=reserve_transparent=0[pal];[alpha][pal]paletteuse=dither=none";

        cmds.add(complex);
        // Output runs at 10 fps, so each still is repeated to fill its display time.
        cmds.add("-r");
        cmds.add("10");
        cmds.add("-loop");
        // For ffmpeg's GIF muxer 0 means loop forever, and save passes 0.
        cmds.add(loop + "");
        cmds.add("-f");
        cmds.add("gif");
        cmds.add("-y");
        cmds.add(outputGif);
        // Copies the list into the array that FlotWindowUtils expects, logging each argument.
        String[]cmd=new String[cmds.size()];
        for (int i=0;i<cmds.size();i++){
            System.out.println("cmd=="+cmds.get(i));
            cmd[i]=cmds.get(i);
        }
        return cmd;
    }

}
