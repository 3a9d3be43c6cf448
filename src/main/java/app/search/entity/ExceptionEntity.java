/*
 * Value record of an app, given by clientId and packageName plus a display name, with equality and
 * hashing over all three fields.
 */
package app.search.entity;

import kotlin.jvm.internal.Intrinsics;

public final class ExceptionEntity {

    public final String clientId;

    public String name;

    public String packageName;

    public ExceptionEntity(String clientId, String packageName, String name) {
        this.clientId = clientId;
        this.packageName = packageName;
        this.name = name;
    }

    /**
     * Fields are compared with null-tolerant equality, so two null names count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ExceptionEntity)) {
                return false;
            }
            ExceptionEntity that = (ExceptionEntity) obj;
            if (!Intrinsics.areEqual(this.clientId, that.clientId) || !Intrinsics.areEqual(this.packageName, that.packageName) || !Intrinsics.areEqual(this.name, that.name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same 31-multiplier mix over the three fields that equals compares, with null
     * strings adding 0, so equal entities share a hash.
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
        return hashCode2 + nameHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AppExceptionEntity(clientId=");
        builder.append(this.clientId);
        builder.append(", packageName=");
        builder.append(this.packageName);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Every field starts as an empty string, not null.
     */
    public ExceptionEntity() {
        this("", "", "");
    }
}
