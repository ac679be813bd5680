/*
 * Base for background tasks whose parameters, progress and results are all Object; the constructor
 * keeps nothing of its context.
 */
package app.bridarix.com.e4e.upload;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A background task whose work and result are untyped; subclasses give doInBackground and
 * onPostExecute.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {

    protected BaseAsyncTask(Context context) {
    }
}
