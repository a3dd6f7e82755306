/*
 * A reusable progress box that inflates its own layout and exposes a message text and a circular
 * progress value. Every constructor stores the context and runs initView, which inflates the
 * layout and looks up the child views. After that, setText, changeProgress and getProgress simply
 * pass values to or from those children.
 */
package com.yl.videocut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.mclibrary.views.CircleProgressView;
import com.base.mclibrary.views.shape.ShapeRelativeLayout;
import com.yl.videocut.R;

/**
 * description ：通用进度
 */
public class ProgressView extends LinearLayout {
    private Context context;
    ShapeRelativeLayout llParent;
    private TextView tvMsg;
    CircleProgressView jindu;

    public ProgressView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls that follow can find them.
        inflate(context, R.layout.progress_flow_view,this);
        llParent=findViewById(R.id.ll_parent);
        tvMsg=findViewById(R.id.tv_msg);
        jindu=findViewById(R.id.jindu);
        setListener();
        setOthers();
    }
    public void setText(String text){
        tvMsg.setText(text);
    }
    public void changeProgress(int p){
        jindu.setProgress(p);
    }

    public int getProgress(){
        int progress=0;
        try {
            // Any exception here, including a null progress view if the layout lacks it, is
            // swallowed, and the method returns 0.
            progress=jindu.getProgress();
        }catch (Exception e){

        }
        return progress;
    }
    private void setListener() {
    }

    private void setOthers() {

    }
}
