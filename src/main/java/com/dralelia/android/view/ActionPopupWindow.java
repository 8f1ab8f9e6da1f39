/*
 * A popup anchored at the bottom of the window whose buttons send the static text
 * ApplicationFinalUtil.content by SMS or through a chooser. setShareInfo writes that static and
 * onClick reads it at click time, so any other writer in between changes what is sent. Button
 * listeners are wired only for the inflated default layout. A caller-supplied view must handle its
 * own clicks.
 */
package com.dralelia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dralelia.android.R;
import com.dralelia.android.activity.ApplicationFinalUtil;
import com.dralelia.model.entity.ShareInfo;

/**
 * The share popup: sends the share text (ApplicationFinalUtil.content, set before the popup is
 * shown) by SMS or through any app that takes text. Without a content view of its own it shows
 * the popup_share layout.
 */
public class ActionPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used to inflate the default layout, launch the share intents and find the window to anchor
     * to.
     */
    private final Activity host;

    public ActionPopupWindow(View contentView, int width, int height, boolean focusable,
                             PopupWindow.OnDismissListener onDismiss, Activity host) {
        super(contentView != null ? contentView
                : LayoutInflater.from(host).inflate(R.layout.popup_share, null), width, height, focusable);
        this.host = host;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setOnDismissListener(onDismiss);
        // Only the inflated layout is known to contain these ids; a supplied content view is left
        // untouched.
        if (contentView == null) {
            getContentView().findViewById(R.id.share_sms).setOnClickListener(this);
            getContentView().findViewById(R.id.share_more).setOnClickListener(this);
            getContentView().findViewById(R.id.share_cancel).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String text = ApplicationFinalUtil.content;
        if (v.getId() == R.id.share_sms) {
            // An smsto: URI with no number opens the messaging app with only the body filled in.
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sms.putExtra("sms_body", text);
            host.startActivity(sms);
        } else if (v.getId() == R.id.share_more) {
            shareText(host, text);
        }
        // Every click, including share_cancel, closes the popup, after starting any intent.
        dismiss();
    }

    /** Offers text to any app that takes text. */
    public static void shareText(Activity host, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser, titled by R.string.share_title, makes the user pick the receiving app each
        // time.
        host.startActivity(Intent.createChooser(send, host.getString(R.string.share_title)));
    }

    /** Shares the trip's title and link. */
    public void setShareInfo(ShareInfo info) {
        // Title and URL are joined by one space; a null title or URL appears as "null" through
        // string concatenation.
        ApplicationFinalUtil.content = info.getTitle() + " " + info.getUrl();
    }

    /** Shows the popup at the bottom of the host page, whose layout is pageLayout. */
    public void show(int pageLayout) {
        // pageLayout is not read; the popup always anchors to the bottom of the host window's
        // decor view with no offset.
        showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
