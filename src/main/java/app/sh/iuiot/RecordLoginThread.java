/*
 * Saves the account on a background thread; activity.password is read when the thread runs, not
 * when it is created.
 */
package app.sh.iuiot;

/**
 * 用以记录用户名和密码
 */
class RecordLoginThread extends Thread {

    final AppLoginActivity activity;
    private final String username;
    private final boolean rememberPwd;

    RecordLoginThread(AppLoginActivity activity, String username, boolean rememberPwd){
        this.activity = activity;
        this.username = username;
        this.rememberPwd = rememberPwd;
    }

    public void run() {
        activity.userInfo.saveUserAccount(activity.userTable.getDatabase3(), username, activity.password,
                rememberPwd);
    }

}
