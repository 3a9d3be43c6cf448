/*
 * A suspend contract for listing and saving T items and deleting them by a K key.
 */
package app.gesture.data.repository

/**
 * Reads and saves items of type T, and deletes them by a key of type K.
 */
interface Repository<T, K> {
    suspend fun findAll(): List<T>

    suspend fun save(item: T)

    suspend fun delete(key: K)
}
