package app.sh.iuiot;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.utils.ImageUtils;

/**
 * Handler for updating the avatar bitmap on the UI thread 用于在UI线程上更新头像位图的处理程序
 */
class AvatarHandler extends Handler {
    final ZZGX2 owner;

    AvatarHandler(ZZGX2 outer) {
        owner = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled and other messages are ignored. The bitmap is read from the owner
        // when the message is handled, not carried in the message.
        switch (msg.what) {
            case 1:
                owner.userHeadView.setImageBitmap(ImageUtils.toAvatarBitmap(owner.headBitmap));
                break;
        }
    }
}
