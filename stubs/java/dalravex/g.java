// Stand-in for the exocr card-recognition engine (obfuscated classes of package dalravex), which cannot be had here.
// Plain stand-in: only the members the project calls. It recognises nothing.
package dalravex;

/** The engine's last results as JSON text: g for bank and other cards, h for face and ID card. */
public class g {
    public static String g;
    public static String h;
}
