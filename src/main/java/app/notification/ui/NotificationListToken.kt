package app.notification.ui

import com.google.gson.reflect.TypeToken
import j.a.a.model.boost.NotificationInfo

// A subclass of TypeToken captures the generic list type for Gson
class NotificationListToken : TypeToken<List<NotificationInfo?>?>()
