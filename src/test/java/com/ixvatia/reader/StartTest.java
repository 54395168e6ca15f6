/*
 * Drives the app from the launcher screen to the home screen in one Robolectric test.
 * WelcomeActivity hands off to HomeActivity and finishes. The privacy dialog is closed with its
 * commit button, and each of the four bottom tabs is clicked and checked against the page visible
 * in the content frame. Two back presses close home, and starting home again must show no dialog.
 */
package com.ixvatia.reader;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.WelcomeActivity;
import com.ixvatia.reader.ui.fragment.BookShelfFragment;
import com.ixvatia.reader.ui.fragment.ChoicenessFragment;
import com.ixvatia.reader.ui.fragment.ClassifyFragment;
import com.ixvatia.reader.ui.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithFourTabsAndThePrivacyDialogOnce() {
        // setup() runs the welcome screen through create, start and resume, so the start of the
        // home screen has already been requested when it is checked.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = expectStarted(welcome, HomeActivity.class);
        assertTrue(welcome.isFinishing());

        HomeActivity home = start(HomeActivity.class, next);
        // The latest dialog at this point is the one the home screen opened on its first start.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_commit).performClick();
        assertFalse(privacy.isShowing());

        ViewGroup tabs = home.findViewById(R.id.rg_home_bottom);
        assertEquals(4, tabs.getChildCount());
        Class<?>[] pages = {BookShelfFragment.class, ChoicenessFragment.class, ClassifyFragment.class, MineFragment.class};
        // Walking backwards, from index 3 down to 0, makes every click move the selection away
        // from the tab checked just before. isSelected is therefore tested after a real switch.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            settle();
            assertTrue(tabs.getChildAt(i).isSelected());
            List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                // Only fragments placed in fl_content are tab pages. Any other fragment in the
                // manager is skipped.
                if (fragment.getId() == R.id.fl_content) {
                    // Exactly one page may be visible. For example, at i = 1 ChoicenessFragment is
                    // shown and the other three pages are hidden.
                    assertEquals(fragment.getClass() == pages[i], !fragment.isHidden());
                }
            }
        }

        // The first back press must leave home open; only the second one finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());

        // Clearing the latest dialog means the null check below sees only dialogs from the second
        // start.
        ShadowDialog.reset();
        start(HomeActivity.class, new Intent(home, HomeActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
