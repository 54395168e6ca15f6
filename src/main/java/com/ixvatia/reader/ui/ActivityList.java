/*
 * Groups package-private references to the home, welcome and reading activities and to four main
 * fragments. Nothing here assigns or reads them, so only code in this package can use them.
 */
package com.ixvatia.reader.ui;

import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.ui.activity.WelcomeActivity;
import com.ixvatia.reader.ui.fragment.BookShelfFragment;
import com.ixvatia.reader.ui.fragment.BookStoreFragment;
import com.ixvatia.reader.ui.fragment.ChoicenessFragment;
import com.ixvatia.reader.ui.fragment.MineFragment;

/**
 *
 * 当前实例化的Activity和Fragment
 */
public class ActivityList {

    HomeActivity mainActivity;

    WelcomeActivity welcomeActivity;

    ReadActivity readActivity;

    BookStoreFragment bookStoreFragment;

    BookShelfFragment bookShelfFragment;

    ChoicenessFragment choicenessFragment;

    MineFragment mineFragment;
}
