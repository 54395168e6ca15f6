/*
 * Callbacks LoginPresenter uses to report verification-code, WeChat-token and third-party login
 * outcomes.
 */
package com.ixvatia.reader.mvp.login;

import com.ixvatia.reader.mvp.base.IBaseView;

public interface ILoginView extends IBaseView {

    void weixinCallback(String openid,String accessToken);

    void verifyCodeBack(boolean success);

    void thirdLoginBack(boolean success);
}
