/*
 * Turns the account-data reply into the shared branch list in AppConfig. A successful, non-empty
 * list takes the about-us items from its first entry when that entry has them, and records the
 * entry count as the page size. It then rebuilds AppConfig.branches with one Branch per entry, in
 * reply order. An empty list, an error status or a transport failure only logs and leaves
 * AppConfig as it was.
 */
package app.bridarix.com.e4e;

import app.bridarix.com.e4e.NewAboutUs.AboutUsData;
import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.session.AppConfig;

import logging.util.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AccountDataCallback implements Callback<List<AboutUsData>> {
    AccountDataCallback(SplashActivity splashActivity) {

    }

    @Override
    public void onResponse(Call<List<AboutUsData>> call, Response<List<AboutUsData>> response) {
        if(response.raw().cacheResponse() != null)
            Logger.info("RESPONSE FROM CACHE: getAccountData");
        if(response.raw().networkResponse() != null)
            Logger.info("RESPONSE FROM SERVER: getAccountData");
        if (response.isSuccessful()) {
            Logger.debug("Account data retrieved successfully!");

            List<AboutUsData> aboutUsDataList = response.body();
            // With three entries, pageSize becomes 3 and branches gets three Branch objects, the
            // first built from the same entry that supplied aboutUsItems.
            if(aboutUsDataList.size() > 0) {
                AboutUsData baseAboutUsData = aboutUsDataList.get(0);
                if(baseAboutUsData.getAboutUsList() != null)
                    AppConfig.aboutUsItems = baseAboutUsData.getAboutUsList();
                AppConfig.pageSize = aboutUsDataList.size();
                // A new list replaces the old one rather than being appended to, so a repeated
                // reply leaves no stale branches.
                AppConfig.branches = new ArrayList<>();
                for(int i=0; i<aboutUsDataList.size(); i++) {
                    AboutUsData data = aboutUsDataList.get(i);
                    Branch.BranchBuilder builder = new Branch.BranchBuilder();
                    builder.withBranchName(data.getName());
                    builder.withContact(data.getContactus());
                    builder.withImages(data.getGalleryList());
                    builder.withAboutUsList(data.getAboutUsList());
                    Branch branch = builder.build();
                    AppConfig.branches.add(branch);
                }
            }
        } else {
            Logger.error("Error: getAccountData, error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
        }
    }

    @Override
    public void onFailure(Call<List<AboutUsData>> call, Throwable t) {
        Logger.error("Error: getAccountData, error mssg: " + (t != null ? t.getMessage() : ""));
    }
}
