/*
 * Tests the profile screen: nickname, gender, copying the ID, and QQ and WeChat binding. It also
 * covers picking an avatar from the album or the camera, cropping it square and uploading it, as
 * well as closing the account and logging out. profile builds the screen under a controller, back
 * resumes it as if a child screen had closed, and pick clicks an item in the latest dialog. Child
 * screens are started from the intent the profile asked for, and their results are fed back by
 * hand.
 */
package com.ixvatia.reader.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.Manifest;
import android.os.Environment;
import android.content.pm.PackageManager;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.UserFixActivity;
import com.ixvatia.reader.ui.activity.UserInfoActivity;
import com.ixvatia.reader.ui.activity.UserLogOffActivity;
import com.ixvatia.reader.util.WeiXinUtil;
import com.ixvatia.reader.widget.cropper.CropImageActivity;
import com.solviro.reader.config.ConfigService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make bitmaps really encode and decode, so the avatar test can check pixel sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AccountTestBase {

    /**
     * settle runs after setup so the profile's loading has taken place before any text is read.
     */
    private static ActivityController<UserInfoActivity> profile() {
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
        settle();
        return profile;
    }

    /** Back from a screen the profile opened: the profile resumes. */
    private static void back(ActivityController<UserInfoActivity> profile) {
        profile.pause().resume();
        settle();
    }

    /**
     * Fails early if no dialog is showing, rather than clicking into a closed one.
     */
    private static void pick(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(item).performClick();
    }

    @Test
    public void nicknameGenderIdAndQqAndWeChatBindingsChangeOnTheProfile() throws Exception {
        start(HomeActivity.class, null); // fetches the WeChat app id
        UserInfo user = login();
        ActivityController<UserInfoActivity> profile = profile();
        UserInfoActivity screen = profile.get();
        assertEquals("我的账号", shown(screen, R.id.tv_title));
        assertEquals(user.getName(), shown(screen, R.id.tv_nickname));
        // The ID row shows the user's id exactly as stored.
        assertEquals(user.getId(), shown(screen, R.id.tv_ID));
        assertEquals("未设置", shown(screen, R.id.tv_sex));

        tap(screen, R.id.ll_nickname_setting);
        Intent fixIntent = expectStarted(screen, UserFixActivity.class);
        assertEquals("nickname", fixIntent.getStringExtra("fixName"));
        UserFixActivity fix = start(UserFixActivity.class, fixIntent);
        assertEquals("修改昵称", shown(fix, R.id.tv_title));
        // An all-digit nickname is refused on the screen.
        type(fix, R.id.et_nickname, "2024");
        tap(fix, R.id.tv_commit_btn);
        assertEquals("昵称中不能包含特殊字符或为纯数字", toast());
        // Mixing letters with other characters is accepted, and the server's reply is awaited.
        type(fix, R.id.et_nickname, "夜读人a");
        tap(fix, R.id.tv_commit_btn);
        waitToast("修改成功");
        assertTrue(fix.isFinishing());
        back(profile);
        assertEquals("夜读人a", shown(screen, R.id.tv_nickname));

        tap(screen, R.id.ll_sex_setting);
        // The second item sets the gender to female, which is stored as gender 2.
        pick(R.id.tv_item2);
        waitFor("gender saved", () -> "女".equals(shown(screen, R.id.tv_sex)));
        assertEquals(2, UserDao.getInstance().getUserInfo().getGender());

        tap(screen, R.id.ll_ID);
        assertEquals("已复制到粘贴板", toast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip holds exactly the user's id.
        assertEquals(user.getId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("去绑定", shown(screen, R.id.tv_QQ));
        tap(screen, R.id.ll_bind_QQ);
        waitFor("QQ bound", () -> "已绑定".equals(shown(screen, R.id.tv_QQ)));
        assertEquals("绑定成功", toast());

        // With WeChat missing, the tap toasts, and the broadcast below completes the binding.
        tap(screen, R.id.ll_bind_wx);
        assertEquals("尚未安装微信", toast());
        // What wxapi.WXEntryActivity broadcasts once WeChat hands back the code.
        screen.sendBroadcast(new Intent(WeiXinUtil.action).putExtra("weixinCode", "bind-code").setPackage(screen.getPackageName()));
        waitFor("WeChat bound", () -> "已绑定".equals(shown(screen, R.id.tv_weixin)));
    }

    @Test
    public void theAvatarIsPickedCroppedSquareAndUploaded() throws Exception {
        login();
        ActivityController<UserInfoActivity> profile = profile();
        UserInfoActivity screen = profile.get();

        tap(screen, R.id.ll_head);
        // The first item opens the album as a GET_CONTENT request for any image type.
        pick(R.id.tv_item1);
        Intent album = nextStarted(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());
        // A 300 by 200 PNG written to the cache acts as the picked photo.
        File picture = new File(screen.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            image(300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent cropIntent = expectStarted(screen, CropImageActivity.class);
        // The crop screen finishes during setup, so its result is already set when it is read.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        assertTrue(crop.isFinishing());
        // The crop result is forwarded to the profile, which uploads the avatar.
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitToast("上传成功");
        Bitmap header = BitmapFactory.decodeFile(new File(ReaderApplication.getInstance().getBaseFile(), "header.jpg").getPath());
        // The crop is square on the shorter side, so 300 by 200 becomes 200 by 200.
        assertEquals(200, header.getWidth());
        assertEquals(200, header.getHeight());
        assertTrue(UserDao.getInstance().getUserInfo().getIconUrlSmall().startsWith("/avatar/"));
        // The mine tab shows the uploaded avatar, blurred on the wall behind the header.
        ImageView wall = mineTab(homeOnMineTab()).findViewById(R.id.iv_head_wall);
        // The blurred wall keeps the 200-pixel width of the uploaded avatar.
        waitFor("the blurred avatar", () -> wall.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) wall.getDrawable()).getBitmap().getWidth() == 200);

        // The camera: asks for its permission, then crops what it took.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(screen, R.id.ll_head);
        pick(R.id.tv_item2);
        // Choosing the camera first asks for the CAMERA permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(ReaderApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted on the app and the result is delivered by hand with request
        // code 1. The screen then starts the capture intent.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = nextStarted(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes a JPEG to the EXTRA_OUTPUT uri, as a camera app would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(photo)) {
            image(120, 160).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        cropIntent = expectStarted(screen, CropImageActivity.class);
        crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        header = BitmapFactory.decodeFile(new File(ReaderApplication.getInstance().getBaseFile(), "header.jpg").getPath());
        // A 120 by 160 shot is cropped to 120 by 120, again square on the shorter side.
        assertEquals(120, header.getWidth());
        assertEquals(120, header.getHeight());
    }

    /**
     * A solid-colour bitmap of the given size. Only its dimensions matter to the crop checks.
     */
    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        return bitmap;
    }

    @Test
    public void closeAccountLogsOutAndTheServerRefusesTheOldSession() throws Exception {
        login();
        // The token is kept so it can be replayed after the account is closed.
        String session = ReaderApplication.getInstance().getToken();
        ActivityController<HomeActivity> home = homeOnMineTab();
        UserInfoActivity screen = profile().get();

        tap(screen, R.id.ll_log_off);
        UserLogOffActivity close = start(UserLogOffActivity.class, expectStarted(screen, UserLogOffActivity.class));
        // The close-account screen loads the log-off rules page in its WebView.
        assertEquals(NetApi.ANDROID_URL_LOG_OFF_RULAR, shadowOf((WebView) close.findViewById(R.id.web_view)).getLastLoadedUrl());
        tap(close, R.id.tv_commit);
        waitFor("the account closed", close::isFinishing);
        assertNull(UserDao.getInstance().getUserInfo());
        home.pause().resume();
        settle();
        assertTrue(texts(home.get().findViewById(R.id.fl_content)).contains("未登录，点击登录"));

        // Replaying the old token after closing the account must make the server refuse the
        // user-info call.
        ReaderApplication.getInstance().setToken(session);
        assertFalse(api(NetApi.ANDROID_URL_USER_INFO, params(), false).getBoolean("success"));
    }

    @Test
    public void logOutLeavesEveryScreenLoggedOut() throws Exception {
        UserInfo user = login();
        server.credit(user.getId(), 500);
        ActivityController<HomeActivity> home = homeOnMineTab();
        assertTrue(texts(mineTab(home)).contains("余额：500源币"));
        UserInfoActivity screen = profile().get();

        tap(screen, R.id.tv_logout);
        // Logout finishes the profile at once and clears the stored user, and the saved cookie
        // becomes empty.
        assertTrue(screen.isFinishing());
        assertNull(UserDao.getInstance().getUserInfo());
        assertEquals("", ConfigService.getStringValue("config_cookie_string"));
        home.pause().resume();
        settle();
        assertTrue(texts(home.get().findViewById(R.id.fl_content)).contains("未登录，点击登录"));
        // the last user's balance is gone with them
        assertTrue(texts(mineTab(home)).contains("余额：0源币"));
        // Logged out, the user row on home leads to login.
        tap(home.get(), R.id.rl_user_info);
        expectStarted(home.get(), LoginActivity.class);
    }
}
