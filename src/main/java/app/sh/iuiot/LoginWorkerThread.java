/*
 * Plain thread that runs the given task and keeps a reference to its UserFilter.
 */
package app.sh.iuiot;

class LoginWorkerThread extends Thread{
    final AppLoginActivity.UserFilter owner;
    LoginWorkerThread(AppLoginActivity.UserFilter filter, Runnable r){
        super(r);
        owner = filter;
    }
}
