package app.gesture.data.repository;

/**
 * Declares no methods.
 */
public interface Repository<T, K> {
}
