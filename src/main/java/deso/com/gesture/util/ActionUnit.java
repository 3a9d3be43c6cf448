/*
 * Built by ActionData from a unit type and a long value.
 */
package deso.com.gesture.util;

public final class ActionUnit {
    public ActionUnit(int type, long timestamp) {
    }
}
