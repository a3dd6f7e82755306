/*
 * Shows a list of chosen cover images, where an empty path acts as an "add" slot and any other
 * path is drawn as a thumbnail with a close icon. Taps on the add button, the cover and the close
 * icon are registered as child clicks for the owner of the adapter to handle.
 */
package com.yl.videocut.cut.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.vlibrary.utils.ThemeUtils;

import java.io.File;
import java.util.List;

/**
 * description ：封面图选择展示列表
 */
public class CutPicListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CutPicListAdapter(List<String> data) {
        super(R.layout.cut_recy_pic_select,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String path) {
        if(TextUtils.isEmpty(path)){
            // In this holder, setGone with true makes the view visible, so an empty path shows
            // only the add layout.
            helper.setGone(R.id.ll_add,true);
            helper.setGone(R.id.ll_pic,false);
        }else{
            helper.setGone(R.id.ll_add,false);
            helper.setGone(R.id.ll_pic,true);
            // The path is treated as a local file and loaded by Glide as a file URI.
            Glide.with(mContext).load(Uri.fromFile(new File(path))).into((ImageView) helper.getView(R.id.iv_cover));
            ThemeUtils.RenderIcon(helper.getView(R.id.iv_close),mContext.getResources().getColor(R.color.ylContentIconColor));
        }
        // Registered on every bind, whichever layout is visible.
        helper.addOnClickListener(R.id.iv_pic_add,R.id.iv_cover,R.id.iv_close);
    }

}
