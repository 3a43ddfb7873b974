/*
 * Holds one shared static tag string, null until some code assigns it.
 */
package app.util;

public class AppConstants {
    public static String tag;
}
