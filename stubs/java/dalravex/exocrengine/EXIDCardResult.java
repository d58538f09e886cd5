// Stand-in for the exocr card-recognition engine (obfuscated classes of package dalravex), which cannot be had here.
// Plain stand-in: only the members the project calls. It recognises nothing.
package dalravex.exocrengine;

/** An ID card the engine read; the stand-in reads none, so none is ever made. */
public class EXIDCardResult {
}
