/*
 * Builds a consent dialog in code that cannot be cancelled: a title, a paragraph whose policy link
 * opens a URL, and two equal buttons for refusing and agreeing. Callers chain
 * PrivacyManager.Builder(context), the setters and build(), then call show() on the result. Each
 * button closes the dialog before running its listener, so the dialog is gone whichever choice is
 * made, and the listeners carry the choice out.
 */
package com.renlarel.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首次启动的隐私政策同意弹窗。不可取消，只能选择同意或不同意；同意状态由调用方保存
 */
public class PrivacyManager {

    private static final String TITLE = "用户协议与隐私政策";
    private static final String LINK = "《隐私政策》";

    private final Dialog mDialog;

    private PrivacyManager(Dialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * A static factory named like the class, so call sites read
     * PrivacyManager.Builder(context).setUrl(...).
     */
    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Collects the URL and the listeners; any of them may stay null, since openPolicy and button
     * both check for null.
     */
    public static class Builder {

        private final Context mContext;
        private String mUrl;
        private View.OnClickListener mAgreeListener;
        private View.OnClickListener mRefuseListener;

        private Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Page of the full policy, opened from the link in the text.
         */
        public Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder setAgreeListener(View.OnClickListener listener) {
            this.mAgreeListener = listener;
            return this;
        }

        public Builder setRefuseListener(View.OnClickListener listener) {
            this.mRefuseListener = listener;
            return this;
        }

        /**
         * Each call makes a new Dialog. The listeners are captured here when the buttons are made,
         * so they must be set before build(); mUrl is read only when the link is tapped.
         */
        public PrivacyManager build() {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key and taps outside cannot close the dialog, which leaves the two buttons
            // as the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // 20dp in pixels, e.g. 60 at density 3; the bottom padding uses half of it.
            int pad = ScreenUtils.dip2px(mContext, 20);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad / 2);

            TextView title = new TextView(mContext);
            title.setText(TITLE);
            title.setTextSize(18);
            title.setTextColor(Color.parseColor("#333333"));
            title.setGravity(Gravity.CENTER);
            root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView content = new TextView(mContext);
            content.setTextSize(14);
            content.setTextColor(Color.parseColor("#666666"));
            content.setPadding(0, pad / 2, 0, pad / 2);
            content.setText(buildContent());
            // Without LinkMovementMethod the ClickableSpan receives no taps; the transparent
            // highlight hides the background drawn behind a tapped link.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setHighlightColor(Color.TRANSPARENT);
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Zero width with a weight of 1 on each button splits the row evenly between them.
            buttons.addView(button(dialog, "不同意", Color.parseColor("#999999"), mRefuseListener),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(button(dialog, "同意", Color.parseColor("#FD7E23"), mAgreeListener),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent window background lets only the white root show; the width is
                // 85% of the screen, e.g. 918 px on a 1080 px screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout((int) (ScreenUtils.getScreenWidth(mContext) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            return new PrivacyManager(dialog);
        }

        private CharSequence buildContent() {
            SpannableStringBuilder text = new SpannableStringBuilder();
            text.append("欢迎使用！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读");
            // start, together with text.length() after LINK is appended, bounds exactly the link;
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over the text appended after it.
            int start = text.length();
            text.append(LINK);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Blue, without the default underline.
                    ds.setColor(Color.parseColor("#0E95D4"));
                    ds.setUnderlineText(false);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append("，了解我们收集、使用、存储您个人信息的情况。点击“同意”即表示您已阅读并同意上述条款。");
            return text;
        }

        private void openPolicy() {
            // With no URL set, the link does nothing.
            if (mUrl == null) {
                return;
            }
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
            } catch (ActivityNotFoundException e) {
                // When no app can view the URL, a toast is shown instead of a crash.
                ToastUtils.show(mContext, "无法打开隐私政策页面");
            }
        }

        private Button button(final Dialog dialog, String text, int color, final View.OnClickListener listener) {
            Button button = new Button(mContext);
            button.setText(text);
            button.setTextColor(color);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so it is already closed
                    // even if the listener starts another screen or throws.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            return button;
        }
    }
}
