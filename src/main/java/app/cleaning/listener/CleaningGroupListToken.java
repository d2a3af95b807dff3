/*
 * TypeToken subclass that captures ArrayList<BoostSession> as a full generic runtime type for
 * Gson; the activity argument is not kept.
 */
package app.cleaning.listener;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import j.a.a.model.boost.BoostSession;
import mobile.expert.app.ui.cleaning.CleaningAnimationActivity;

public class CleaningGroupListToken extends TypeToken<ArrayList<BoostSession>> {
    public CleaningGroupListToken(CleaningAnimationActivity cleaningAnimationActivity) {
    }
}
