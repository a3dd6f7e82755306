/*
 * A horizontal list of duration labels where exactly one item is highlighted as selected. Tapping
 * an item moves the selection and redraws the list, and getDuration turns the selected label into
 * a number, falling back to 30 when the label can't be read.
 */
package com.yl.videocut.cut.adapter;

import android.view.View;

import com.base.mclibrary.views.shape.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;

import java.util.List;

/**
 * description ：时长选择
 */
public class CutDurationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CutDurationAdapter(List<String> data) {
        super(R.layout.cut_recy_duration_select,data);
    }

    /**
     * Index of the selected item, which starts at 2, so the third label is highlighted before any
     * tap.
     */
    int position=2;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ShapeTextView tv=helper.getView(R.id.tv_item);
        // Fill and text colours both depend on whether this row's position matches the selected
        // index.
        tv.setSolidColor(mContext.getResources().getColor(helper.getAdapterPosition()==position? R.color.ylButtonColor : R.color.ylContentDivColor));
        tv.setTextColor(mContext.getResources().getColor(helper.getAdapterPosition()==position? R.color.ylButtonContentColor : R.color.ylContentDivOneFontColor));
        tv.setText(item);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position=helper.getAdapterPosition();
                // A full refresh is needed so the previously selected row is also rebound and
                // loses its highlight.
                notifyDataSetChanged();
            }
        });
    }
    public int getDuration(){
        int duration=30;
        try {
            String t=mData.get(position);
            // Drops the last character and parses the rest, so "15s" gives 15. An unparsable
            // label, or a list with too few items for the index, throws, is caught, and leaves the
            // default of 30.
            duration= Integer.parseInt(t.substring(0,t.length()-1));
        }catch (Exception e){
        }
        return duration;
    }
}
