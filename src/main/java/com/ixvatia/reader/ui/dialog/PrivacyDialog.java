/*
 * Consent dialog whose message is built from plain text and two tappable links that open the user
 * agreement and the privacy policy in a web view screen. Accepting stores key_read_privacy as true
 * through ConfigService and then dismisses. Cancelling only dismisses, so nothing is saved.
 * Touches outside the dialog do not close it.
 */
package com.ixvatia.reader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.solviro.reader.config.ConfigService;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.util.ActivityUtils;

public class PrivacyDialog extends Dialog {
    private Context mContext;

    private OnPrivacyDialogClickListener onPrivacyDialogClickListener;

    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvCommit;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        mContext = context;
        // The layout must be set before initView, because its findViewById calls need the inflated
        // views.
        setContentView(R.layout.privacy_dialog);
        initView();
    }
    private void initView() {
        tvMessage = findViewById(R.id.tv_message);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCommit = findViewById(R.id.tv_commit);

        // The message is built by appending to this text in order: intro, agreement link,
        // connecting word, policy link, closing sentence.
        tvMessage.setText("欢迎使用源石阅读！为了您能更好的享受我们的服务，请您仔细阅读");
        SpannableString userAgreementLink = new SpannableString("《用户协议》");
        // The span covers the whole bracketed title, from index 0 to its length.
        userAgreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The cast requires the dialog to be built with an Activity context; any other
                // Context type throws ClassCastException when the link is tapped.
                ActivityUtils.goWebViewActivity((Activity) mContext, NetApi.WEB_URL_USERAGREE, "用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link style, which sets the link color and an
                // underline. The color is then replaced with main_color_blue, and the underline
                // stays.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.main_color_blue));

            }
        }, 0, userAgreementLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMessage.append(userAgreementLink);
        SpannableString andText = new SpannableString("和");
        tvMessage.append(andText);
        SpannableString privacyPolicyLink = new SpannableString("《隐私政策》");
        privacyPolicyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityUtils.goWebViewActivity((Activity) mContext, NetApi.WEB_URL_PRIVACY, "隐私协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.main_color_blue));

            }
        }, 0, privacyPolicyLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMessage.append(privacyPolicyLink);
        SpannableString closingText = new SpannableString("。如您已阅读并同意，请点击“我已阅读并同意”开始接受我们的服务");
        tvMessage.append(closingText);
        // A TextView passes taps to ClickableSpan only with a LinkMovementMethod set, so without
        // this line both links would do nothing.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this path records consent; the cancel button leaves the key unset.
                ConfigService.saveValue("key_read_privacy", true);
                dismiss();
            }
        });
    }

    public interface OnPrivacyDialogClickListener {
        void onSureClick();
    }
}
