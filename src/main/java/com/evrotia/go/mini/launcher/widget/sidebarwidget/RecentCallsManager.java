/*
 * Keeps one lazily created instance that reads the call log newest first on a RecentCallsThread.
 * It collects up to twelve distinct non-empty numbers with their cached names, and broadcasts them
 * to this app's own package. When no name was collected, a separate action without extras is sent
 * instead. The name and number lists are index-aligned.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class RecentCallsManager extends SidebarDataManager {

    private static RecentCallsManager instance;
    /**
     * Starts at 1 and grows by one per kept call; reaching 13 stops the scan, which caps the lists
     * at twelve entries.
     */
    private int callCount;
    private ArrayList callPhotos;
    private ArrayList callNames;
    private ArrayList callNumbers;

    private RecentCallsManager() {
        super();
    }

    public void refreshAsync() {
        (new RecentCallsThread(this)).start();
    }

    final synchronized void broadcastRecentCalls() {
        try {
            this.collectRecentCalls();
        }catch(SecurityException e) {
            e.printStackTrace();
            return;
        }

        // Tests callNames, so a run that found only calls with empty numbers still ends in the
        // empty-result action.
        if(this.callNames != null && !this.callNames.isEmpty()) {
            Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_RECENT_CALLS");
            intent.setPackage(SidebarDataManager.appContext.getPackageName());
            intent.putExtra("extra_recent_calls_name", this.callNames);
            intent.putExtra("extra_recent_calls_name_number", this.callNumbers);
            intent.putParcelableArrayListExtra("extra_recent_calls_name_photo", this.callPhotos);
            SidebarDataManager.appContext.sendBroadcast(intent);
        }else {
            Intent nullIntent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLY_RECENT_CALLS_NULL");
            nullIntent.setPackage(SidebarDataManager.appContext.getPackageName());
            SidebarDataManager.appContext.sendBroadcast(nullIntent);
        }
    }

    private void collectRecentCalls() {
        this.callCount = 1;
        this.callNames = new ArrayList();
        this.callNumbers = new ArrayList();
        this.callPhotos = new ArrayList();
        ContentResolver contentResolver = SidebarDataManager.appContext.getContentResolver();
        // Only index 0 (name) and index 1 (number) of this projection are read below.
        String[] projection = new String[]{"name", "number", "type", "date", "photo_id", "_id"};

        // Sorted by date descending, so the first occurrence of a number is its latest call.
        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, "date DESC");
        if(cursor != null) {
            try {
                while(true) {
                    // moveToNext runs before the count test, so the cursor advances once more on
                    // the stopping pass; by then callCount is 13 and twelve entries have been
                    // kept.
                    if(!cursor.moveToNext() || this.callCount >= 13) {
                        break;
                    }

                    String number = cursor.getString(1);
                    boolean exists = false;
                    Iterator iterator = this.callNumbers.iterator();
                    // Searches the kept numbers for an exact match, leaving the loop at the first
                    // match or when the list is exhausted.
                    do {
                        if(iterator.hasNext()) {
                            if(!number.equals(iterator.next())) {
                                continue;
                            }

                            exists = true;
                        }
                        break;
                    }while(true);

                    // Duplicates and empty numbers are skipped without counting, so the cap counts
                    // distinct numbers, not rows. Example: calls from A, A and B keep A then B,
                    // and callCount ends at 3.
                    if(!exists && !TextUtils.isEmpty(number)) {
                        String callName = cursor.getString(0);
                        ++this.callCount;
                        this.callNames.add(callName);
                        this.callNumbers.add(number);
                    }
                }
            }catch(Exception e) {
                // A failure while reading rows is logged, and the lists keep what was gathered so
                // far; the cursor is closed either way.
                e.printStackTrace();
            }finally {
                cursor.close();
            }
        }
    }

    public synchronized static RecentCallsManager getInstance() {
        // Returns null until the shared context is set.
        if(SidebarDataManager.appContext == null) {
            return null;
        }

        if(RecentCallsManager.instance == null) {
            RecentCallsManager.instance = new RecentCallsManager();
        }

        return RecentCallsManager.instance;
    }

    @Override
    public synchronized void reset() {
        // Clears the shared instance so the next getInstance call creates a fresh one.
        RecentCallsManager.instance = null;
    }
}
