/*
 * Saves one ResourceItem on a background thread when it is non-null and valid, then calls back
 * with the flag and item it was given; flag plays no part in the save. No callback is set by the
 * constructor, so setCallback supplies it and fires at once if the task has already finished. A
 * skipped or failed save still triggers the callback, and the callback cannot tell these cases
 * from success.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.model.ResourceItem;
import com.bravano.vvportal.resource.ResourceStore;

public class ConditionalSaveTask extends AsyncTask<Void, Void, Void> {
    private final ResourceItem item;
    private final boolean flag;

    private boolean done;
    private ConditionalSaveCallback callback;

    public ConditionalSaveTask(boolean flag, ResourceItem item) {
        this.item = item;
        this.flag = flag;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (item != null && item.isValid()) {
            DatabaseConnection db = DatabaseManager.getInstance().openDatabase();
            try {
                ResourceStore.save(db, item);
            } catch (Exception e) {
                // A failed save is only printed; onPostExecute still runs and the callback still
                // fires.
                e.printStackTrace();
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        done = true;
        notifyCallback();
    }

    public void setCallback(ConditionalSaveCallback callback) {
        this.callback = callback;
        if (done) {
            notifyCallback();
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onConditionalSave(flag, item);
        }
    }

    public interface ConditionalSaveCallback {
        void onConditionalSave(boolean flag, ResourceItem item);
    }
}
