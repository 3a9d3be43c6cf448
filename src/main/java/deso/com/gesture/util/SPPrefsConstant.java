/*
 * A class with no members whose constructor is private; its static initializer builds one
 * instance.
 */
package deso.com.gesture.util;

public final class SPPrefsConstant {
  static {
    new SPPrefsConstant();
  }

  private SPPrefsConstant() {}
}
