/*
 * Keeps the assignment list in the assignment table, one row per assignment, through the
 * DatabaseConnection that each call passes in. The nested time, bp and bpStatus objects are stored
 * as flat columns: getAll regroups them into their holder objects, and replaceAll splits them back
 * out. The singleton instance carries no data of its own.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.model.app.AppData;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;

import java.util.ArrayList;
import java.util.List;

public class AssignmentTable {
    /**
     * volatile lets the double-checked test in getInstance see a fully constructed instance from
     * any thread.
     */
    private volatile static AssignmentTable instance;

    private AssignmentTable() {
    }

    public static AssignmentTable getInstance() {
        if (null == instance) {
            synchronized (AssignmentTable.class) {
                if (null == instance) {
                    instance = new AssignmentTable();
                }
            }
        }
        return instance;
    }

    public List<AppData.Assignment> getAll(DatabaseConnection db) {
        List<AppData.Assignment> assignments = new ArrayList<>();
        Cursor cursor = db.query("assignment", null, null, null, null, null, null);
        // If the query returns null, the loop is skipped and an empty list is returned.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("assignment_id"));

                String name = cursor.getString(cursor.getColumnIndex("assignment_name"));

                int action = cursor.getInt(cursor.getColumnIndex("assignment_action"));

                int type = cursor.getInt(cursor.getColumnIndex("assignment_type"));

                int cycle = cursor.getInt(cursor.getColumnIndex("assignment_cycle"));

                // Status, start and end form one time object; start and end are read as long and
                // the other numbers as int.
                int status = cursor.getInt(cursor.getColumnIndex("assignment_time_status"));
                long start = cursor.getLong(cursor.getColumnIndex("assignment_time_start"));
                long end = cursor.getLong(cursor.getColumnIndex("assignment_time_end"));
                AppData.Assignment.AssignmentTime time = new AppData.Assignment.AssignmentTime(status, start, end);

                int assignmentBp = cursor.getInt(cursor.getColumnIndex("assignment_bp"));
                int assignmentBpFreq = cursor.getInt(cursor.getColumnIndex("assignment_bp_freq"));
                // The bp value and its frequency share one object but are read from two separate
                // columns.
                AppData.Assignment.AssignmentBp bp = new AppData.Assignment.AssignmentBp(assignmentBp, assignmentBpFreq);

                int bpStatus = cursor.getInt(cursor.getColumnIndex("assignment_bp_status"));
                int bpLimit = cursor.getInt(cursor.getColumnIndex("assignment_bp_limit"));
                AppData.Assignment.AssignmentBpStatus assignmentBpStatus = new AppData.Assignment.AssignmentBpStatus(bpStatus, bpLimit);

                String desc = cursor.getString(cursor.getColumnIndex("assignment_desc"));

                // Arguments follow the constructor order: id, name, action, type, cycle, time, bp,
                // bpStatus, desc.
                assignments.add(new AppData.Assignment(id, name, action, type, cycle, time, bp, assignmentBpStatus, desc));
            }
        }
        db.closeCursor(cursor);
        return assignments;
    }

    public void replaceAll(DatabaseConnection db, List<AppData.Assignment> lstAssignment) {
        // Every existing row is deleted first, since 1=1 matches all rows, so afterwards the table
        // holds only the given list.
        db.delete("assignment", "1=1", null);
        ContentValues cv = new ContentValues();
        for (AppData.Assignment assignment : lstAssignment) {
            // Clearing the reused ContentValues stops keys from the previous assignment carrying
            // over.
            cv.clear();

            cv.put("assignment_id", assignment.id);
            cv.put("assignment_name", assignment.name);
            cv.put("assignment_action", assignment.action);
            cv.put("assignment_type", assignment.type);
            cv.put("assignment_cycle", assignment.cycle);

            // Each assignment's time, bp and bpStatus objects are dereferenced here, so none of
            // them may be null.
            cv.put("assignment_time_status", assignment.time.status);
            cv.put("assignment_time_start", assignment.time.start);
            cv.put("assignment_time_end", assignment.time.end);

            cv.put("assignment_bp", assignment.bp.bp);
            cv.put("assignment_bp_freq", assignment.bp.freq);

            cv.put("assignment_bp_status", assignment.bpStatus.status);
            cv.put("assignment_bp_limit", assignment.bpStatus.limit);

            cv.put("assignment_desc", assignment.desc);

            db.insert("assignment", null, cv);
        }
    }
 }
