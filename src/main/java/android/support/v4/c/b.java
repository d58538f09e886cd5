package android.support.v4.c;

/**
 * Helpers shared by the array-backed containers of this package: the empty arrays that an empty
 * map starts from and the binary search over its sorted hash codes.
 */
class b {
    static final int[] a = new int[0];
    static final Object[] c = new Object[0];

    /**
     * Binary search over the first size entries of a sorted array; a value that is not there
     * gives the complement of the index where it would be inserted.
     */
    static int a(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
