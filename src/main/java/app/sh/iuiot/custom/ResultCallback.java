/*
 * Receives an untyped result that implementers must cast themselves.
 */
package app.sh.iuiot.custom;

public interface ResultCallback {
    public void onResult(Object result);
}
