package app.bridarix.com.e4e;

/**
 * The history of the dashboard's doctor checkups card (view_id and list as MedicalCareDetailsActivity reads them).
 */
public class MedicalCareDoctorCheckupsActivity extends MedicalCareDetailsActivity {
}
