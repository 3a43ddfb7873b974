/*
 * Holds the monthly and yearly product ids as static fields that can be reassigned.
 */
package app.billing;

public class SkuIds {
    public static String monthlySku = "downloaderforfb.month.3";
    public static String yearlySku = "downloaderforfb.year.3";
}
