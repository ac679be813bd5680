/*
 * getInstance walks AppConfig.students on each call and collects every feature id into a set, so
 * each query method is a membership test on that snapshot. Later changes to the student list need
 * a new getInstance call. whenFetched loads nothing: it answers at once from whether that list is
 * present and not empty.
 */
package app.bridarix.com.e4e.helper;

import app.bridarix.com.e4e.models.user.FeaturesList;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The features of the account: every feature id of the classes of the account's students, read
 * from the student list that the login or the saved session brings.
 */
public class AccountFeatures {

    public interface OnFetched {
        void onFetched(boolean fetched);
    }

    /**
     * A set, so an id given to several classes or students is held once.
     */
    private final Set<Integer> ids = new HashSet<>();

    public static AccountFeatures getInstance() {
        AccountFeatures features = new AccountFeatures();
        if (AppConfig.students != null) {
            for (StudentsList student : AppConfig.students) {
                // Students without classes or without a feature list are skipped rather than
                // failing.
                if (student.getClasses() != null && student.getClasses().getFeaturesList() != null) {
                    for (FeaturesList feature : student.getClasses().getFeaturesList()) {
                        features.ids.add(feature.getId());
                    }
                }
            }
        }
        return features;
    }

    public static void whenFetched(OnFetched callback) {
        // Calls back on the caller's thread before returning, with true only for a non-null,
        // non-empty student list.
        callback.onFetched(AppConfig.students != null && !AppConfig.students.isEmpty());
    }

    public boolean isNotificationEnabled() {
        return ids.contains(1);
    }

    public boolean isClassViewEnabled() {
        return ids.contains(13);
    }

    public boolean isChatEnabled() {
        return ids.contains(19);
    }

    public boolean isDailyReportEnabled() {
        return ids.contains(20);
    }

    public boolean isFoodMenuEnabled() {
        return ids.contains(21);
    }

    public boolean isPermissionNoteEnabled() {
        return ids.contains(22);
    }

    public boolean isChannelBookEnabled() {
        return ids.contains(24);
    }

    public boolean isCustomReportsEnabled() {
        return ids.contains(32);
    }

    public boolean isMedicalCareEnabled() {
        return ids.contains(35);
    }

    public boolean isBusTrackerEnabled() {
        return ids.contains(47);
    }

    /**
     * Tests the same id as isBusTrackerEnabled, so the two always agree.
     */
    public boolean isBusTrackerActivated() {
        return ids.contains(47);
    }

    public boolean isRideChangesActivated() {
        return ids.contains(51);
    }

    public boolean isRequestCheckupActivated() {
        return ids.contains(52);
    }

    public boolean isCafeteriaEnabled() {
        return ids.contains(58);
    }
}
