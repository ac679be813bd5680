package app.bridarix.com.e4e;

/**
 * The history of the dashboard's needed medications card (view_id and list as MedicalCareDetailsActivity reads them).
 */
public class MedicalCareNeededMedicationsActivity extends MedicalCareDetailsActivity {
}
