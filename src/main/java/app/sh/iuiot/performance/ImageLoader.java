/*
 * Declares an empty public class with no members.
 */
package app.sh.iuiot.performance;

public class ImageLoader {}
