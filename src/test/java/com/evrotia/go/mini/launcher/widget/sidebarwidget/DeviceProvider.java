/*
 * Serves the call log, SMS store and contacts to the code under test from static lists. Tests call
 * install first, then the add methods. Each add derives its row's date or id from the list's
 * current size, so earlier rows are newer and insertion order is newest-first. query returns call
 * and SMS rows whole, ignoring projection and selection, and filters contacts by the URI path or
 * the selection.
 */
package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Android's part: the device's call log, SMS store and contacts, newest rows first.
 */
public class DeviceProvider extends ContentProvider {
    /** name, number, type, date, photo_id, _id */
    static final List<Object[]> calls = new ArrayList<>();
    /** _id, address, person, body, date, type (1 received) */
    static final List<Object[]> sms = new ArrayList<>();
    /** _id, display_name, number, photo */
    static final List<Object[]> contacts = new ArrayList<>();

    /**
     * Clears the static rows, which outlive one test, and registers this class for the three
     * authorities so queries to them reach it.
     */
    static void install() {
        calls.clear();
        sms.clear();
        contacts.clear();
        Robolectric.setupContentProvider(DeviceProvider.class, "call_log");
        Robolectric.setupContentProvider(DeviceProvider.class, "sms");
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
    }

    static void addCall(String name, String number) {
        // The date drops by one per row: the first call gets 1000, the third 998. Type is always 1
        // and photo_id always 0.
        calls.add(new Object[] { name, number, 1, 1000L - calls.size(), 0, calls.size() });
    }

    static void addSms(String address, String body, int type) {
        // The date drops by 60000 per row, so the third message is 120000 earlier than the first.
        // Person is always null.
        sms.add(new Object[] { sms.size(), address, null, body, 1700000000000L - sms.size() * 60000L, type });
    }

    static void addContact(String name, String number, byte[] photo) {
        // Ids start at 1: the first contact gets 1, the second 2.
        contacts.add(new Object[] { (long) contacts.size() + 1, name, number, photo });
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        switch (uri.getAuthority()) {
            case "call_log":
                return cursor(new String[] { "name", "number", "type", "date", "photo_id", "_id" }, calls);
            case "sms":
                return cursor(new String[] { "_id", "address", "person", "body", "date", "type" }, sms);
            default:
                // The default columns, in the order of the values built below. Any projection
                // column must be one of these three.
                List<String> columns = Arrays.asList("contact_id", "display_name", "data15");
                MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns.toArray(new String[0]));
                for (Object[] contact : contacts) {
                    String number = (String) contact[2];
                    boolean match;
                    // A photo lookup by contact id matches only a contact that has a photo, so a
                    // contact without one yields an empty cursor.
                    if (path.size() == 3 && path.get(0).equals("contacts")) {
                        match = path.get(1).equals(String.valueOf(contact[0])) && contact[3] != null;
                    } else if (path.size() == 4) {
                        match = number.equals(path.get(3));
                    } else if (selection.contains("like")) {
                        match = number.contains(args[0].replace("%", ""));
                    } else {
                        match = number.equals(args[0]);
                    }
                    if (match) {
                        Object[] values = { contact[0], contact[1], contact[3] };
                        MatrixCursor.RowBuilder row = cursor.newRow();
                        // Fills the row in the cursor's column order, picking each value by its
                        // column's place in the default list.
                        for (String column : cursor.getColumnNames()) {
                            row.add(values[columns.indexOf(column)]);
                        }
                    }
                }
                return cursor;
        }
    }

    private static Cursor cursor(String[] columns, List<Object[]> rows) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
