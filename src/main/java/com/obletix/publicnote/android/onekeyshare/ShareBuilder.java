/*
 * Setters fill one Platform.ShareParams, which the constructor fixes to web-page sharing. show
 * offers a single WeChat friends choice and shares those params. Because the params object is
 * kept, the same builder can be shown again with the same content.
 */
package com.obletix.publicnote.android.onekeyshare;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.NoteEventType;
import com.obletix.publicnote.android.events.NoteEventResult;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import de.greenrobot.event.EventBus;

/**
 * 一键分享：收集分享内容，弹出平台选择框，分享结果以 NoteEventResult(share) 发到 EventBus
 */
public class ShareBuilder {

    private final Platform.ShareParams shareParams = new Platform.ShareParams();

    public ShareBuilder() {
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
    }

    public void setText(String text) {
        shareParams.setText(text);
    }

    public void setTitle(String title) {
        shareParams.setTitle(title);
    }

    public void setImagePath(String imagePath) {
        shareParams.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        shareParams.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        shareParams.setUrl(url);
    }

    public void show(final Context context) {
        // The SDK is initialised before any Platform is created, since share relies on it being
        // ready.
        ShareSDK.initSDK(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.share_to)
                .setItems(new CharSequence[]{context.getString(R.string.share_wechat_friends)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list has one item, so which is not checked; any tap shares
                                // to WeChat friends.
                                share(new Wechat(context));
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void share(Platform platform) {
        // The listener is set before share is called, so every outcome is reported.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                EventBus.getDefault().post(new NoteEventResult(true, NoteEventType.share));
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Errors and cancels both post false, so receivers learn only whether the share
                // succeeded, not why it did not.
                EventBus.getDefault().post(new NoteEventResult(false, NoteEventType.share));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                EventBus.getDefault().post(new NoteEventResult(false, NoteEventType.share));
            }
        });
        // Sends the same params object each time, so later setter calls change what the next share
        // sends.
        platform.share(shareParams);
    }
}
