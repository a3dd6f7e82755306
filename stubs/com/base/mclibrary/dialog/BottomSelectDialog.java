/*
 * Lists items at the bottom; a tap dismisses the dialog, then reports its position.
 */
package com.base.mclibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** Stand-in for the maker's helper library (com.base.mclibrary): a list of choices at the bottom. */
public class BottomSelectDialog extends Dialog {
    public interface OnSelectListener {
        void onSelect(int position);
    }

    public BottomSelectDialog(Context context, List<String> items, OnSelectListener listener) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onSelect(position);
        });
        setContentView(list);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
