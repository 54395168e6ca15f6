/*
 * Full-width dialog anchored to the bottom that offers a remove action showing a count and a
 * cancel action, without dimming the screen behind it. Views are inflated and wired in onCreate,
 * which Dialog runs on the first show. tvRemove is null until then, so setRemoveNum works only
 * after the dialog has been shown.
 */
package com.ixvatia.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvatia.reader.R;

public class BookShelfBottomDialog extends Dialog {

    TextView tvRemove;
    ClickRemoveListener clickRemoveListener;

    Context context;
    public BookShelfBottomDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_book_shelf_delete, null));
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//显示在底部
        window.setBackgroundDrawableResource(android.R.color.white);
        window.setWindowAnimations(R.style.anim_bottom_popwindow);
        // Keeps this window from taking input focus.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        //去掉dialog的蒙版
        lp.dimAmount=0f;
        // Sets the width to the full screen width in pixels, so the sheet spans edge to edge.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        init();
    }

    private void init() {

        tvRemove = findViewById(R.id.tv_delete_num);
        // The tap calls clickRemoveListener without a null check, so setClickRemoveListener must
        // run before the user can tap remove.
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除事件
                clickRemoveListener.onRemove();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setClickRemoveListener(ClickRemoveListener listener){
        this.clickRemoveListener = listener;
    }

    //包含选中的数量
    public void setRemoveNum(int num){
        // The resource text is used as a String.format pattern with num as its only argument.
        String content = context.getResources().getString(R.string.book_shelf_remove);
        tvRemove.setText(String.format(content,num));
    }

    public interface ClickRemoveListener{
        void onRemove();
    }



}
