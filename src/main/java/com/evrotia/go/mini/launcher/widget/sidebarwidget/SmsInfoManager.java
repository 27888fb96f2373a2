/*
 * Reads the newest SMS rows, keeps up to five received messages, and broadcasts their contact
 * names, numbers, bodies and formatted dates to this app's own package as four index-aligned
 * lists. Unlike the call and app managers, refresh does all of this on the caller's thread.
 * readSmsList rebuilds the lists from empty and also returns a text summary that broadcastSms does
 * not use. findContactName maps each sender number to a display name through the contacts
 * provider. getInstance hands out the lazily created singleton only once the shared context is
 * set.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SmsInfoManager extends SidebarDataManager {

    private static SmsInfoManager instance;
    private ArrayList smsDetails;
    private ArrayList smsDates;
    private ArrayList smsNames;
    private ArrayList smsNumbers;

    private SmsInfoManager() {
        super();
    }

    /**
     * Synchronous: the message query, the contact lookups and the broadcast all run before this
     * returns.
     */
    public void refresh() {
        this.broadcastSms();
    }

    private void broadcastSms() {
        try {
            this.readSmsList();
        }catch(SecurityException e) {
            // A SecurityException while reading messages ends the call without a broadcast.
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent("com.evrotia.go.mini.launcher.widget.sidebarwidget.ACTION_REPLAY_SMS");
        intent.setPackage(SidebarDataManager.appContext.getPackageName());
        intent.putExtra("extra_sms_name", this.smsNames);
        intent.putExtra("extra_sms_number", this.smsNumbers);
        intent.putExtra("extra_sms_detail", this.smsDetails);
        intent.putExtra("extra_sms_date", this.smsDates);
        SidebarDataManager.appContext.sendBroadcast(intent);
    }

    /**
     * Returns a summary with one bracketed entry per kept message, or a no-result note when the
     * cursor is null or empty, followed by a completion note. After an SQLiteException the summary
     * stops where it was and is still returned.
     */
    public String readSmsList() {
        this.smsNames = new ArrayList();
        this.smsNumbers = new ArrayList();
        this.smsDetails = new ArrayList();
        this.smsDates = new ArrayList();
        StringBuilder result = new StringBuilder();
        ContentResolver resolver = SidebarDataManager.appContext.getContentResolver();
        String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};

        // Sorted newest first, so the kept messages are the latest received ones.
        Cursor cursor = resolver.query(Uri.parse("content://sms/"), projection, null, null, "date desc");
        try {
            if(cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("person");
                int addressIndex = cursor.getColumnIndex("address");
                int bodyIndex = cursor.getColumnIndex("body");
                int dateIndex = cursor.getColumnIndex("date");
                int typeIndex = cursor.getColumnIndex("type");
                // Counts kept inbox messages only. Rows of other types are passed over without
                // counting, so the scan can read well past five rows.
                int itemCount = 0;
                do {
                    if(itemCount >= 5) {
                        break;
                    }

                    String name = cursor.getString(nameIndex);
                    String address = cursor.getString(addressIndex);
                    String body = cursor.getString(bodyIndex);
                    // The stored date text is parsed as milliseconds and shown as month/day with
                    // 24-hour time, using a new formatter for each row.
                    String formattedDate = (new SimpleDateFormat("MM/dd HH:mm")).format(new Date(Long.parseLong(cursor.getString(dateIndex))));
                    int type = cursor.getInt(typeIndex);
                    // Only received messages are listed
                    if(type == Telephony.Sms.MESSAGE_TYPE_INBOX) {
                        result.append("[");
                        result.append(name + ",");
                        result.append(address + ",");
                        result.append(body + ",");
                        result.append(formattedDate + ",");
                        result.append("\u63a5\u6536");
                        result.append("] ");

                        // A missing body or address is stored as an empty string, so the lists
                        // hold no null for it.
                        if(body == null) {
                            body = "";
                        }
                        if(address == null) {
                            address = "";
                        }

                        // Stores an empty name when no contact matches or the lookup fails.
                        String contactName = this.findContactName(address);
                        if(this.smsNames.size() >= 5) {
                            break;
                        }

                        // All four lists grow together, so index i of each describes the same
                        // message.
                        this.smsNames.add(contactName);
                        this.smsNumbers.add(address);
                        this.smsDetails.add(body);
                        this.smsDates.add(formattedDate);
                        ++itemCount;
                    }
                }while(cursor.moveToNext());
            }else {
                result.append("no result!");
            }

            result.append("getSmsInPhone has executed!");
        }catch(SQLiteException e) {
            Log.d("SQLiteException in getSmsInPhone", e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result.toString();
    }

    /**
     * Returns the display name of the first matching phone row, or an empty string when nothing
     * matches or the query fails.
     */
    private String findContactName(String address) {
        Cursor cursor = null;
        String contactName = "";
        int addressLength = address.length();
        // Longer numbers are matched by their last seven digits
        if(addressLength >= 7) {
            // Example: for 0123456789 the query uses 3456789 and matches any stored number
            // containing it, so numbers written with a different prefix still match.
            address = address.substring(addressLength - 7, addressLength);
        }

        ContentResolver resolver = SidebarDataManager.appContext.getContentResolver();
        try {
            if(addressLength >= 7) {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        "data1 like? ",
                        new String[]{"%" + address + "%"},
                        null);
            }else {
                // Numbers shorter than seven characters must equal data1 exactly.
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "data1 = ? ", new String[]{address}, null);
            }

            if(cursor != null && cursor.moveToFirst()) {
                // Only the first row is used when several contacts match.
                contactName = cursor.getString(cursor.getColumnIndex("display_name"));
                cursor.close();
            }
        }catch(Exception e) {
            // Any query error is logged and leaves the name empty.
            Log.d("SQLiteException in getSmsInPhone", e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return contactName;
    }

    public synchronized static SmsInfoManager getInstance() {
        // Returns null until SidebarDataManager.setAppContext has supplied a context.
        if(SidebarDataManager.appContext == null) {
            return null;
        }

        if(SmsInfoManager.instance == null) {
            SmsInfoManager.instance = new SmsInfoManager();
        }

        return SmsInfoManager.instance;
    }

    @Override
    public synchronized void reset() {
        // Clears the shared instance; the next getInstance call builds a new one.
        SmsInfoManager.instance = null;
    }
}
