/*
 * Empty abstract base type with no members that result classes can extend.
 */
package app.core.base;

public abstract class BaseResult {
}
