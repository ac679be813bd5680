/*
 * Sends a chat payload as a JSON PUT on a background thread and reports the outcome in a snackbar
 * on the given activity. onPreExecute shows a blocking progress dialog on the UI thread.
 * doInBackground performs the request and records errorMessage. onPostExecute dismisses the dialog
 * and picks the message to show from the response. The activity must still be alive when the
 * result arrives, because its resources and the snackbar depend on it.
 */
package app.bridarix.com.e4e.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChatUploadTask extends AsyncTask<Void, Void, HttpResponse> {

    Context context;
    Activity activity;
    String jsonBody;
    String progressMessage;
    String fallbackMessage;
    String errorMessage;


    ProgressDialog progressDialog;

    public ChatUploadTask (Context context, String progressMessage, String jsonBody, Activity activity){
        this.context = context;
        this.progressMessage = progressMessage;
        // fallbackMessage starts as the progress text, so that same text is what the user sees
        // when errorMessage is non-null after the request.
        this.fallbackMessage = progressMessage;
        this.jsonBody = jsonBody;
        this.activity = activity;
    }

    @Override
    protected HttpResponse doInBackground(Void... voids) {
        // The request goes to the student app URL with "2" appended and carries the bearer token
        // from AppConfig.
        String URL = AppConfig.studentMobileAppUrl + "2";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPut httpPut = new HttpPut(URL);
        HttpResponse response = null;
        try {
            httpPut.addHeader("Authorization", AppConfig.bearerToken);
            httpPut.setEntity(new StringEntity(jsonBody));
            // Set some headers to inform server about the type of the content
            httpPut.addHeader("Accept", "application/json");
            httpPut.addHeader("Content-Type", "application/json");

            // Execute the request
            response = httpClient.execute(httpPut);

        } catch (ClientProtocolException e) {
            // response stays null; onPostExecute reports the connection failure
        } catch (IOException e) {
            // response stays null; onPostExecute reports the connection failure
        }
        // This runs even when the request failed, so CommonUtils.getCookie receives a null
        // response in that case. Its result later decides between showing the ERR header and the
        // fallback text.
        errorMessage = CommonUtils.getCookie(response, errorMessage);
        return response;
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        super.onPostExecute(response);

        if (progressDialog != null) {
            AppUtils.dismissDialog(progressDialog);
        }
        // Outcomes in order: no response shows cannot_connect; status 401 shows wrong_user_pass;
        // otherwise a null errorMessage shows the server's ERR header and a non-null one shows
        // fallbackMessage.
        if (response != null) {
            if(401 == response.getStatusLine().getStatusCode()){
                ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.wrong_user_pass), activity);
            }else {
                if (errorMessage == null){
                    Header [] headers = response.getAllHeaders();
                    Map headerMap = CommonUtils.headersToMap(headers);
                    // Any status other than 401 reaches this line, including success codes, so the
                    // ERR header text is shown whatever the status.
                    String errorFromHeader = (String) headerMap.get("ERR");
                    ShareHelper.showSnackbarWithOk(errorFromHeader, activity);
                } else{
                    ShareHelper.showSnackbarWithOk(fallbackMessage, activity);
                }
            }
        } else {
            ShareHelper.showSnackbarWithOk(activity.getResources().getString(R.string.cannot_connect), activity);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);

            progressDialog.setMessage(progressMessage);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);

        if (progressDialog != null) {
            progressDialog.show();
        }
    }
}
