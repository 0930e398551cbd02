/*
 * Holds one public mutable static default level, initially 1.
 */
package app.util;

public class Flags {

    public static int defaultLevel = 1;
}
