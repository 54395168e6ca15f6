/*
 * Shows reading history through a HistoryFragment and adds a delete mode on top of it. The edit
 * icon turns the title area into a select-all toggle, puts the fragment in edit mode, and pops up
 * a BookShelfDeleteDialog at the bottom. Its remove action calls the fragment's clickRemoveBook.
 * Selection-count events update the dialog's count while it is showing. Dismissing the dialog, by
 * back button, back key or any other route, runs cancelDialog to restore the normal title and
 * leave edit mode.
 */
package com.ixvatia.reader.ui.activity;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvatia.reader.R;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.ui.dialog.BookShelfDeleteDialog;
import com.ixvatia.reader.ui.fragment.HistoryFragment;

public class ReadHistoryActivity extends BaseActivity {

    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.fl_content)
    FrameLayout frameLayout;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.foot_view)
    View footView;

    /**
     * Created once in initView. Its dismiss listener drives the exit from edit mode.
     */
    private BookShelfDeleteDialog deleteDialog;

    /**
     * The toggle label doubles as state: the text being SELECT_ALL means a tap should select
     * everything.
     */
    private String SELECT_ALL = "全选";
    private String SELECT_NULL = "取消全选";

    HistoryFragment historyFragment;

    @OnClick({R.id.iv_title_right,R.id.tv_title_right})
    void setOnViewClick(View view){
        switch (view.getId()){
            case R.id.iv_title_right:
                ivTitleRight.setVisibility(View.GONE);
                tvTitleRight.setVisibility(View.VISIBLE);
                historyFragment.setEditAble(true);
                showDeleteDialog();
                break;

            case R.id.tv_title_right:
                // With the label showing SELECT_ALL, a tap selects all and relabels to
                // SELECT_NULL. The next tap sees a different label and clears the selection.
                boolean isSelectedAll = tvTitleRight.getText().toString().equals(SELECT_ALL);    //是否全选
                historyFragment.setSelectedAll(isSelectedAll);
                tvTitleRight.setText(isSelectedAll ? SELECT_NULL : SELECT_ALL);
                break;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_read_history;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle("历史阅读",R.mipmap.icon_edit);
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button first closes an open dialog, which runs cancelDialog
                // through the dismiss listener. It leaves the screen only when no dialog is open.
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                } else {
                    finish();
                }
            }
        });

        // Looking up the fragment first reuses one the fragment manager restored after recreation,
        // instead of adding a second copy to the container.
        historyFragment = (HistoryFragment)getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (historyFragment == null){
            historyFragment = new HistoryFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content,historyFragment).commitAllowingStateLoss();
        }

        deleteDialog = new BookShelfDeleteDialog(this);
        // Any dismissal, including a dismiss from inside the dialog, resets the screen out of edit
        // mode.
        deleteDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelDialog();
            }
        });
        deleteDialog.setClickRemoveListener(new BookShelfDeleteDialog.ClickRemoveListener() {
            @Override
            public void onRemove() {
                historyFragment.clickRemoveBook();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes an open dialog and consumes the event. cancelDialog then runs both
        // here and from the dismiss listener, and since it only sets fixed values, the end state
        // is the same.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != deleteDialog && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            cancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Restores non-edit mode: edit icon shown, toggle hidden with its label reset to SELECT_ALL,
     * the fragment leaves edit mode, and the footer is hidden.
     */
    private void cancelDialog() {
        tvTitleRight.setVisibility(View.GONE);
        ivTitleRight.setVisibility(View.VISIBLE);
        historyFragment.setEditAble(false);
        tvTitleRight.setText(SELECT_ALL);
        footView.setVisibility(View.GONE);
    }

    private void showDeleteDialog() {
        // The isShowing guard keeps a repeated edit tap from showing the dialog again or resetting
        // its count.
        if (null != deleteDialog && !deleteDialog.isShowing()) {
            deleteDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            deleteDialog.setRemoveNum(0);
            footView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        int type = event.type;
        switch (type){
            case MessageEvent.BOOK_SHELF_HISTORY_SELECTED:
            case MessageEvent.BOOK_SHELF_HISTORY_DELETE:
                // Both event types must carry an Integer selection count in data. Updates that
                // arrive while the dialog is closed are dropped, and showDeleteDialog resets the
                // count to 0 on the next open.
                int selectedNum = (Integer) event.data;
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.setRemoveNum(selectedNum);
                }
                break;
        }
    }
}
