/*
 * Sets the layout, then runs initView and initData; on resume it registers with PermissionManager,
 * which gets its permission results; one loading dialog is made once and reused.
 */
package com.yl.vlibrary.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.yl.vlibrary.utils.PermissionManager;

/**
 * Stand-in for the maker's base library (com.yl.vlibrary), which no registry serves: the base
 * screen that sets the layout from intiLayout(), then calls initView() and initData().
 */
public abstract class VBaseActivity extends Activity {
    /** Resizes the screen for the soft keyboard while true. */
    protected boolean softWindow = true;
    private ProgressDialog loading;

    protected abstract int intiLayout();

    protected abstract void initView();

    protected abstract void initData();

    public void setShowTitleBar(boolean show) {
        if (!show) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (softWindow) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setContentView(intiLayout());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionManager.activity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onResult(grantResults);
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中…");
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
