/*
 * Holds one constant: the app's custom message permission name, in a nested permission class.
 */
package app.sh.iuiot;

public final class Manifest {

    public static final class permission {
        public static final String jpushMessagePermission = "app.sh.iuiot.permission.JPUSH_MESSAGE";
    }
}
