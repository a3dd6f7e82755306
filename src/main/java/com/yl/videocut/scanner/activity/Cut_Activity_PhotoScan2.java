/*
 * Picture picker that lists the jpg, jpeg and png files that CutFileUtil.showFiles finds on
 * external storage in a four-column grid. Tapping a picture toggles it in checks, whose order is
 * the order of taps, and each checked picture shows its 1-based place as a badge. The title-bar
 * button returns checks as the "bean" extra. It refuses when nothing is checked, and a tap is
 * refused once number pictures are checked.
 */
package com.yl.videocut.scanner.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.base.VBaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * description ：选择图片，最多选 number 张，按选中顺序以 bean 返回
 */
public class Cut_Activity_PhotoScan2 extends VBaseActivity {
    BaseQuickAdapter<String, BaseViewHolder> adapter;
    /**
     * The order of this list is both the badge numbers and the order of the returned list.
     */
    ArrayList<CheckedPhotoBean> checks = new ArrayList<>();
    /**
     * Read from the "number" extra; 9 when it is absent.
     */
    int number;

    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_file_list;
    }

    @Override
    protected void initView() {
        number = getIntent().getIntExtra("number", 9);
        ((TextView) findViewById(R.id.tv_title)).setText("选择图片");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            if (checks.isEmpty()) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // The ArrayList of Serializable beans is put as the "bean" extra.
            setResult(RESULT_OK, new Intent().putExtra("bean", checks));
            finish();
        });
        // Starts empty; showFiles fills it once the background scan ends.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cut_recy_photo_scan, null) {
            @Override
            protected void convert(BaseViewHolder helper, String path) {
                Glide.with(mContext).load(Uri.fromFile(new File(path))).into((ImageView) helper.getView(R.id.iv_photo));
                int order = indexOf(path);
                // Shows the badge only for checked pictures; unchecked ones get the text "0" but
                // stay hidden.
                helper.setGone(R.id.tv_check, order >= 0);
                ((TextView) helper.getView(R.id.tv_check)).setText(String.valueOf(order + 1));
                helper.addOnClickListener(R.id.iv_photo);
            }
        };
        // Unchecking a picture renumbers the ones after it: with [a, b, c] checked, removing a
        // makes b 1 and c 2.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            String path = adapter.getData().get(position);
            int order = indexOf(path);
            if (order >= 0) {
                checks.remove(order);
            } else if (checks.size() >= number) {
                Toast.makeText(this, "最多选择" + number + "张图片", Toast.LENGTH_SHORT).show();
                return;
            } else {
                checks.add(new CheckedPhotoBean(path));
            }
            // The whole list is refreshed because a removal changes the badges of other items.
            adapter.notifyDataSetChanged();
        });
        RecyclerView recyclerView = findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // CutFileUtil lowercases names, so .PNG and .JPG files match too.
        CutFileUtil.showFiles(this, adapter, "没有找到图片", ".jpg", ".jpeg", ".png");
    }

    /** The place of path among the checked pictures, or -1. */
    private int indexOf(String path) {
        for (int i = 0; i < checks.size(); i++) {
            if (checks.get(i).get_path().equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
