/*
 * Exercises the map type h through three JUnit tests that each build a fresh map, so no state is
 * shared between them. The nested Key lets a test choose the hash code, which forces several keys
 * into one hash bucket alongside a null key. The tests cover lookup, replacement and removal among
 * colliding keys, then a bulk insert and removal of 40 Integer keys, then merging one map into an
 * empty map and into an overlapping one.
 */
package android.support.v4.c;

import static org.junit.Assert.*;

import java.util.Map;
import org.junit.Test;

/** Rules of the array map h: lookups by hash and key, growth and shrinking, merging. */
public class ArrayMapTest {

    /** A key whose hash code is chosen, so that keys can share one. */
    static final class Key {
        final String name;
        final int hash;
        Key(String name, int hash) { this.name = name; this.hash = hash; }
        @Override public int hashCode() { return hash; }
        /**
         * Equality looks only at name and ignores hash. The tests keep equal keys on the same
         * hash, as with the fresh Key("b", 0) that stands for zeroB.
         */
        @Override public boolean equals(Object o) { return o instanceof Key && ((Key) o).name.equals(name); }
    }

    @Test
    public void keysSharingAHashAndTheNullKeyStayApart() {
        h<Object, String> map = new a_2<>();
        // zeroA and zeroB both hash to 0 and differ only by name, while five hashes to 5. Together
        // with the null key this gives four distinct keys, two of them colliding.
        Key zeroA = new Key("a", 0), zeroB = new Key("b", 0), five = new Key("c", 5);
        assertNull(map.put(five, "five"));
        map.put(zeroA, "zeroA");
        map.put(null, "null");
        map.put(zeroB, "zeroB");
        assertEquals(4, map.size());
        assertEquals("null", map.get(null));
        assertEquals("zeroA", map.get(zeroA));
        // A new Key instance is used here, so the lookup succeeds through equals and hashCode, not
        // through object identity.
        assertEquals("zeroB", map.get(new Key("b", 0)));
        // Putting an existing key hands back its previous value, and the size stays at 4 because
        // no entry is added.
        assertEquals("zeroB", map.put(zeroB, "again"));
        assertEquals(4, map.size());
        // "d" shares hash 0 with zeroA and zeroB but matches neither by name, so it collides
        // without being found.
        assertNull(map.get(new Key("d", 0)));
        // This probe shares hash 5 with five but has a different name, so it lands on an occupied
        // hash without matching the stored key.
        assertTrue(map.a(new Key("d", 5)) < 0);

        assertEquals("null", map.remove(null));
        assertFalse(map.containsKey(null));
        assertEquals("zeroA", map.get(zeroA));
        assertEquals("again", map.get(zeroB));
        // Hash 7 is not held by any key, so this removal has nothing to match.
        assertNull(map.remove(new Key("x", 7)));
    }

    @Test
    public void growsAndShrinksWithoutLosingEntries() {
        h<Integer, Integer> map = new h<>();
        // Keys are inserted from 40 down to 1, and Integer hash codes equal their values, so the
        // hashes arrive in descending order.
        for (int i = 40; i > 0; i--) {
            map.put(i, i * 10);
        }
        assertEquals(40, map.size());
        // Removing 1 through 36 leaves 37 to 40, so 4 of the 40 entries survive. Each removal must
        // return the i*10 stored for it.
        for (int i = 1; i <= 36; i++) {
            assertEquals(Integer.valueOf(i * 10), map.remove(i));
        }
        assertEquals(4, map.size());
        for (int i = 37; i <= 40; i++) {
            assertEquals(Integer.valueOf(i * 10), map.get(i));
        }
        // After clear, the map must still accept and return a new entry.
        map.clear();
        assertTrue(map.isEmpty());
        map.put(1, 1);
        assertEquals(Integer.valueOf(1), map.get(1));
    }

    @Test
    public void mergingPutsEveryPairAndReplacesDuplicates() {
        h<String, Integer> source = new h<>();
        source.put("x", 1);
        source.put("y", 2);
        h<String, Integer> empty = new h<>();
        empty.a(source);
        // Equality is checked against a standard immutable Map, so the comparison covers contents
        // rather than the concrete type.
        assertTrue(empty.equals(Map.of("x", 1, "y", 2)));

        h<String, Integer> target = new h<>();
        target.put("y", 9);
        target.put("z", 3);
        // y is in both maps, with 9 here and 2 in source, while z is only here. The union is x, y
        // and z, and the assertions expect source's value for y.
        target.a(source);
        assertEquals(3, target.size());
        assertEquals(Integer.valueOf(2), target.get("y"));
        assertEquals(Integer.valueOf(3), target.get("z"));
    }
}
