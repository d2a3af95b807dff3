package j.a.a.model.boost;

import com.google.gson.annotations.SerializedName;

/**
 * Notification record. Gson uses the same field names as keys.
 */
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

    public NotificationInfo(String str, String str2, String str3, String str4, int i) {
        this.packageName = str;
        this.data = str2;
        this.title = str3;
        this.message = str4;
        this.notificationId = i;
    }

    @Override // java.lang.Object
    public String toString() {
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
