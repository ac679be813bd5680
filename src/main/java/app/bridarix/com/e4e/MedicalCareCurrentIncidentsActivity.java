package app.bridarix.com.e4e;

/**
 * The history of the dashboard's incidents card (view_id and list as MedicalCareDetailsActivity reads them).
 */
public class MedicalCareCurrentIncidentsActivity extends MedicalCareDetailsActivity {
}
