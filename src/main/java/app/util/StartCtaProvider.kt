/*
 * Chooses which call-to-action state the start screen shows, using per-feature timestamps from
 * AppPreferences together with live device readings. getCtaView walks a fixed priority list:
 * clean, boost, cool, battery. It picks the first feature whose stored timestamp is at least a day
 * old and whose live condition, if it has one, holds. If none qualifies, it returns DefaultCta
 * when notification_switch is on and NotificationCta otherwise. Every preference read goes through
 * the one DataHolder built with the provider, and all text comes from the provider's context.
 */
package app.util

import common.core.util.Analytics

import android.app.ActivityManager
import android.content.Context
import androidx.annotation.StringRes
import app.AppPreferences
import mobile.expert.app.R
import mobile.expert.app.services.BatteryTempReceiver
import mobile.expert.app.views.CTAView.CtaState
import kotlin.math.roundToInt

/**
 * Holds no state besides the context and one DataHolder. Each getCtaView call rereads preferences
 * and device readings, so its result changes as stored timestamps or battery data change.
 */
class StartCtaProvider(val context: Context) {

    /**
     * create() is the same as calling the constructor. Each holder builds its own AppPreferences
     * from the context.
     */
    class DataHolder(context: Context) {

        companion object {
            @JvmStatic
            fun create(context: Context): DataHolder {
                return DataHolder(context)
            }
        }

        @JvmField val preferences = AppPreferences(context)
    }

    /**
     * Built once per provider, so every read in getCtaView goes through the same preferences.
     */
    @JvmField val repository = DataHolder(context)

    fun getString(@StringRes res: Int): String = context.getString(res)

    /**
     * The args are spread into separate format arguments, not passed as a single array argument.
     */
    fun getFormattedString(@StringRes res: Int, vararg args: Any): String = context.getString(res,*args)

    /**
     * The limit is 24_000 × 60 × 60 = 86,400,000 ms, which is 24 hours. It is computed as an Int
     * and widened to Long for the comparison. A timestamp exactly 24 hours old counts as older. A
     * future timestamp gives a negative difference and counts as not older.
     */
    fun isOlderThanOneDay(timestamp: Long): Boolean = (System.currentTimeMillis() - timestamp) >= 24_000 * 60 * 60

    /**
     * Example: clean was stamped two hours ago, boost and cool are both overdue, no non-system
     * apps are found, the temperature is 33 and the device is not artificially cooled. Clean is
     * skipped, boost is due but fails its app check, and CoolCta is returned.
     */
    fun getCtaView(): CtaState {
        // Branches are tried top to bottom and the first true condition wins, so the clean
        // timestamp is always checked before any other.
        return when {
            // A due clean step wins over everything else. With storage access granted the top
            // text is empty and the clean icon is used; otherwise the top text is set and the scan
            // icon is used.
            isOlderThanOneDay(repository.preferences.getLong("cta_pref_clean")) -> {
                CtaState.CleanState(
                    if (!Analytics.hasStorageAccess(context)) getString(R.string.start_screen_cta_text_top_permission_off_clean) else "",
                    if (!Analytics.hasStorageAccess(context)) R.string.start_screen_cta_text_bottom_permission_off_clean
                    else R.string.start_screen_cta_text_bottom_permission_on_clean,
                    if (!Analytics.hasStorageAccess(context)) R.string.start_screen_cta_btn_permission_off_clean
                    else R.string.start_screen_cta_btn_permission_on_clean,
                    if (!Analytics.hasStorageAccess(context)) R.drawable.ic_start_screen_btn_scan else R.drawable.ic_start_screen_btn_clean
                )
            }
            // Boost is considered only when its timestamp is due. If it is due but the app list is
            // empty, the code falls into the same cool, battery and notification chain used when
            // boost is not due.
            isOlderThanOneDay(repository.preferences.getLong("cta_pref_boost")) -> {
                // The boost offer needs at least one installed non-system app.
                if (AnimatedAppPanel.getInstalledNonSystemApps(context).isNotEmpty()) {
                    // Share of the total memory that is currently in use
                    val memoryInfo = ActivityManager.MemoryInfo()
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
                    // Used share = 100 minus the rounded available share. Example: availMem 1 GB
                    // and totalMem 3 GB give 33.33, which rounds to 33, so 67 is shown.
                    val percentage: Int =
                        100 - (memoryInfo.availMem / memoryInfo.totalMem.toDouble() * 100.0).roundToInt()
                    // The percentage is passed already suffixed with %, so the resource receives
                    // it as text, not as a number.
                    CtaState.BoostCta(
                        topText = getFormattedString(
                            R.string.start_screen_cta_text_top_boost,
                            "$percentage%"
                        )
                    )
                } else {
                    // Fallback chain for a due boost with no qualifying apps. Its steps and
                    // outcomes mirror the else branch further down, so a change to one chain must
                    // be made in the other.
                    when {
                        // Cool is due only once a day has passed since cta_pref_cool. If it is not
                        // due, the chain goes straight to the battery step.
                        isOlderThanOneDay(repository.preferences.getLong("cta_pref_cool")) -> {
                            // Both parts must hold. A reading of 31 or more does not pick CoolCta
                            // when isArtificiallyCooled reports true, and a reading of 30 falls
                            // through to the battery step.
                            when {
                                (BatteryTempReceiver.batteryTemperature >= 31
                                        && !BatteryTempReceiver.isArtificiallyCooled(context)) -> {
                                    // The shown temperature comes from
                                    // BatteryTempReceiver.formatTemperature(), not from the raw
                                    // reading compared above.
                                    CtaState.CoolCta(
                                        topText = getFormattedString(
                                            R.string.start_screen_cta_text_top_cool,
                                            BatteryTempReceiver.formatTemperature()
                                        ),
                                    )
                                }
                                else -> {
                                    // This return leaves getCtaView at once with the chosen state.
                                    // The result is the same as the value the enclosing when would
                                    // have produced.
                                    return when {
                                        // Battery step, reached when cool is either not due or
                                        // fails its condition. It needs cta_pref_battery to be at
                                        // least a day old.
                                        isOlderThanOneDay(repository.preferences.getLong("cta_pref_battery")) -> {
                                            when {
                                                // The threshold is inclusive: a level of 49 picks
                                                // BatteryCta, and 50 falls through to the
                                                // notification check.
                                                BatteryTempReceiver.batteryLevel <= 49 -> {
                                                    // Shows the same level that was just compared,
                                                    // suffixed with %.
                                                    CtaState.BatteryCta(
                                                        topText = getFormattedString(
                                                            R.string.start_screen_cta_text_top_battery,
                                                            "${BatteryTempReceiver.batteryLevel}%"
                                                        )
                                                    )
                                                }
                                                else -> {
                                                    // Final step of every chain. notification_switch is
                                                    // read from the inner preferences with false as the
                                                    // default. It picks DefaultCta when true and
                                                    // NotificationCta when false or unset.
                                                    return when {
                                                        // This check appears in eight places with the same
                                                        // outcome, so a change to it must be made in each.
                                                        repository.preferences.preferences.getBoolean("notification_switch", false) -> {
                                                            CtaState.DefaultCta(topText = getString(R.string.start_screen_cta_text_top_default))
                                                        }
                                                        else -> {
                                                            CtaState.NotificationCta(topText = getString(R.string.start_screen_cta_text_top_notification))
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else -> {
                                            // Battery is not due, so only the notification check
                                            // remains.
                                            return when {
                                                repository.preferences.preferences.getBoolean("notification_switch", false) -> {
                                                    CtaState.DefaultCta(topText = getString(R.string.start_screen_cta_text_top_default))
                                                }
                                                else -> {
                                                    CtaState.NotificationCta(topText = getString(R.string.start_screen_cta_text_top_notification))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                            // Reached when boost is due, no apps qualify and cool is not due.
                            return when {
                                isOlderThanOneDay(repository.preferences.getLong("cta_pref_battery")) -> {
                                    when {
                                        // Same inclusive 49 threshold as the other battery steps.
                                        BatteryTempReceiver.batteryLevel <= 49 -> {
                                            CtaState.BatteryCta(
                                                topText = getFormattedString(
                                                    R.string.start_screen_cta_text_top_battery,
                                                    "${BatteryTempReceiver.batteryLevel}%"
                                                )
                                            )
                                        }
                                        else -> {
                                            // Battery is due but the level is 50 or more, so the
                                            // notification switch decides.
                                            return when {
                                                repository.preferences.preferences.getBoolean("notification_switch", false) -> {
                                                    CtaState.DefaultCta(topText = getString(R.string.start_screen_cta_text_top_default))
                                                }
                                                else -> {
                                                    CtaState.NotificationCta(topText = getString(R.string.start_screen_cta_text_top_notification))
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> {
                                    // Neither cool nor battery is due on this path.
                                    return when {
                                        repository.preferences.preferences.getBoolean("notification_switch", false) -> {
                                            CtaState.DefaultCta(topText = getString(R.string.start_screen_cta_text_top_default))
                                        }
                                        else -> {
                                            CtaState.NotificationCta(topText = getString(R.string.start_screen_cta_text_top_notification))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Boost is not due, so the chain starts at cool and follows the same steps as the
                // no-apps branch above.
                when {
                    isOlderThanOneDay(repository.preferences.getLong("cta_pref_cool")) -> {
                        // Same temperature rule as the no-apps branch: at least 31 and not
                        // artificially cooled.
                        when {
                            (BatteryTempReceiver.batteryTemperature >= 31
                                    && !BatteryTempReceiver.isArtificiallyCooled(context)) -> {
                                // Only reached when both boost and clean are not due.
                                CtaState.CoolCta(
                                    topText = getFormattedString(
                                        R.string.start_screen_cta_text_top_cool,
                                        BatteryTempReceiver.formatTemperature()
                                    ),
                                )
                            }
                            else -> {
                                // Cool is due but the temperature is below 31 or the device is
                                // artificially cooled, so battery is checked next.
                                return when {
                                    isOlderThanOneDay(repository.preferences.getLong("cta_pref_battery")) -> {
                                        when {
                                            // Same 49 threshold as the other branches; changing it
                                            // means changing all four copies.
                                            BatteryTempReceiver.batteryLevel <= 49 -> {
                                                CtaState.BatteryCta(
                                                    topText = getFormattedString(
                                                        R.string.start_screen_cta_text_top_battery,
                                                        "${BatteryTempReceiver.batteryLevel}%"
                                                    )
                                                )
                                            }
                                            else -> {
                                                // Level is above 49, so the notification switch
                                                // picks the final state.
                                                return when {
                                                    repository.preferences.preferences.getBoolean("notification_switch", false) -> {
                                                        CtaState.DefaultCta(topText = getString(R.string.start_screen_cta_text_top_default))
                                                    }
                                                    else -> {
                                                        CtaState.NotificationCta(topText = getString(R.string.start_screen_cta_text_top_notification))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                        // Battery is not due either, so only the notification
                                        // switch is left.
                                        return when {
                                            repository.preferences.preferences.getBoolean("notification_switch", false) -> {
                                                CtaState.DefaultCta(topText = getString(R.string.start_screen_cta_text_top_default))
                                            }
                                            else -> {
                                                CtaState.NotificationCta(topText = getString(R.string.start_screen_cta_text_top_notification))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Neither boost nor cool is due: battery is checked first, then the
                        // notification switch.
                        return when {
                            isOlderThanOneDay(repository.preferences.getLong("cta_pref_battery")) -> {
                                when {
                                    // A level of 49 or less with a due battery timestamp is the
                                    // last state chosen from device data.
                                    BatteryTempReceiver.batteryLevel <= 49 -> {
                                        CtaState.BatteryCta(
                                            topText = getFormattedString(
                                                R.string.start_screen_cta_text_top_battery,
                                                "${BatteryTempReceiver.batteryLevel}%"
                                            )
                                        )
                                    }
                                    else -> {
                                        // Battery is due but the charge is high enough, so the
                                        // final fallback applies.
                                        return when {
                                            repository.preferences.preferences.getBoolean("notification_switch", false) -> {
                                                CtaState.DefaultCta(topText = getString(R.string.start_screen_cta_text_top_default))
                                            }
                                            else -> {
                                                CtaState.NotificationCta(topText = getString(R.string.start_screen_cta_text_top_notification))
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Every timestamp here is less than a day old, so the result
                                // depends only on notification_switch.
                                return when {
                                    repository.preferences.preferences.getBoolean("notification_switch", false) -> {
                                        CtaState.DefaultCta(topText = getString(R.string.start_screen_cta_text_top_default))
                                    }
                                    else -> {
                                        // NotificationCta is also the result when
                                        // notification_switch has never been written, because the
                                        // read defaults to false.
                                        CtaState.NotificationCta(topText = getString(R.string.start_screen_cta_text_top_notification))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
