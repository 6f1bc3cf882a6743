/*
 * Background thread that saves the account through the owner's activity, keeping the database work
 * off the UI thread; its values are fixed when the thread is created.
 */
package app.sh.iuiot;

class LoginThread extends Thread{

    final LoginCheckedListener owner;

    private final String username, password;
    private final boolean rememberPwd;

    LoginThread(LoginCheckedListener owner, String username, String password, boolean rememberPwd){
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.rememberPwd = rememberPwd;
    }

    public void run() {
        owner.activity.userInfo.saveUserAccount(owner.activity.userTable.getDatabase3(), username, password,
                rememberPwd);
    }

}
