/*
 * Every refresh goes through getUserInfo. It asks the server for the current user, records the
 * result in ReaderApplication through login or logout, and then always calls sysUserInfo.
 * sysUserInfo redraws the avatar, wall, name, id, last-read row and balance from UserDao and the
 * login flag. A network failure skips the state change and redraws from what is already stored.
 * The click handler routes each menu row to its screen and, for rows that need an account, sends
 * signed-out users to login first.
 */
package com.ixvatia.reader.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.solviro.reader.utils.BitmapUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.ImageUtil;
import com.ixvatia.reader.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Profile page showing the user, the last book read and the balance. It reloads from the server on
 * every resume and on a BOOK_SHELF_HISTORY_DELETE event.
 */
public class MineFragment extends BaseFragment {
    @BindView(R.id.iv_head_wall)
    ImageView headWall;
    @BindView(R.id.iv_head)
    ImageView ivHeader;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.ll_last_read)
    View lastReadLayout;
    @BindView(R.id.tv_last_read)
    TextView tvLastRead;
    @BindView(R.id.ll_wallet)
    LinearLayout llWallet;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;

    /**
     * Request code passed to the login screen from every row that requires a signed-in user.
     */
    private final int REQUEST_CODE_LOGIN = 1001;

    /**
     * Settings opens without any check, and last read checks the network instead of login; every
     * other row checks login first.
     */
    @OnClick({R.id.rl_user_info, R.id.ll_last_read, R.id.tv_recharge, R.id.ll_collect, R.id.ll_read_history, R.id.ll_wallet,
            R.id.ll_system_message, R.id.ll_system_setting})
    void setOnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user_info:
                if (!ReaderApplication.getInstance().isLogin()) {
                    ActivityUtils.goLoginActivity(getActivity(), REQUEST_CODE_LOGIN);
                    return;
                }
                ActivityUtils.goUserInfoActivity(getActivity());
                break;
            case R.id.tv_recharge:
                if (!ReaderApplication.getInstance().isLogin()) {
                    ActivityUtils.goLoginActivity(getActivity(), REQUEST_CODE_LOGIN);
                    return;
                }
                ActivityUtils.goRechargeActivity(getActivity(), -1);
                break;
            case R.id.ll_last_read:
                if (!ReaderApplication.getInstance().isNetworkConnected()) {
                    ToastUtil.showToast("网络连接失败，请检查你的网络");
                    return;
                }
                // Reads the stored UserInfo from UserDao rather than making a request, so the book
                // and chapter come from the last stored record.
                UserInfo userInfo = UserDao.getInstance().getUserInfo();
                UserInfo.LastReadRecordBean lastReadRecordBean = userInfo.getLastReadRecord();
                ActivityUtils.goReadActivity(getActivity(), lastReadRecordBean.getBookName(),
                        lastReadRecordBean.getBookId(), lastReadRecordBean.getChapterId());
                break;
            case R.id.ll_collect:
                if (!ReaderApplication.getInstance().isLogin()) {
                    ActivityUtils.goLoginActivity(getActivity(), REQUEST_CODE_LOGIN);
                    return;
                }
                ActivityUtils.goCollectActivity(getActivity());
                break;
            case R.id.ll_read_history:
                if (!ReaderApplication.getInstance().isLogin()) {
                    ActivityUtils.goLoginActivity(getActivity(), REQUEST_CODE_LOGIN);
                    return;
                }
                ActivityUtils.goReadHistoryActivity(getActivity());
                break;
            case R.id.ll_system_message:
                if (!ReaderApplication.getInstance().isLogin()) {
                    ActivityUtils.goLoginActivity(getActivity(), REQUEST_CODE_LOGIN);
                    return;
                }
                ActivityUtils.goSystemMessageActivity(getActivity());
                break;
            case R.id.ll_wallet:
                if (!ReaderApplication.getInstance().isLogin()) {
                    ActivityUtils.goLoginActivity(getActivity(), REQUEST_CODE_LOGIN);
                    return;
                }
                ActivityUtils.goWalletActivity(getActivity());
                break;
            case R.id.ll_system_setting:
                ActivityUtils.goSettingActivity(getActivity());
                break;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so changes made on screens opened from here, such as signing in,
        // appear on return.
        getUserInfo();
    }

    /**
     * get用户信息
     */
    private void getUserInfo() {
        // The map stays empty, so the request carries no parameters.
        Map<String, Object> map = new HashMap<>(16);
        netModel.doGet(NetApi.ANDROID_URL_USER_INFO, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                boolean isSuccess = JsonUtil.getBoolean(data, "success");
                String msg = JsonUtil.getString(data, "message");
                if (isSuccess) {
                    JSONObject object = JsonUtil.getJSONObject(data, "data");
                    UserInfo userInfo = new Gson().fromJson(object.toString(), UserInfo.class);
                    // A successful reply stores the parsed user via login; any other reply signs
                    // out and asks the bookshelf to refresh.
                    ReaderApplication.getInstance().login(userInfo);
                } else {
                    ReaderApplication.getInstance().logout();
                    ReaderApplication.getInstance().refreshBookShelf();
                }
                // The redraw runs after the state change on both paths, so the views match the new
                // login state.
                sysUserInfo();
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.showToast(getString(R.string.net_error));
                // On a network failure the login state is kept and the views are redrawn from what
                // is already stored.
                sysUserInfo();
            }
        });
    }

    /**
     * 用户信息更新
     */
    private void sysUserInfo() {
        // Three cases follow: signed out, signed in with no stored user, and signed in with one.
        // The first two reset every user field, so nothing from a previous account remains.
        UserInfo userInfo = UserDao.getInstance().getUserInfo();
        boolean isLogin = ReaderApplication.getInstance().isLogin();
        if (!isLogin) {
            ivHeader.setImageResource(R.mipmap.default_head);
            tvUserName.setText("未登录，点击登录");
            tvUserId.setText("");
            // The balance and the blurred wall go back to the layout's, so no earlier user's stay.
            tvBalance.setText("余额：0源币");
            headWall.setImageResource(R.drawable.acct_head_wall);
            lastReadLayout.setVisibility(View.INVISIBLE);
        } else if (userInfo == null) {
            ivHeader.setImageResource(R.mipmap.default_head);
            tvUserName.setText("");
            tvUserId.setText("");
            tvBalance.setText("余额：0源币");
            headWall.setImageResource(R.drawable.acct_head_wall);
            lastReadLayout.setVisibility(View.INVISIBLE);
        } else {
            UserInfo.LastReadRecordBean lastReadRecordBean = userInfo.getLastReadRecord();
            // GONE removes the last-read row's space when there is no record, whereas the other
            // branches use INVISIBLE and keep it.
            if (lastReadRecordBean != null) {
                lastReadLayout.setVisibility(View.VISIBLE);
                tvLastRead.setText("上次阅读： 《" + lastReadRecordBean.getBookName() + "》 " + lastReadRecordBean.getChapterName());
            } else {
                lastReadLayout.setVisibility(View.GONE);
            }
            tvUserName.setText(userInfo.getName());
            tvUserId.setText("ID: " + userInfo.getId());
            // The image host is prefixed to the small icon path, and both requests below load this
            // same URL.
            String headUrl = NetApi.ImageHost + userInfo.getIconUrlSmall();
            // This request has no view target; submit() starts it, and the listener turns the
            // loaded image into the blurred head wall.
            Glide.with(getActivity()).load(headUrl).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean
                        isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                        dataSource, boolean isFirstResource) {
                    // The drawable becomes a bitmap so ImageUtil.doBlur can process it; returning
                    // false lets Glide carry on with its normal handling.
                    Bitmap bitmap = BitmapUtil.drawableToBitmap(resource);
                    Bitmap blurBitmap = ImageUtil.doBlur(bitmap, 40, false);
                    headWall.setImageBitmap(blurBitmap);
                    return false;
                }
            }).submit();
            // The same URL is loaded a second time and circle-cropped into the avatar view.
            Glide.with(getActivity())
                    .load(headUrl)
                    .apply(new RequestOptions()
                            .transform(new CircleCrop()))
                    .into(ivHeader);
            // For a yuanBi of 25, this reads 余额：25源币.
            tvBalance.setText("余额：" + userInfo.getYuanBi() + "源币");
        }
    }

    @Override
    public void onMessageEvent(MessageEvent msg) {
        // Only BOOK_SHELF_HISTORY_DELETE reloads the user info. Other types are ignored.
        if (msg.type == MessageEvent.BOOK_SHELF_HISTORY_DELETE) {
            getUserInfo();
        }
    }
}
