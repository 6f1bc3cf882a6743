/*
 * Declares an empty public class with no fields or methods.
 */
package app.sh.iuiot.control.utils;

public class DotDownload {
}
