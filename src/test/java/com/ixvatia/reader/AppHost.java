/*
 * Opens the app's screens in sequence. It resolves the launcher activity, builds each activity
 * Robolectric records as started until none follows, and then shows the last dialog still open.
 * Finally it clicks each child of the last screen's bottom tab group. Every stop goes through
 * show, which renders the window to a numbered PNG and prints the visible texts.
 */
package com.ixvatia.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: the launcher activity from the manifest under Robolectric, against
 * the stand-in book server, following the screens it opens and the four home tabs. Each screen is
 * saved as target/screens/NN-Name.png and its texts are printed. Run it with
 * mvn -B -ntp test -Dtest=AppHost (it is left out of the normal test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost extends AppTestBase {
    /**
     * Numbers the screenshots in the order taken. It is incremented before use, so the first file
     * starts with 01.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Uses the first matching activity; if nothing matches, get(0) throws and the test fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = null;
        // Ends once a screen starts nothing. At that point activity is the last screen built, the
        // one whose dialog and tabs are checked below.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            show(activity.getWindow().getDecorView(), type.getSimpleName());
            intent = nextStarted(activity);
        }
        // Only the latest dialog is shown. Dismissing it keeps it from covering the tab
        // screenshots.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), "Dialog");
            dialog.dismiss();
        }
        ViewGroup tabs = activity.findViewById(R.id.rg_home_bottom);
        // The last screen may have no tab group, and then there is nothing more to capture.
        if (tabs == null) return;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle();
            show(activity.getWindow().getDecorView(), "Tab" + i);
        }
    }

    private void show(View root, String name) throws Exception {
        // Measures and lays out at the window's current size so the tree is positioned before
        // drawing. Math.max keeps a zero-sized window from failing createBitmap by giving a 1 px
        // bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third capture of HomeActivity is saved as 03-HomeActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        for (String text : texts(root)) System.out.println("   " + text);
    }
}
