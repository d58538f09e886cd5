/*
 * Holds one process-wide, mutable string in a public static field.
 */
package milevex;

public class Config {

    public static String value = "";

}
