/*
 * Contract with one method that signals that work is done.
 */
package app.sh.iuiot;

public interface Completable {
    /**
     * 已完成
     */
    void onComplete();
}
