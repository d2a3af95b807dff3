/*
 * Gives Gson the generic type ArrayList<String>, so the saved notification name list parses to
 * strings; CleaningClearListener uses it to read that list.
 */
package app.notification.ui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import mobile.expert.app.ui.notification.NotificationList;

public class NotificationListTypeToken extends TypeToken<ArrayList<String>> {

    public NotificationListTypeToken(NotificationList list) {

    }
}
