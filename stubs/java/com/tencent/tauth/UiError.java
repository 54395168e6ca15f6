/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect), written for this
 * project from how its code uses the SDK. Not the SDK's code. A plain local sign-in and share
 * service: no QQ app, no network.
 */
package com.tencent.tauth;

/** Why a QQ call failed. */
public class UiError {

    public String errorMessage;
}
