/*
 * Handles the reply to an access-code request: a JSON result carrying "value" becomes the stored
 * bearer token, and the owning activity goes on to submitAccessCode. Any other reply dismisses its
 * progress dialog and shows the invalid-code snackbar. The exception argument is never read, so a
 * failure is recognised only by a null result.
 */
package app.bridarix.com.e4e;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import logging.util.Logger;

import com.bridarix.newwinnersnursery.R;

class AccessCodeCallback implements FutureCallback {
    final AccessCodeActivity.AccessCodeVerifier owner;

    AccessCodeCallback(AccessCodeActivity.AccessCodeVerifier owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        JsonObject jsonObject = (JsonObject) result;

        if (jsonObject != null) {
            if (jsonObject.get("value") != null)
            {
                // The "bearer " prefix is stored with the token, so later requests such as getTags
                // pass AppConfig.bearerToken unchanged.
                AppConfig.bearerToken = "bearer " + jsonObject.get("value").getAsString();
                Logger.debug("Result", "onCompleted: token received");
                owner.activity.submitAccessCode();
            }
            else {
                owner.activity.progressDialog.dismiss();
                ShareHelper.showSnackbarWithOk(owner.activity.getString(R.string.invalid_access_code_err),owner.activity.activity);
            }
        } else { // Exception sent
            owner.activity.progressDialog.dismiss();
            ShareHelper.showSnackbarWithOk(owner.activity.getString(R.string.invalid_access_code_err),owner.activity.activity);
        }
    }
}
