/*
 * Reads the saved notifications from the "notification_messages" preference string, which holds a
 * JSON array. getNotifications first lets Gson map the whole string to NotificationInfo objects
 * through NotificationListToken. If that throws, it reads the array again entry by entry, parsing
 * each entry's text as a JSON object, and keeps only the entries that parse.
 */
package app.notification.ui

import app.AppPreferences
import j.a.a.model.boost.NotificationInfo
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StoredNotifications(@JvmField val data: AppPreferences) {

    companion object {
        private val TAG: String = StoredNotifications::class.java.simpleName
    }

    /**
     * A missing key reads as the empty default, so a missing key and an empty string both count as
     * empty.
     */
    fun isEmpty(): Boolean = data.preferences.getString("notification_messages", "")!!.isEmpty()

    fun getNotifications(): ArrayList<NotificationInfo> {
        val notifications = ArrayList<NotificationInfo>()
        val notificationMessages = data.preferences.getString("notification_messages", "")
        if (!isEmpty()) {
            try {
                val type = NotificationListToken().type
                val list: List<NotificationInfo> = Gson().fromJson(notificationMessages, type)
                // Items are added only after the whole Gson parse has succeeded, so the fallback
                // below never mixes with partial Gson output.
                notifications.addAll(list)
            } catch (e: Exception) {
                // Fall back to parsing each entry as a separate JSON object
                val jArray = JSONArray(notificationMessages)
                if (jArray.length() > 0) {
                    for (i in 0 until jArray.length()) {
                        try {
                            // The entry is read as text and parsed again as an object. An entry
                            // lacking any of the five fields throws JSONException, and only that
                            // entry is skipped.
                            val `object` = JSONObject(jArray.getString(i))
                            notifications.add(
                                NotificationInfo(
                                    `object`.getString("packageName"),
                                    `object`.getString("data"),
                                    `object`.getString("title"),
                                    `object`.getString("message"),
                                    `object`.getInt("notificationId")
                                )
                            )
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                    }
                }
            }
        }
        // Empty storage yields an empty list. After a Gson failure, the list holds only what the
        // fallback could parse.
        return notifications
    }
}
