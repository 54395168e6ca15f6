/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), written for this
 * project from how its code uses the SDK. Not the SDK's code. A plain local sign-in and share
 * service: no QQ app, no network.
 */
package com.tencent.connect.common;

/** Request codes of the QQ screens' results (onActivityResult). */
public class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
