package android.support.v4.c;

/**
 * The array map of this package; its class object guards the array caches that all maps share.
 */
public class a_2<K, V> extends h<K, V> {
}
