/*
 * Receives the result of a third-party account bind, with its type.
 */
package com.ixvatia.reader.mvp.userInfo;

import com.ixvatia.reader.mvp.base.IBaseView;

public interface IUserInfoView extends IBaseView {
    void thirdBindBack(boolean success, int thirdType);
}
