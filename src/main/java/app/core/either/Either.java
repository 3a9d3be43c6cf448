package app.core.either;

import k.e_2;
import k.q.b.l_2;
import k.q.c.i_2;

/**
 * A value held on exactly one side. fold handles only the Left and Right subclasses below.
 */
public abstract class Either<L, R> {

    // Applies fnL to a Left value or fnR to a Right value.
    public final Object fold(l_2<? super L, k.l_2> fnL, l_2<? super R, k.l_2> fnR) {
        // Both functions are checked before either side is looked at, so a null function fails
        // even when the other side would be used.
        if (fnL == null) {
            i_2.a("fnL");
            throw null;
        }

        if (fnR == null) {
            i_2.a("fnR");
            throw null;
        }

        Object v;
        if (this instanceof Left<?>) {
            v = fnL.a((L) ((Left) this).value);
        } else if (this instanceof Right<?>) {
            v = fnR.a((R) ((Right) this).value);
        } else throw new e_2();
        return (k.l_2) v;
    }

    public static final class Left<L> extends Either {
        public L value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Left)) return false;
            Left<?> left = (Left<?>) o;
            return i_2.a(value, left.value);
        }

        @Override
        public int hashCode() {
            // A null value hashes to 0, so Left(null) and Right(null) share a hash code while
            // staying unequal.
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Left(a=" + value + ')';
        }
    }

    public static final class Right<R> extends Either {
        public R value;

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Right)) return false;
            Right<?> right = (Right<?>) other;
            return i_2.a(value, right.value);
        }

        @Override
        public int hashCode() {
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Right(b=" + value + ')';
        }
    }
}
