/*
 * Holds one growth measurement (weight, height, head size at a timestamp) for a baby and, at
 * construction, precomputes display values from it: a formatted date, a month-age label read
 * against the application's current baby, and three unit texts whose last two characters are
 * greyed. Only the six raw values travel through a Parcel, and instances sort newest first.
 */
package com.bravano.vvportal.baby.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.util.Pair;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.ClickThrottle;
import com.bravano.vvportal.support.DateFormats;

import java.util.Date;

public class BabyMeasurement implements Comparable<BabyMeasurement>, Parcelable {

    public int babyId;
    public int recordId;

    public double weight;
    public double height;
    public double headSize;
    public long time;

    public String dateText;
    public String monthText;
    public SpannableString heightText;
    public SpannableString weightText;
    public SpannableString headText;
    /**
     * Month age and fraction come from ClickThrottle.calcMonthAge; both stay 0 when no current
     * baby is set at construction.
     */
    public int month;
    public float percentile;

    public BabyMeasurement(int babyId, int recordId, double weight, double height, double headSize, long time) {
        this.babyId = babyId;
        this.recordId = recordId;
        this.weight = weight;
        this.height = height;
        this.headSize = headSize;
        this.time = time;
        // Runs last, after all raw fields are assigned; the derived text depends on application
        // state at this moment, and nothing in this class recomputes it later.
        fillMeasurements(weight, height, headSize, time);
    }

    // Greys out the two-character unit suffix of the text.
    private SpannableString styleUnitSuffix(String text) {
        // Texts of two characters or fewer yield an empty SpannableString instead of a styled one.
        // For a 6-character text the grey span covers indices 4 to 6, i.e. the last two
        // characters.
        if(text != null && text.length() > 2) {
            int colorGray = VVPApplication.instance.getResources().getColor(R.color.c_999999);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(colorGray), text.length()- 2,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return new SpannableString("");
    }

    private void fillMeasurements(double weight, double height, double headSize, long time) {
        this.dateText = DateFormats.dateFormat().format(new Date(time));

        // month and percentile come from the global current baby, not from babyId; if currentBaby
        // is null they keep their prior values, which are 0 for a new instance.
        BabyRecord babyRecord = VVPApplication.instance.currentBaby;
        if(babyRecord != null) {
            Pair<Integer, Float> monthInfo = ClickThrottle.calcMonthAge(babyRecord.month, babyRecord.birthday, time);
            this.month = monthInfo.first;
            this.percentile = monthInfo.second;
        }

        this.monthText =  VVPApplication.instance.getString(R.string.baby_month_normal, this.month);
        // A value of 0 or below selects the alternate cm3/kg3 string instead of formatting the
        // number; head size uses the same centimetre string as height.
        this.heightText = styleUnitSuffix(height > 0 ? VVPApplication.instance.getString(R.string.baby_info_cm, height) : VVPApplication.instance.getString(R.string.baby_info_cm3));
        this.weightText = styleUnitSuffix(weight > 0 ? VVPApplication.instance.getString(R.string.baby_info_kg, weight) : VVPApplication.instance.getString(R.string.baby_info_kg3));
        this.headText = styleUnitSuffix(headSize > 0 ? VVPApplication.instance.getString(R.string.baby_info_cm, headSize) : VVPApplication.instance.getString(R.string.baby_info_cm3));




    }


    @Override
    public int compareTo(BabyMeasurement other) {
        // The argument order is reversed so later times sort first: this.time 200 against
        // other.time 100 gives Long.compare(100, 200) = -1, placing this earlier.
        return Long.compare(other.time, this.time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the six values in exactly the order writeToParcel writes them, so a reorder on one
     * side must be mirrored on the other. It does not call fillMeasurements, so the text, month
     * and percentile fields stay at their defaults on the rebuilt object.
     */
    protected BabyMeasurement(Parcel in) {
        babyId = in.readInt();
        recordId = in.readInt();
        weight = in.readDouble();
        height = in.readDouble();
        headSize = in.readDouble();
        time = in.readLong();
    }

    public static final Creator<BabyMeasurement> CREATOR = new Creator<BabyMeasurement>() {
        @Override
        public BabyMeasurement createFromParcel(Parcel in) {
            return new BabyMeasurement(in);
        }

        @Override
        public BabyMeasurement[] newArray(int size) {
            return new BabyMeasurement[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(babyId);
        dest.writeInt(recordId);
        dest.writeDouble(weight);
        dest.writeDouble(height);
        dest.writeDouble(headSize);
        dest.writeLong(time);
    }


}
