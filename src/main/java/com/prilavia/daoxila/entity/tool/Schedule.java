package com.prilavia.daoxila.entity.tool;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Schedule implements Serializable, Comparable<Schedule> {
    public String id;
    public String isTemplate;
    public String type;
    public String subType;
    public String subTitle;
    public String userDate;
    public String sysDate;
    public String completeDate;
    public String completed;
    public String comment;
    public String txTime;

    public Schedule() {
        super();
    }

    public Schedule(String id, String subType, String type, String subTitle, String isTemplate,
                    String userDate, String sysDate, String completeDate,
                    String completed, String comment) {
        super();
        this.id = id;
        this.subType = subType;
        this.type = type;
        this.subTitle = subTitle;
        this.isTemplate = isTemplate;
        this.userDate = userDate;
        this.sysDate = sysDate;
        this.completeDate = completeDate;
        this.completed = completed;
        this.comment = comment;
    }

    /**
     * Orders by userDate, or by sysDate when userDate is empty, parsed as yyyy-MM-dd. Entries
     * whose date fails to parse sort after all others and count as equal to each other.
     */
    @Override
    public int compareTo(Schedule schedule) {
        // A new formatter per call, since SimpleDateFormat keeps parse state and is not
        // thread-safe.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        Date d2 = null;
        try {
            String d1Date = TextUtils.isEmpty(this.userDate) ? this.sysDate : this.userDate;
            // Each date is parsed on its own, so one failure leaves the other intact.
            d1 = sd.parse(d1Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            String d2Date = TextUtils.isEmpty(schedule.userDate) ? schedule.sysDate : schedule.userDate;
            d2 = sd.parse(d2Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d1 != null && d2 != null) {
            return d1.compareTo(d2);
        }
        if (d1 != null) {
            return -1;
        }
        if (d2 != null) {
            return 1;
        }

        return 0;
    }
}
