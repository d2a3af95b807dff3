/*
 * Holds one notification's package name, data, title, message and id. SerializedName sets each
 * JSON key to the field's own name, so renaming a field keeps the key.
 */
package j.a.a.model.boost;

import com.google.gson.annotations.SerializedName;

public class NotificationInfo {
    @SerializedName("notificationId")
    public int notificationId = 0;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("data")
    public String data;
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;

    public NotificationInfo(String packageName, String data, String title, String message, int notificationId) {
        this.packageName = packageName;
        this.data = data;
        this.title = title;
        this.message = message;
        this.notificationId = notificationId;
    }

    @Override // java.lang.Object
    public String toString() {
        // Writes packageName, data, title and message as quoted strings as they stand, then
        // notificationId as a bare number.
        StringBuilder builder = new StringBuilder("{\"packageName\":\"");
        builder.append(this.packageName).append('\"').append(", \"data\":\"");
        builder.append(this.data).append('\"').append(", \"title\":\"");
        builder.append(this.title).append('\"').append(", \"message\":\"");
        builder.append(this.message).append('\"').append(", \"notificationId\":");
        builder.append(this.notificationId);
        builder.append('}');
        return builder.toString();
    }
}
