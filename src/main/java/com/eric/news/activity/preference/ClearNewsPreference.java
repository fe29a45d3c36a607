/*
 * Lets the user choose between clearing read news and clearing all news, then runs the clearing
 * task behind a progress dialog that closes when the task reports completion. The chosen row
 * index, where 0 is read news and 1 is all news, matching CLEAR_READ and CLEAR_ALL, is kept in
 * which and passed to TaskManager.clearNewss.
 */
package com.eric.news.activity.preference;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.eric.news.R;
import com.eric.news.activity.task.OnTaskCompleted;
import com.eric.news.activity.task.TaskManager;
import com.eric.news.util.NewsUtils;

public class ClearNewsPreference extends DialogPreference implements
        OnTaskCompleted {
    public static final int CLEAR_READ = 0;
    public static final int CLEAR_ALL = 1;
    private ProgressDialog mDialog;
    /**
     * Starts at 0, so read news is preselected. It keeps the last choice between openings of the
     * dialog.
     */
    private int which;

    public ClearNewsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        Resources res = getContext().getResources();
        String read = res.getString(R.string.pref_clear_news_summary);
        String all = res.getString(R.string.pref_clear_all_news_summary);
        builder.setSingleChoiceItems(new String[] { read, all }, which,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClearNewsPreference.this.which = which;
                    }
                });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // The progress dialog is created on first use and reused afterwards.
            if (mDialog == null){
                mDialog = NewsUtils.createProgressDialog(getContext(),
                        R.string.waiting);
            }
            mDialog.show();
            TaskManager.getInstance().clearNewss(this, which);
        }
    }

    @Override
    public void onTaskCompleted(String taskName, Object[] results) {
        // The task name and results are ignored; any completion closes the progress dialog.
        mDialog.dismiss();
    }
}
