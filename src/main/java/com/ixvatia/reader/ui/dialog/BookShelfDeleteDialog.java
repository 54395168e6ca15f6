/*
 * PopupWindow version of the bottom remove dialog, using the same layout and the same remove and
 * cancel wiring. The content is inflated and wired in the constructor, so setRemoveNum can be
 * called right after construction, before the popup is shown. Cancel only dismisses the popup.
 */
package com.ixvatia.reader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvatia.reader.R;

public class BookShelfDeleteDialog extends PopupWindow {

    TextView tvRemove;
    Context context;
    ClickRemoveListener clickRemoveListener;
    public BookShelfDeleteDialog(Context context) {
        // The size given here is replaced just below: width stays MATCH_PARENT and height becomes
        // WRAP_CONTENT to fit the layout.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;

        View contentView = View.inflate(context, R.layout.dialog_book_shelf_delete, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.anim_bottom_popwindow);
        setOutsideTouchable(false);
        init(contentView);
    }

    private void init(View contentView) {

        tvRemove = contentView.findViewById(R.id.tv_delete_num);
        // Calls clickRemoveListener without a null check, so the listener must be set before the
        // popup is shown.
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除事件
                clickRemoveListener.onRemove();
            }
        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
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
        String content = context.getResources().getString(R.string.book_shelf_remove);
        tvRemove.setText(String.format(content,num));
    }

    public interface ClickRemoveListener{
        void onRemove();
    }



}
