/*
 * Shows the settings screen, made of a settings fragment, a language spinner that stores the
 * choice and restarts the screen, a version label, and a refresh action. The refresh reloads tags
 * and then branch data into AppConfig, and the branches request starts only after the tags request
 * succeeds. Both calls are held in fields so onDestroy can cancel them. onStart sends the user to
 * SplashActivity once the stored OAuth start time is six or more days old. Back and the toolbar
 * home button both open MainActivity rather than returning through the stack.
 */
package app.bridarix.com.e4e;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bridarix.com.e4e.NewAboutUs.AboutUsData;
import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.fragments.SettingsFragment;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.notification.Tag;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import logging.util.Logger;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Pending requests of the refresh chain; replaced on each refresh and cleared in onDestroy.
     */
    Call<List<Tag>> tagsCall;
    private Call<List<AboutUsData>> branchesCall;
    /**
     * Spinner position last applied; onItemSelected restarts the activity only when a new position
     * differs from it.
     */
    private int selectedLanguageIndex = 0;

    RelativeLayout refreshTagsLayout;
    RelativeLayout versionNumberLayout;
    TextView versionNumberTv;

    /**
     * Back always starts MainActivity and finishes this activity instead of popping to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SettingsActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must run before the listener is set below, because refreshTagsLayout and the
        // other view fields are only filled by SettingsActivity_ViewBinding.
        ButterKnife.bind(this);

        refreshTagsLayout.setOnClickListener(new SettingsClickListener(this));

        CommonUtils.setupActivity(this);

        //ToolBar
        CommonUtils.setupToolbar(this, getResources().getString(R.string.settings), true);
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SettingsFragment())
                .commit();

        Spinner languageSpinner = findViewById(R.id.language_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.lang, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setOnItemSelectedListener(this);

        // Before the spinner's first selection callback arrives, it is moved to the stored
        // language and selectedLanguageIndex is set to match, so that callback sees no change and
        // does not restart the screen. Each branch accepts any of three labels for its language; a
        // stored code outside the four leaves both spinner and index at 0.
        String[] langs=getResources().getStringArray(R.array.lang);
        // The preference falls back to App.language, so with nothing stored that value is matched
        // instead.
        if(AppUtils.getActivityPreferences(this).getString("lang",App.language).equals("ar")){
            for(int i=0;i<langs.length;i++){
                if(langs[i].equals("Arabic")||langs[i].equals("Arabisch")||langs[i].equals("اللغة العربية")){
                    languageSpinner.setSelection(i);
                    selectedLanguageIndex = i;
                    break;
                }
            }
        }else if(AppUtils.getActivityPreferences(this).getString("lang",App.language).equals("en")){
            for(int i=0;i<langs.length;i++){
                if(langs[i].equals("English")||langs[i].equals("Englisch")||langs[i].equals("اللغة الانجليزية")){
                    languageSpinner.setSelection(i);
                    selectedLanguageIndex = i;
                    break;
                }
            }
        }else if(AppUtils.getActivityPreferences(this).getString("lang",App.language).equals("de")){
            for(int i=0;i<langs.length;i++){
                if(langs[i].equals("German")||langs[i].equals("Deutsche")||langs[i].equals("اللغة الالمانية")){
                    languageSpinner.setSelection(i);
                    selectedLanguageIndex = i;
                    break;
                }
            }
        }else if(AppUtils.getActivityPreferences(this).getString("lang",App.language).equals("fr")){
            for(int i=0;i<langs.length;i++){
                if(langs[i].equals("French")||langs[i].equals("اللغة الفرنسية")||langs[i].equals("Française")){
                    languageSpinner.setSelection(i);
                    selectedLanguageIndex = i;
                    break;
                }
            }
        }

        // The version shown is a fixed string, not read from the package.
        versionNumberLayout.setVisibility(View.VISIBLE);
        versionNumberTv.setText("6.0.46");
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever refresh request is still pending and clears its field; both fields
        // stay null when no refresh ran.
        if (tagsCall != null) {
            tagsCall.cancel();
            tagsCall = null;
        }

        if (branchesCall != null) {
            branchesCall.cancel();
            branchesCall = null;
        }

        super.onDestroy();
    }

    /**
     * Starts the refresh chain with a toast, then requests the current student's branch tags with
     * the stored bearer token, so AppConfig.currentStudent must already be set. On success the tag
     * list replaces AppConfig.tags and refreshBranches follows; an unsuccessful response ends the
     * chain with only the source logs.
     */
    final void refreshTags() {
        Toast.makeText(this, "Refreshing...", Toast.LENGTH_SHORT).show();
        tagsCall = App.getSecondaryService().getTags(AppConfig.currentStudent.getBranchId(), AppConfig.bearerToken);

        tagsCall.enqueue(new Callback<List<Tag>>() {
            @Override
            public void onResponse(Call<List<Tag>> call, Response<List<Tag>> response) {
                // The raw OkHttp response shows whether the body came from cache, from the
                // network, or both on a conditional hit; each source present is logged.
                if(response.raw().cacheResponse() != null)
                    Logger.info("RESPONSE FROM CACHE: refreshLocalData");
                if(response.raw().networkResponse() != null)
                    Logger.info("RESPONSE FROM SERVER: refreshLocalData");
                if(response.isSuccessful()){
                    Logger.debug("refreshLocalData success!");

                    AppConfig.tags = response.body();
                    refreshBranches();
                }
            }

            @Override
            public void onFailure(Call<List<Tag>> call, Throwable t) {
                Logger.error("ERROR: refreshLocalData, error mssg: " + (t != null ? t.getMessage() : ""));

                // A toast appears only when a throwable is present; otherwise the log line carries
                // an empty message.
                if (t != null)
                    Toast.makeText(SettingsActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String[] langs=getResources().getStringArray(R.array.lang);
        // Maps the chosen label to a language code, saves it under "lang" and applies the locale
        // through CommonUtils. This also runs on the first callback after onCreate, saving the
        // already stored language again.
        switch (langs[position]) {

            case "English":
            case "Englisch":
            case "اللغة الانجليزية":
                AppUtils.getActivityPreferences(SettingsActivity.this).edit().putString("lang", "en").apply();
                CommonUtils.setEnglish(SettingsActivity.this);
                break;

            case "Arabic":
            case "Arabisch":
            case "اللغة العربية":
                AppUtils.getActivityPreferences(SettingsActivity.this).edit().putString("lang", "ar").apply();
                CommonUtils.setArabic(SettingsActivity.this);
                break;

            case "German":
            case "Deutsche":
            case "اللغة الالمانية":
                AppUtils.getActivityPreferences(SettingsActivity.this).edit().putString("lang", "de").apply();
                CommonUtils.setGerman(SettingsActivity.this);
                break;

            case "French":
            case "اللغة الفرنسية":
            case "Française":
                AppUtils.getActivityPreferences(SettingsActivity.this).edit().putString("lang", "fr").apply();
                CommonUtils.setFrench(SettingsActivity.this);
                break;

        }
        // Example: with "de" stored and German at position 2, onCreate sets the index to 2, so the
        // first callback at 2 stops here; picking position 0 later stores "en", records 0 and
        // relaunches this activity with its original intent.
        if (selectedLanguageIndex != position){
            selectedLanguageIndex = position;

            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes into MainActivity like back; the method returns false for every item, home
        // included.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }

        return false;
    }
    @Override
    protected void onStart() {
        super.onStart();

        // OAUTHStartDate defaults to 0, so with no stored start the difference is the whole epoch
        // time and the redirect always happens; the threshold 518400000 ms is 6 × 24 × 3600 ×
        // 1000.
        long currentDate = System.currentTimeMillis();
        long OAUTHStartDate =AppUtils.getActivityPreferences(this).getLong("OAUTHStartDate", 0);

        long millisecondsDifference = currentDate - OAUTHStartDate;
        // After six days the session is renewed through the splash screen
        if (millisecondsDifference >= 518400000L) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs after a successful tag refresh. Because of the finally block, the branches request is
     * still created and enqueued if releaseServices throws, though that exception then propagates
     * out to the tags callback. The account id comes from a string resource, not from the current
     * student.
     */
    private void refreshBranches() {
        try {
            App.releaseServices();
        }

        finally {
            branchesCall = App.getSecondaryService().getBranchesData(getString(R.string.accountID));
            branchesCall.enqueue(new Callback<List<AboutUsData>>() {
                @Override
                public void onResponse(Call<List<AboutUsData>> call, Response<List<AboutUsData>> response) {
                    if(response.raw().cacheResponse() != null)
                        Logger.info("RESPONSE FROM CACHE: refreshAccountData");
                    if(response.raw().networkResponse() != null)
                        Logger.info("RESPONSE FROM SERVER: refreshAccountData");

                    if(response.isSuccessful()){
                        Logger.debug("refreshAccountData success!");

                        List<AboutUsData> aboutUsDataList = response.body();
                        // Only the first entry supplies AppConfig.aboutUsItems, and only when it
                        // has a list; otherwise the previous value stays.
                        AboutUsData account = aboutUsDataList.isEmpty() ? null : aboutUsDataList.get(0);

                        if(account != null && account.getAboutUsList() != null)
                            AppConfig.aboutUsItems = account.getAboutUsList();

                        // For a non-empty list, pageSize becomes the entry count and
                        // AppConfig.branches is replaced by a new list with one Branch per entry
                        // in response order, so three entries give pageSize 3 and three branches;
                        // an empty list leaves both unchanged.
                        if(aboutUsDataList.size() > 0) {
                            AppConfig.pageSize = aboutUsDataList.size();
                            AppConfig.branches = new ArrayList<>();
                            for (int i = 0; i < aboutUsDataList.size(); i++) {
                                AboutUsData aboutUsData = aboutUsDataList.get(i);

                                Branch.BranchBuilder branchBuilder = new Branch.BranchBuilder();
                                branchBuilder.withBranchName(aboutUsData.getName());
                                branchBuilder.withContact(aboutUsData.getContactus());
                                branchBuilder.withImages(aboutUsData.getGalleryList());
                                branchBuilder.withAboutUsList(aboutUsData.getAboutUsList());

                                Branch branch = branchBuilder.build();
                                AppConfig.branches.add(branch);
                            }
                        }

                        // The toast appears on any successful response, including an empty list.
                        Toast.makeText(SettingsActivity.this, "Data has Been updated",Toast.LENGTH_SHORT).show();
                    }else{
                        Logger.error("ERROR: refreshAccountData, error mssg: " + ((response.errorBody() != null) ? response.errorBody().toString() : ""));
                    }
                }

                @Override
                public void onFailure(Call<List<AboutUsData>> call, Throwable t) {
                    Logger.error("ERROR: refreshAccountData, error mssg: " + (t != null ? t.getMessage() : ""));

                    if (t != null)
                        Toast.makeText(SettingsActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
