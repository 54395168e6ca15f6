/*
 * Builds a dialog that slides up from the bottom with two choice rows and a cancel row, and spans
 * the full screen width. Clicks on the two choices go to the registered OnShellItemListener with
 * position 0 or 1 and leave the dialog open; only the cancel row dismisses it. setSelect stores a
 * position and recolors the two rows to mark which one is current.
 */
package com.ixvatia.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvatia.reader.R;

public class ShellDialog extends Dialog {

    private int selectPosition;
    private TextView tvItem1;
    private TextView tvItem2;
    private TextView tvCancel;
    /**
     * Null until setOnItemClickListener is called; item clicks are ignored while it is null.
     */
    OnShellItemListener listener;
    public ShellDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.anim_bottom_popwindow);
        setContentView(R.layout.dialog_shell_layout);
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams para=getWindow().getAttributes();
        // The window width is set to the display width in pixels, for example 1080 on a screen
        // 1080 pixels wide, so the sheet spans edge to edge.
        para.width=dm.widthPixels;
        getWindow().setAttributes(para);
        tvItem1=findViewById(R.id.tv_item1);
        tvItem2=findViewById(R.id.tv_item2);
        tvCancel=findViewById(R.id.tv_cancel);
        tvItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The listener receives the tapped view and its index and decides itself
                    // whether to dismiss.
                    listener.onItemClick(tvItem1,0);
                }
            }
        });
        tvItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(tvItem2,1);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setShellItem(String item1,String item2){
        tvItem1.setText(item1);
        tvItem2.setText(item2);
    }
    public void setSelect(int pos){
        this.selectPosition=pos;
        setSelect();
    }
    private void setSelect(){
        // Position 0 gives item1 the first color and item2 the second, 1 swaps them, and any other
        // value leaves the colors as they were.
        if(selectPosition == 0){
            tvItem1.setTextColor(Color.parseColor("#D8D8D8"));
            tvItem2.setTextColor(Color.parseColor("#67A1EC"));
        }else if(selectPosition == 1){
            tvItem1.setTextColor(Color.parseColor("#67A1EC"));
            tvItem2.setTextColor(Color.parseColor("#D8D8D8"));
        }

    }
    public void setOnItemClickListener(OnShellItemListener listener){
        this.listener=listener;
    }

    public interface OnShellItemListener{
         void onItemClick(View view, int pos);
    }
}
