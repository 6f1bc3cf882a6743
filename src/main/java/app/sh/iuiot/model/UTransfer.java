/*
 * Empty class with no fields or methods, so it holds no state.
 */
package app.sh.iuiot.model;

public class UTransfer {
}
