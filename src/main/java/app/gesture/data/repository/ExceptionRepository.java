/*
 * Fixes the Repository type arguments to AppItem and String.
 */
package app.gesture.data.repository;

import app.search.AppItem;

public interface ExceptionRepository extends Repository<AppItem, String> {
}
