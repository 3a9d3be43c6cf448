package app.data.source.db;

/**
 * Declares no methods. DatabaseApiImpl is the implementation shown.
 */
public interface DatabaseApi {
}
