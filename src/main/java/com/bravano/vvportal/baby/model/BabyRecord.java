/*
 * Mutable record for a baby entry: identity, type, status, month, birthday, free text and a set of
 * integer flags, optionally paired with a BabyMeasurement. The constructor derives stage for type
 * 3 records. Flags are toggled in place and round-tripped through a comma-separated string with
 * flagsToString and parseFlags, and clone gives a shallow copy.
 */
package com.bravano.vvportal.baby.model;

import android.text.TextUtils;

import com.bravano.vvportal.cache.ClickThrottle;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.HashSet;
import java.util.Set;

public class BabyRecord implements Cloneable{

    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;

    /**
     * Compared with >= in isMonthAtLeast37, so month 37 itself counts.
     */
    public static final int MORE_THREE_M = 37;

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    public int id;
    public int type;
    public long time;
    public int month;

    /**
     * Set only by the constructor, and only for type 3 records with known month and birthday;
     * otherwise it stays 0.
     */
    public int stage;
    public int status;
    public long birthday;
    public String title;
    public String memo;
    public Set<Integer> flags;

   public BabyMeasurement measurement;



    public BabyRecord(int id, int type, long time, int month, int status, long birthday, String title, String memo, Set<Integer> flags, BabyMeasurement measurement) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.month = month;
        this.status = status;
        this.birthday = birthday;
        this.title = title;
        this.memo = memo;
        // A non-null set is kept as given, so changes made through the add/remove methods are
        // visible to the caller that passed it.
        if(flags == null)
            this.flags = new HashSet<>();
        else
            this.flags = flags;
        this.measurement = measurement;
        if(isTypeThree()) {
            if(month != -1 && birthday != -1) {
                // Stage is computed against the wall clock at construction, so it does not advance
                // while the object is kept.
                this.stage = ClickThrottle.calcStage(month, birthday, System.currentTimeMillis());
            }
        }
    }

    public boolean isTypeThree() {
        return type == TYPE_THREE;
    }

    public boolean isStatusOne() {
        return status == STATUS_ONE;
    }

    public boolean isMonthAtLeast37() {
        return month >= MORE_THREE_M;
    }

    public boolean isTypeTwo() {
        return type ==  TYPE_TWO;
    }

    public boolean isStatusTwo() {
        return status ==  STATUS_TWO;
    }

    public void addFlagOne() {
        this.flags.add(FLAG_ONE);
    }

    public boolean hasFlagOne() {
        if(flags == null || flags.isEmpty()) {
            return false;
        } else {
            return this.flags.contains(FLAG_ONE);
        }
    }

    public void removeFlagOne() {
        this.flags.remove(FLAG_ONE);
    }

    public void addFlagTwo() {
        this.flags.add(FLAG_TWO);
    }

    public void removeFlagTwo() {
        this.flags.remove(FLAG_TWO);
    }

    public boolean hasFlagTwo() {
        if(flags == null || flags.isEmpty()) {
            return false;
        } else {
            return this.flags.contains(FLAG_TWO);
        }
    }

    /**
     * Joins the flags with commas in set order, for example "1,2"; a single flag comes out as "1".
     */
    public String flagsToString() {
        StringBuilder sb = new StringBuilder();
        if(flags != null) {
            for (Integer flag : flags) {
                sb.append(flag).append(",");
            }
            // Drops the trailing comma; an empty or null set yields an empty string.
            if(sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the flags wholesale: old entries are cleared before parsing, so an empty or null
     * input leaves an empty set.
     */
    public void parseFlags(String flags) {
        if(this.flags == null) {
            this.flags = new HashSet<>();
        } else {
            this.flags.clear();
        }
        if(TextUtils.isEmpty(flags)) return;
        try {
            // Parts are parsed in order and added until one fails: "1,x,2" stores only 1, then the
            // NumberFormatException from "x" is logged and 2 is skipped. Integer.parseInt does not
            // trim, so "1, 2" also stops at " 2".
            String[] flagArray = flags.split(",");
            for (String part : flagArray) {
                this.flags.add(Integer.parseInt(part));
            }
        }catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy: the flags set and the measurement object are
            // shared between the copy and the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
