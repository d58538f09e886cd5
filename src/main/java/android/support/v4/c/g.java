package android.support.v4.c;

/**
 * Simple object pools.
 */
public final class g {

    /**
     * Interface for managing a pool of objects.
     *
     * @param <T> The pooled type.
     */
    public interface a_2<T> {

        /**
         * @return An instance from the pool if such, null otherwise.
         */
        T a();

        /**
         * Release an instance to the pool.
         * 
         * @param instance The instance to release.
         * @return Whether the instance was put in the pool.
         * 
         * @throws IllegalStateException If the instance is already in the pool.
         */
        boolean a(T instance);
    }

    /**
     * Simple (non-synchronized) pool of objects.
     * 
     * @param <T> The pooled type.
     */
    public static class b<T> implements a_2<T> {
        /**
         * Slots 0 to b-1 hold pooled instances in push order; every slot from b upward is kept
         * null.
         */
        private final Object[] a;

        /**
         * Count of pooled instances, which is also the index of the next free slot.
         */
        private int b;

        /**
         * Creates a new instance.
         * 
         * @param maxPoolSize The max pool size.
         * 
         * @throws IllegalArgumentException If the max pool size is not greater than zero.
         */
        public b(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.a = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        @Override
        public T a() {
            if (this.b > 0) {
                // The pool is a stack: the most recently released instance is handed out first.
                final int lastPooledIndex = this.b - 1;
                T instance = (T) this.a[lastPooledIndex];
                // Clearing the slot stops the pool from still referencing an instance it has
                // handed out.
                this.a[lastPooledIndex] = null;
                this.b--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean a(T instance) {
            // This is an identity (==) check over the pooled slots, so two equal but distinct
            // objects may both be pooled.
            if (this.b(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (this.b < this.a.length) {
                this.a[this.b] = instance;
                this.b++;
                return true;
            }
            // The pool is full, so the instance is not kept and the caller still owns it.
            return false;
        }

        private boolean b(T instance) {
            for (int i = 0; i < this.b; i++) {
                if (this.a[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Synchronized pool of objects.
     * 
     * @param <T> The pooled type.
     */
    public static class c<T> extends b<T> {
        /**
         * Both operations lock this private object, so the unsynchronized base state is only
         * changed by one thread at a time.
         */
        private final Object a = new Object();

        /**
         * Creates a new instance.
         * 
         * @param maxPoolSize The max pool size.
         * 
         * @throws IllegalArgumentException If the max pool size is not greater than zero.
         */
        public c(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T a() {
            synchronized (this.a) {
                return super.a();
            }
        }

        @Override
        public boolean a(T element) {
            synchronized (this.a) {
                return super.a(element);
            }
        }
    }
}
