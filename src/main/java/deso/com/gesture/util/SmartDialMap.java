/*
 * Interface with no members, so implementing it requires no methods.
 */
package deso.com.gesture.util;

public interface SmartDialMap {

}
