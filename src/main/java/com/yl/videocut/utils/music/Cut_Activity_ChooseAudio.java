/*
 * Audio chooser that lists the mp3, m4a, aac and wav files that CutFileUtil.showFiles finds on
 * external storage, one file name per row. Tapping a name returns at once with that path in a
 * CutAudioBean as the "bean" extra and closes the screen.
 */
package com.yl.videocut.utils.music;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.base.VBaseActivity;

import java.io.File;

/**
 * description ：选择背景音乐，点击的音频以 bean 返回
 */
public class Cut_Activity_ChooseAudio extends VBaseActivity {
    BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_file_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择音乐");
        // No confirm button is needed, since a tap already returns.
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cut_recy_audio, null) {
            @Override
            protected void convert(BaseViewHolder helper, String path) {
                ((TextView) helper.getView(R.id.tv_name)).setText(new File(path).getName());
                // Only the name text is clickable, so only a tap on it returns a result.
                helper.addOnClickListener(R.id.tv_name);
            }
        };
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The adapter holds plain paths, and one is wrapped here for the caller.
            setResult(RESULT_OK, new Intent().putExtra("bean", new CutAudioBean(adapter.getData().get(position))));
            finish();
        });
        RecyclerView recyclerView = findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        CutFileUtil.showFiles(this, adapter, "没有找到音频", ".mp3", ".m4a", ".aac", ".wav");
    }
}
