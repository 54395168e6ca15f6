/*
 * Shows the logged-in user's account screen and lets the user change gender and avatar, bind a
 * phone, WeChat or QQ, set a password, copy the ID or log out. One UserInfo object, loaded from
 * UserDao in initView, is the shared state: each successful change updates a field on it, then
 * sysUserInfo redraws every row from it. An avatar change runs gallery or camera, then the square
 * cropper, which writes header.jpg, then upLoadHeader posts that file. WeChat binding returns a
 * code by broadcast and QQ binding returns through onActivityResult to MyQqUiListener; both hand
 * off to UserInfoPresenter, whose answer arrives in thirdBindBack.
 */
package com.ixvatia.reader.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.mvp.userInfo.IUserInfoView;
import com.ixvatia.reader.mvp.userInfo.UserInfoPresenter;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.Constants;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.dialog.ShellDialog;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.FileStorage;
import com.ixvatia.reader.util.PermissionUtils;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.ToastUtil;
import com.ixvatia.reader.util.WeiXinUtil;
import com.ixvatia.reader.widget.cropper.CropImage;
import com.ixvatia.reader.widget.cropper.CropImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的账号
 */
public class UserInfoActivity extends BaseActivity implements IUserInfoView {
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_ID)
    TextView tvID;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_has_password)
    TextView tvHasPassword;
    @BindView(R.id.tv_weixin)
    TextView tvWeixin;
    @BindView(R.id.load_view)
    LoadView loadView;
    @BindView(R.id.ll_bind_phone)
    View llBindPhone;
    @BindView(R.id.tv_QQ)
    TextView tvQQ;
    @BindView(R.id.read_point_sex)
    View pointSex;
    @BindView(R.id.read_point_phone)
    View pointPhone;
    @BindView(R.id.red_point_wx)
    View pointWX;
    @BindView(R.id.red_point_QQ)
    View pointQQ;
    @BindView(R.id.read_point_password)
    View pointPassword;
    @BindView(R.id.ll_password_setting)
    LinearLayout llPassword;
    @BindView(R.id.text_password)
    TextView textPassword;

    /**
     * Gender code as sysUserInfo reads it: 0 is unset, 1 is male, 2 is female.
     */
    private int gender;

    private ProgressDialog pd;
    UserInfo userInfo;
    /**
     * The cropper writes its output to this file name under the app base directory, and
     * upLoadHeader reads the same file back.
     */
    private static final String IMAGE_FILE_NAME = "header.jpg";
    private static final int IMAGE_REQUEST_CODE = 0;       //本地相册画面
    /**
     * This code is used only as the runtime permission request code for the camera. The camera
     * activity result uses REQUEST_CODE_CAMERA instead.
     */
    private static final int CAMERA_REQUEST_CODE = 1;    //拍照画面
    public static final int REQUEST_CODE_CAMERA = 3;

    /**
     * Holds the camera output URI from openCamera until onActivityResult passes it to the cropper.
     */
    private Uri imageUri;

    private String permissionCamera = Manifest.permission.CAMERA;
    private String[] permissions = new String[]{permissionCamera};
    private Tencent tencent;
    /**
     * The same instance goes to both tencent.login and Tencent.onActivityResultData, so the login
     * result reaches this listener.
     */
    private MyQqUiListener qqLoginListener = new MyQqUiListener();
    private UserInfoPresenter presenter;
    WeiXinUtil weiXinUtil;

    @OnClick({R.id.ll_head, R.id.ll_sex_setting, R.id.ll_log_off, R.id.ll_nickname_setting,
            R.id.ll_bind_phone, R.id.tv_logout, R.id.ll_bind_wx, R.id.ll_bind_QQ, R.id.ll_ID, R.id.ll_password_setting})
    void setViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                final ShellDialog headDialog = new ShellDialog(this);
                headDialog.setShellItem("从相册选择", "拍照");
                headDialog.show();
                headDialog.setOnItemClickListener(new ShellDialog.OnShellItemListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        headDialog.dismiss();
                        switch (position) {
                            case 0://相册
                                openGallery();
                                break;
                            case 1://拍照
                                takePhoto();
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_sex_setting:
                final ShellDialog shellDialog = new ShellDialog(this);
                shellDialog.setShellItem("男", "女");
                shellDialog.show();
                // Preselects the current choice: gender 1 selects item 0 ("男"). Any other value,
                // including 0 for unset, selects item 1.
                shellDialog.setSelect(gender == 1 ? 0 : 1);
                shellDialog.setOnItemClickListener(new ShellDialog.OnShellItemListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Item 0 maps to gender 1 and item 1 maps to gender 2. The field is
                        // changed before the request, and it is not rolled back if the request
                        // fails.
                        if (position == 0) {
                            gender = 1;
                        } else if (position == 1) {
                            gender = 2;
                        }
                        shellDialog.dismiss();
                        // The loading view stays up until fixGender's onSuccess or onFail
                        // dismisses it.
                        loadView.showLoading();
                        fixGender();
                    }
                });
                break;
            case R.id.ll_log_off:
                ActivityUtils.goUserLogOffActivity(this);
                break;
            case R.id.ll_nickname_setting:
                ActivityUtils.goUserFixActivity(this, "nickname");
                break;
            case R.id.ll_bind_phone:
                ActivityUtils.goUserFixActivity(this, "bindPhone");
                break;
            case R.id.tv_logout:
                // Clears the login, refreshes the bookshelf for the logged-out state, then closes
                // this screen.
                ReaderApplication.getInstance().logout();
                ReaderApplication.getInstance().refreshBookShelf();
                finish();
                break;
            case R.id.ll_bind_wx:
                // A loginType of 3 means the user signed in through WeChat, so the tap does
                // nothing. Otherwise the auth result comes back through weixinReceiver.
                if (userInfo.getLoginType() != 3) {
                    //未绑定微信
                    weiXinUtil.sendAuth();
                }
                break;
            case R.id.ll_bind_QQ:
                // A loginType of 2 means the user signed in through QQ. With a valid Tencent
                // session, the tap only logs that session out, and a second tap starts the login.
                if (userInfo.getLoginType() != 2) {
                    //未绑定QQ
                    if (!tencent.isSessionValid()) {
                        //未获取权限
                        tencent.login(this, "all", qqLoginListener);
                    } else {
                        //退出登录
                        tencent.logout(this);
                    }
                }
                break;
            case R.id.ll_ID:
                //复制id到粘贴板
                copyID();
                break;
            case R.id.ll_password_setting:
                //设置密码
                if (StringUtil.isNull(userInfo.getMobile())) {
                    //绑定手机号才能设置密码
                    ToastUtil.showToast("请先绑定手机号");
                } else {
                    if (userInfo.isHasPassword()) {
                        ToastUtil.showToast("您已设置了密码");
                    } else {
                        ActivityUtils.goPasswordSetActivity(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        initTitle("我的账号");
        tvLogout.setSelected(true);
        presenter = new UserInfoPresenter();
        presenter.attachView(this);
        // Loaded once here; later edits change this object in memory, and the screen redraws from
        // it.
        userInfo = UserDao.getInstance().getUserInfo();
        weiXinUtil = new WeiXinUtil(this);
        weiXinUtil.regToWx();
        //广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WeiXinUtil.action);
        // Registered here and unregistered in onDestroy, so each screen instance has exactly one
        // registration.
        registerReceiver(weixinReceiver, intentFilter);
        tencent = Tencent.createInstance(Constants.QQ_APP_ID, this.getApplicationContext());
        int loginType = userInfo.getLoginType();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every resume, so values changed while another screen was on top are shown
        // again from userInfo.
        sysUserInfo();
    }

    private void sysUserInfo() {
        String nickName = userInfo.getName();
        String phone = userInfo.getMobile();
        gender = userInfo.getGender();
        tvNickname.setText(StringUtil.isNull(nickName) ? "未设置" : nickName);
        // Maps gender to a label, for example 2 gives "女". Each red dot shows only while its field
        // is unset or unbound.
        tvSex.setText(gender == 0 ? "未设置" : gender == 1 ? "男" : "女");
        pointSex.setVisibility(gender == 0 ? View.VISIBLE : View.INVISIBLE);
        tvHasPassword.setText(userInfo.isHasPassword() ? "已设置" : "未设置");
        pointPassword.setVisibility(userInfo.isHasPassword() ? View.INVISIBLE : View.VISIBLE);
        tvID.setText(userInfo.getId());
        tvPhone.setText(StringUtil.isNull(phone) ? "去绑定" : phone);
        pointPhone.setVisibility(StringUtil.isNull(phone) ? View.VISIBLE : View.INVISIBLE);
        tvWeixin.setText(userInfo.isHasWeixin() ? "已绑定" : "去绑定");
        pointWX.setVisibility(userInfo.isHasWeixin() ? View.INVISIBLE : View.VISIBLE);
        tvQQ.setText(userInfo.isHasQq() ? "已绑定" : "去绑定");
        pointQQ.setVisibility(userInfo.isHasQq() ? View.INVISIBLE : View.VISIBLE);
        // The stored icon path is relative and gets NetApi.ImageHost prefixed. When the path is
        // empty, the current avatar image is left as it is.
        if (!StringUtil.isNull(userInfo.getIconUrlSmall())) {
            Glide.with(this).load(NetApi.ImageHost + userInfo.getIconUrlSmall())
                    .apply(new RequestOptions().transform(new CircleCrop()))
                    .into(ivHead);
        }
    }

    /**
     * 修改性别
     */
    private void fixGender() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("gender", gender);
        new NetModel().doPost(NetApi.ANDROID_URL_USER_FIX_GENDER, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                loadView.dimiss();
                String message = JsonUtil.getString(object, "message");
                boolean success = JsonUtil.getBoolean(object, "success");
                if (success) {
                    // sysUserInfo right after also writes this label, so the text ends up the same
                    // either way.
                    tvSex.setText(gender == 2 ? "女" : "男");
                    userInfo.setGender(gender);
                    sysUserInfo();
                } else {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showToast(message);
                loadView.dimiss();
            }
        });
    }

    /**
     * Shows an indeterminate, cancelable progress dialog, then posts header.jpg, the file the
     * cropper wrote through getImgUri, as "iconFile".
     */
    public void upLoadHeader() {
        pd = ProgressDialog.show(this, getString(R.string.dialog_title),
                getString(R.string.uploading_header_waiting), true, true);
        File imgFile = getImgFile();
        Map<String, Object> params = new HashMap<>(16);
        params.put("iconFile", imgFile);
        new NetModel().doPostFile(NetApi.ANDROID_URL_USER_FIX_HEAD, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                pd.dismiss();
                boolean isSuccess = JsonUtil.getBoolean(object, "success");
                if (isSuccess) {
                    JSONObject data = JsonUtil.getJSONObject(object, "data");
                    String iconUrl = JsonUtil.getString(data, "iconUrl");
                    //修改本地用户信息
                    userInfo.setIconUrlSmall(iconUrl);
                    sysUserInfo();
                    ToastUtil.showToast("上传成功");
                } else {
                    // On a failed response the whole JSON body is shown as the toast text.
                    ToastUtil.showToast(object.toString());
                }
            }

            @Override
            public void onFail(String message) {
                pd.dismiss();
                ToastUtil.showToast(message);
            }
        });
    }

    private BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the "weixinCode" extra to the presenter. thirdBindBack treats type 3 as
            // WeChat.
            String code = intent.getStringExtra("weixinCode");
            presenter.getAccessTokenAndBind(code);
        }
    };

    @Override
    protected void onDestroy() {
        if (weixinReceiver != null) {
            unregisterReceiver(weixinReceiver);
        }
        super.onDestroy();
    }

    private void openGallery() {
        // 打开本地相册
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    private void takePhoto() {
        // The camera path first requires external storage, then the camera permission, before
        // openCamera runs.
        if (ReaderApplication.getInstance().isSdcardExisting()) {
            checkPermission();
        } else {
            ToastUtil.showToast("请插入sd卡");
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // When the permission is missing, the request goes out and onRequestPermissionsResult
        // continues with CAMERA_REQUEST_CODE.
        if (PermissionUtils.lacksPermission(permissionCamera)) {
            PermissionUtils.requestPermissions(this, CAMERA_REQUEST_CODE, permissionCamera);
        } else {
            openCamera();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The camera writes its photo into this file through imageUri, so the result intent's data
        // is not needed.
        File file = new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判断安卓的版本和目标对应
            imageUri = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider), file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * QQ login results are forwarded to the Tencent SDK first, then the request code is matched
     * for the image flows, and super always runs last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录回调的请求码
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                //从相册返回的数据
                if (data != null) {
                    resizeImage(data.getData());
                }
                break;
            case REQUEST_CODE_CAMERA:
                //调用相机返回
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (ReaderApplication.getInstance().isSdcardExisting()) {
                        resizeImage(imageUri);
                    } else {
                        ToastUtil.showToast("未找到存储卡，无法存储照片！");
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                //剪切回调
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    //拿到剪切数据
                    //简单上传
                    upLoadHeader();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Toast.makeText(this, "图片裁剪失败: " + error, Toast.LENGTH_LONG).show();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the cropper with a 1:1 box, single-touch handling and JPEG quality 80, writing to
     * header.jpg. Its result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void resizeImage(Uri uri) {
        // 开启一个新的activity，对图片进行裁剪
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(1, 1)
                .setOutputUri(getImgUri())
                .setOutputCompressQuality(80)
                .start(this);
    }

    private Uri getImgUri() {
        return Uri.fromFile(getImgFile());
    }

    private File getImgFile() {
        // A single fixed path, so each new crop overwrites the previous header.jpg before it is
        // uploaded.
        return new File(ReaderApplication.getInstance().getBaseFile(), IMAGE_FILE_NAME);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // A grant opens the camera right away. A denial shows a dialog that offers the app
                // settings page.
                if (PermissionUtils.isAllPermissionsGranted(grantResults)) {
                    openCamera();
                } else {
                    // The permission is checked again to choose the message. If the camera
                    // permission is now present, the generic wording is used.
                    String message = PermissionUtils.lacksPermission(permissionCamera) ? "请开启“拍照录像”权限" : "请开启必要的权限";
                    showMissingPermissionDialog(message);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showMissingPermissionDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.show();
    }

    private void startAppSettings() {
        // Opens the system details page for this package, where the user can grant the permission
        // by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 复制ID
     */
    public void copyID() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the ID text shown on screen, which sysUserInfo filled from userInfo.getId().
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", tvID.getText().toString()));
        ToastUtil.showToast("已复制到粘贴板");
    }

    @Override
    public void thirdBindBack(boolean success, int type) {
        if (success) {
            if (type == 2) {
                //qq处理
                userInfo.setHasQq(true);
                sysUserInfo();
            } else if (type == 3) {
                //微信处理
                userInfo.setHasWeixin(true);
                sysUserInfo();
            }
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * When QQ authorization completes, the response JSON is parsed and its access_token is passed
     * to the presenter with type 2. Cancel and error callbacks do nothing.
     */
    public class MyQqUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            //登录成功
            JSONObject json = JsonUtil.getJSONObject(response.toString());
            String accessToken = JsonUtil.getString(json, "access_token");
            String expire = JsonUtil.getString(json, "expires_in");
            String openId = JsonUtil.getString(json, "openid");
            presenter.bindThirdLogin(accessToken, null, 2);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError uiError) {
        }
    }
}
