/*
 * Extends UserStudent with home coordinates and three missed counters, all with setters so the app
 * can change them after loading. The coordinates are boxed Doubles, so an unknown home stays null
 * instead of 0.0. The counters are ints that read 0 when the data lacks them.
 */
package app.bridarix.com.e4e.models.user;

public class StudentsList extends UserStudent {

    /**
     * Null until a home location is set, and the getters return null rather than 0.0, so callers
     * check before treating the pair as a position.
     */
    private Double home_latitude;
    private Double home_longitude;
    private int numberOfMissedNotification;
    private int numberOfMissedPermissionNote;
    private int numberOfMissedMedicalCareNotification;
    /**
     * Defaults to an empty string, so it is never null before a set.
     */
    private String newCustomReport = "";

    public Double getHome_latitude() {
        return home_latitude;
    }

    public void setHome_latitude(Double home_latitude) {
        this.home_latitude = home_latitude;
    }

    public Double getHome_longitude() {
        return home_longitude;
    }

    public void setHome_longitude(Double home_longitude) {
        this.home_longitude = home_longitude;
    }

    public int getNumberOfMissedNotification() {
        return numberOfMissedNotification;
    }

    public void setNumberOfMissedNotification(int numberOfMissedNotification) {
        this.numberOfMissedNotification = numberOfMissedNotification;
    }

    public int getNumberOfMissedPermissionNote() {
        return numberOfMissedPermissionNote;
    }

    public void setNumberOfMissedPermissionNote(int numberOfMissedPermissionNote) {
        this.numberOfMissedPermissionNote = numberOfMissedPermissionNote;
    }

    public int getNumberOfMissedMedicalCareNotification() {
        return numberOfMissedMedicalCareNotification;
    }

    public void setNumberOfMissedMedicalCareNotification(int numberOfMissedMedicalCareNotification) {
        this.numberOfMissedMedicalCareNotification = numberOfMissedMedicalCareNotification;
    }

    public void setNewCustomReport(String newCustomReport) {
        this.newCustomReport = newCustomReport;
    }
}
