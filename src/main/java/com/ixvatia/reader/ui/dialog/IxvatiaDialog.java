/*
 * Shows a transparent-backed dialog with a title, a message and up to two buttons, built from one
 * fixed layout. The constructor looks up the views and makes both buttons dismiss the dialog. The
 * setters then change the text, the message alignment and whether the cancel row is visible.
 * Builder wraps one dialog instance, forwards each call to it and returns that same instance from
 * create(), so any click listener set through it replaces the default dismissing one.
 */
package com.ixvatia.reader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.util.StringUtil;

public class IxvatiaDialog extends Dialog {

        private  TextView tvTitle;
        private TextView tvMessage;
        private  LinearLayout llCancel;
        private TextView tvCancel;
        private TextView tvCommit;
        public IxvatiaDialog(@NonNull Context context) {
            super(context);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
           setContentView(R.layout.dialog_ixvatia_layout);
            tvTitle=findViewById(R.id.tv_title);
            tvMessage=findViewById(R.id.tv_message);
            llCancel=findViewById(R.id.ll_cancel);
            tvCancel=findViewById(R.id.tv_cancel);
            tvCommit=findViewById(R.id.tv_commit);
            // Both buttons only dismiss until a Builder listener replaces these handlers.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            tvCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }


    /**
     * 设置显示内容的排版方式
     * @param align
     */
    public void setContentGravity(int align){
        // Takes Gravity flags, for example Gravity.CENTER, and applies them to the message text
        // only.
        tvMessage.setGravity(align);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
            tvTitle.setText(title);
    }

    /**
     * 设置内容
     * @param message
     */
    public void setMessage(String message) {
            tvMessage.setText(message);
    }

    /**
     * 设置取消提示
     * @param cancel
     */
    public void setCancel(String cancel) {
        // When StringUtil.isNull accepts the label, the whole cancel row is hidden with GONE, so
        // it takes no space. Any other label shows the row with that text.
        if (!StringUtil.isNull(cancel)){
               llCancel.setVisibility(View.VISIBLE);
               tvCancel.setText(cancel);
        }else {
            llCancel.setVisibility(View.GONE);
        }
    }

    /**
     * 设置确认提示
     * @param commit
     */
    public void setCommit(String commit) {
           tvCommit.setText(commit);
    }




/**
 * 设置确认事件
 */
    private void setCommitListener(View.OnClickListener listener){
            // Replaces the default dismissing handler, so the dialog stays open after a commit
            // click unless the given listener dismisses it.
            tvCommit.setOnClickListener(listener);
    }

    /**
     * 设置取消事件
     */
    private void setCancelListener(View.OnClickListener listener){
        // Like the commit listener, this replaces the default dismiss on the cancel button.
        tvCancel.setOnClickListener(listener);
    }
    public static class Builder{
        /**
         * The single dialog that every setter changes; it is created in the constructor, so each
         * call takes effect at once.
         */
        IxvatiaDialog dialog;
        public Builder(Context context){
            dialog=new IxvatiaDialog(context);
        }

        public Builder setTitle(String title){
            dialog.setTitle(title);
            return this;
        }
        public Builder setMessage(String message){
            dialog.setMessage(message);
            return this;
        }
        public Builder setContentGravity(int gravity){
            dialog.setContentGravity(gravity);
            return this;
        }
        public Builder setCancel(String message) {
             dialog.setCancel(message);
            return this;
        }
        public Builder setCommit( String message) {
            dialog.setCommit(message);
            return this;
        }
        public Builder setCancelClickListener( View.OnClickListener listener) {
            dialog.setCancelListener(listener);
            return this;
        }
        public Builder setCommitClickListener( View.OnClickListener listener) {
            dialog.setCommitListener(listener);
            return this;
        }
        /**
         * Returns the same instance on every call, so calling create() twice gives one dialog, not
         * two.
         */
        public IxvatiaDialog create(){
            return dialog;
        }
    }
    }
