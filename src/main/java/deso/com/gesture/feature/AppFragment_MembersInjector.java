package deso.com.gesture.feature;

import g.b;

/**
 * Declares no members; adds nothing beyond the b<AppFragment> type.
 */
public final class AppFragment_MembersInjector implements b<AppFragment> {
}
