/*
 * Declares an empty final class with no fields or methods.
 */
package deso.com.gesture.service;

public final class GestureControllerServiceKt {
}
