package app.sh.iuiot.app.router;

import android.content.Intent;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Test support: a broadcast leaves the sender as Android sends it, written to a Parcel when sendBroadcast is
 * called (Robolectric hands the receivers the sender's own Intent and extras, so a parcel the sender changes
 * after sending would reach the receivers changed). Use with @Config(shadows = MarshalledBroadcasts.class).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class MarshalledBroadcasts extends ShadowContextImpl {

    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(copy(intent));
    }

    @Implementation
    @Override
    protected void sendBroadcast(Intent intent, String permission) {
        super.sendBroadcast(copy(intent), permission);
    }

    static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent sent = Intent.CREATOR.createFromParcel(parcel);
            sent.setExtrasClassLoader(RuntimeEnvironment.getApplication().getClassLoader());
            return sent;
        } finally {
            parcel.recycle();
        }
    }
}
