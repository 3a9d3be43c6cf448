/*
 * Holds one of two alternatives, a Left or a Right subclass instance, each carrying a single
 * public, mutable value. fold inspects the runtime subclass and hands the value to the matching
 * callback, so callers handle both cases in one call. Both subclasses define value equality: two
 * instances are equal only when they are on the same side and their values are equal, with null
 * counted as equal to null.
 */
package app.core.either;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class Either<L, R> {

    // Applies fnL to a Left value or fnR to a Right value.
    public final Object fold(Function1<? super L, Unit> fnL, Function1<? super R, Unit> fnR) {
        if (fnL == null) {
            Intrinsics.checkNotNullParameter(fnL, "fnL");
            throw null;
        }

        if (fnR == null) {
            Intrinsics.checkNotNullParameter(fnR, "fnR");
            throw null;
        }

        Object v;
        // Dispatch is by runtime type, so any other subclass of Either reaches the exception
        // branch.
        if (this instanceof Left<?>) {
            v = fnL.invoke((L) ((Left) this).value);
        } else if (this instanceof Right<?>) {
            v = fnR.invoke((R) ((Right) this).value);
        } else throw new NoWhenBranchMatchedException();
        return (Unit) v;
    }

    public static final class Left<L> extends Either {
        public L value;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // A Left never equals a Right holding the same value, because this check rejects it
            // first.
            if (!(o instanceof Left)) return false;
            Left<?> left = (Left<?>) o;
            return Intrinsics.areEqual(value, left.value);
        }

        @Override
        public int hashCode() {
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
            return Intrinsics.areEqual(value, right.value);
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
