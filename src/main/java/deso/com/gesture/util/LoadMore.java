/*
 * Three constants, NONE, LOADING and ERROR, with no fields or behavior.
 */
package deso.com.gesture.util;

public enum LoadMore {
    NONE,
    LOADING,
    ERROR;
}
