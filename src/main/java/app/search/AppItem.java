/*
 * Holds one app entry for search and finds where a typed query hits its display name. matchQuery
 * stores the query and fills matches with start and end ranges into the name, trying up to three
 * passes in turn. The passes search the lowercase name, then the name with each character passed
 * through the given map's normalize, then that normalized text with spaces and apostrophes
 * removed. A later pass runs only when the earlier ones found nothing, and only hits at the start
 * of the text or right after a space are kept.
 */
package app.search;

import deso.com.gesture.util.LatinSmartDialMap;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class AppItem {

    public String clientId;

    public final String packageName;

    public String name;

    /**
     * Ranges from the last matchQuery call; the list is empty after an empty query.
     */
    public List<MatchRange> matches;

    public String query;

    public boolean exception;

    // Each set bit of defaults replaces the matching argument with its default value.
    public AppItem(String clientId, String packageName, String name, boolean exception, int defaults) {
        // Bit 1 stands for clientId, 2 for packageName, 4 for name and 8 for exception. The
        // no-argument constructor passes 15, so every field takes its default.
        clientId = (defaults & 1) != 0 ? "" : clientId;
        packageName = (defaults & 2) != 0 ? "" : packageName;
        name = (defaults & 4) != 0 ? "" : name;
        exception = (defaults & 8) != 0 ? false : exception;
        this.clientId = clientId;
        this.packageName = packageName;
        this.name = name;
        this.exception = exception;
        this.query = "";
        this.matches = new ArrayList<>();
    }

    /**
     * Returns true when the query is empty or at least one range was found. The query's length is
     * read first, so a null query throws before the map is touched.
     */
    public final boolean matchQuery(String query, LatinSmartDialMap mMap) {
        this.query = query;
        if (query.length() == 0) {
            this.matches = new ArrayList<>();
            return true;
        }
        String matchName = this.name;
        ArrayList<MatchRange> matches = new ArrayList<>();
        char[] charArray = query.toCharArray();
        // True when normalizing changes at least one character of the query.
        boolean needsNormalize = false;
        for (char ch : charArray) {
            if (ch != mMap.normalize(ch)) {
                needsNormalize = true;
            }
        }
        String lowerName = matchName.toLowerCase();
        String lowerQuery = query.toLowerCase();
        int offset = 0;
        // First pass: plain case-insensitive hits that start a word.
        while (StringsKt.contains((CharSequence) lowerName, (CharSequence) lowerQuery, false)) {
            // Each loop records the first hit if a word starts there, then cuts up to one past the
            // hit and adds the cut to offset, so ranges stay positions in the full name. For
            // example, with name "go go" and query "go", the first hit gives [0,2). The remaining
            // "o go" hits at 2 with offset 1, giving [3,5).
            int index = StringsKt.indexOf((CharSequence) lowerName, lowerQuery, 0, false);
            if (index == 0 || lowerName.charAt(index - 1) == ' ') {
                matches.add(new MatchRange(index + offset, lowerQuery.length() + index + offset));
            }
            int next = index + 1;
            offset += next;
            lowerName = lowerName.substring(next, lowerName.length());
        }
        if (matches.isEmpty()) {
            String searchQuery = query.toLowerCase();
            StringBuilder sb = new StringBuilder();
            // Built from the whole name, since the first pass cut lowerName as it scanned.
            char[] nameChars = matchName.toLowerCase().toCharArray();
            for (char ch : nameChars) {
                sb.append(mMap.normalize(ch));
            }
            String stringNormalize = sb.toString();
            int normalizedOffset = 0;
            // Second pass: search the normalized name.
            if (!needsNormalize) {
                while (StringsKt.contains((CharSequence) stringNormalize, (CharSequence) searchQuery, false)) {
                    int index = StringsKt.indexOf((CharSequence) stringNormalize, searchQuery, 0, false);
                    if (index == 0 || stringNormalize.charAt(index - 1) == ' ') {
                        matches.add(new MatchRange(index + normalizedOffset, searchQuery.length() + index + normalizedOffset));
                    }
                    int next = index + 1;
                    normalizedOffset += next;
                    stringNormalize = stringNormalize.substring(next, stringNormalize.length());
                }
            } else {
                // A query containing characters that normalize changes is normalized the same way
                // as the name before searching.
                StringBuilder sb2 = new StringBuilder();
                char[] queryChars = searchQuery.toCharArray();
                for (char ch : queryChars) {
                    sb2.append(mMap.normalize(ch));
                }
                searchQuery = sb2.toString();
                while (StringsKt.contains((CharSequence) stringNormalize, (CharSequence) searchQuery, false)) {
                    int index = StringsKt.indexOf((CharSequence) stringNormalize, searchQuery, 0, false);
                    if (index == 0 || stringNormalize.charAt(index - 1) == ' ') {
                        matches.add(new MatchRange(index + normalizedOffset, searchQuery.length() + index + normalizedOffset));
                    }
                    int next = index + 1;
                    normalizedOffset += next;
                    stringNormalize = stringNormalize.substring(next, stringNormalize.length());
                }
            }
            // Third pass: ignore spaces and apostrophes, widening each hit by the characters removed.
            if (matches.isEmpty()) {
                String withoutSpaces = new Regex(" ").replace(stringNormalize, "");
                String compact = new Regex("'").replace(withoutSpaces, "");
                while (StringsKt.contains((CharSequence) compact, (CharSequence) searchQuery, false)) {
                    int index = StringsKt.indexOf((CharSequence) compact, searchQuery, 0, false);
                    if (index == 0 || compact.charAt(index - 1) == ' ') {
                        // The position in the whole name; index stays a position in compact.
                        int start = index + normalizedOffset;
                        // A slice of the name as long as the query is checked for spaces and
                        // apostrophes, and their count is added to its end. That widened slice is
                        // checked again, and its count sets the final end of the range.
                        String substring = matchName.substring(start, searchQuery.length() + start);
                        int length = substring.length();
                        String substringWithoutSpaces = new Regex(" ").replace(substring, "");
                        int removed = length - new Regex("'").replace(substringWithoutSpaces, "").length();
                        String widened = matchName.substring(start, searchQuery.length() + start + removed);
                        int widenedLength = widened.length();
                        String widenedWithoutSpaces = new Regex(" ").replace(widened, "");
                        matches.add(new MatchRange(start, searchQuery.length() + start + (widenedLength - new Regex("'").replace(widenedWithoutSpaces, "").length())));
                    }
                    int next = index + 1;
                    normalizedOffset += next;
                    compact = compact.substring(next, compact.length());
                }
            }
        }
        this.matches = matches;
        return !matches.isEmpty();
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Every field takes its default: empty strings and false.
     */
    public AppItem() {
        this(null, null, null, false, 15);
    }

    public AppItem(String clientId, String packageName, String name) {
        this(clientId, packageName, name, false, 0);
    }

    /**
     * Items are equal when clientId, packageName, name and exception all match, with two nulls
     * counting as equal. query and matches are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof AppItem)) {
                return false;
            }
            AppItem other = (AppItem) obj;
            if (!Intrinsics.areEqual(this.clientId, other.clientId) || !Intrinsics.areEqual(this.packageName, other.packageName) || !Intrinsics.areEqual(this.name, other.name) || this.exception != other.exception) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mixes the same four fields as equals with the multiplier 31. Null strings add 0 and
     * exception adds 1 when true, so equal items share a hash.
     */
    @Override
    public int hashCode() {
        String clientId = this.clientId;
        int nameHash = 0;
        int hashCode = (clientId != null ? clientId.hashCode() : 0) * 31;
        String packageName = this.packageName;
        int hashCode2 = (hashCode + (packageName != null ? packageName.hashCode() : 0)) * 31;
        String name = this.name;
        if (name != null) {
            nameHash = name.hashCode();
        }
        int result = (hashCode2 + nameHash) * 31;
        boolean exceptionFlag = this.exception;
        return result + (exceptionFlag ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MApp(clientId=");
        builder.append(this.clientId);
        builder.append(", packageName=");
        builder.append(this.packageName);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", exception=");
        builder.append(this.exception);
        builder.append(")");
        return builder.toString();
    }
}
