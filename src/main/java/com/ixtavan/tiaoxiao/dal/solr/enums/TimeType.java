/*
 * Holds named calendar periods, each of which timeRange turns into a start and end built from the
 * current clock. It uses getMonday for week starts and getSeasonFirstMonth for quarter starts;
 * getMonday moves the Calendar it is given.
 */
package com.ixtavan.tiaoxiao.dal.solr.enums;

import com.ixtavan.tianxiao.util.date.DateUtil;
import com.ixtavan.tiaoxiao.dal.solr.dto.TimeRange;

import java.util.Calendar;
import java.util.Date;

/**
 *时间范围
 */
public enum TimeType {
    TODAY(1,"今天"),YESTERDAY(2,"昨天"),THIS_WEEK(3,"本周"),LAST_WEEK(4,"上周"),THIS_MONTH(5,"本月"),LAST_MONTH(6,"上月"),
    THIS_SEASON(7,"本季度"),LAST_SEASON(8,"上季度");

    private int code;
    private String desc;

    TimeType(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * Indexes values() by code-1, so order must follow the codes; null gives null, but any other
     * out-of-range code falls back to TODAY.
     */
    public static TimeType getTimeTypeByCode(Integer code){
        if(code == null){
            return null;
        }else if(code >= 1 && code <= 8){
            return TimeType.values()[code-1];
        }
        return TimeType.TODAY;
    }

    public TimeRange timeRange(){
        TimeRange range = new TimeRange();
        Date start=null,end = null;
        Calendar calendar = Calendar.getInstance();
        switch (this){
            case YESTERDAY: end = DateUtil.getStartOfDay(new Date());calendar.add(Calendar.DAY_OF_MONTH,-1);start = DateUtil.getStartOfDay(calendar.getTime());break;
            // A fresh Calendar goes to getMonday so calendar still holds now for the end.
            case THIS_WEEK: start = DateUtil.getStartOfDay(getMonday(Calendar.getInstance()));end =calendar.getTime();break;
            // Moves calendar to this Monday, then back a week and to Monday again, giving last
            // Monday to this Monday.
            case LAST_WEEK: end = DateUtil.getStartOfDay(getMonday(calendar));calendar.add(Calendar.WEEK_OF_YEAR,-1);start = DateUtil.getStartOfDay(getMonday(calendar));break;
            case THIS_MONTH: end = new Date(); start = DateUtil.getFirstDate(new Date());break;
            case LAST_MONTH: end = DateUtil.getFirstDate(new Date());calendar = Calendar.getInstance(); calendar.add(Calendar.MONTH,-1);start = DateUtil.getFirstDate(calendar.getTime());break;
            // Sets the day to 1 before the month so a day like the 31st cannot roll over into the
            // next month.
            case THIS_SEASON: end = new Date(); calendar = Calendar.getInstance();int month = this.getSeasonFirstMonth(calendar);calendar.set(Calendar.DAY_OF_MONTH,1);calendar.set(Calendar.MONTH,month);start= DateUtil.getFirstDate(calendar.getTime());break;
            // E.g. in May, end comes from 1 April; three months back is February, whose quarter
            // starts in January, so start comes from 1 January.
            case LAST_SEASON: Calendar thisCalendar = Calendar.getInstance();int thisMonth = getSeasonFirstMonth(thisCalendar);thisCalendar.set(Calendar.DAY_OF_MONTH,1);thisCalendar.set(Calendar.MONTH,thisMonth);end = DateUtil.getFirstDate(thisCalendar.getTime());Calendar lastSeasonCalendar = Calendar.getInstance();lastSeasonCalendar.add(Calendar.MONTH,-3);int lastSeasonMonth = getSeasonFirstMonth(lastSeasonCalendar);lastSeasonCalendar.set(Calendar.DAY_OF_MONTH,1);lastSeasonCalendar.set(Calendar.MONTH,lastSeasonMonth);start = DateUtil.getFirstDate(lastSeasonCalendar.getTime());break;
            // TODAY runs from midnight today to midnight tomorrow.
            default: start = DateUtil.getStartOfDay(calendar.getTime());calendar.add(Calendar.DAY_OF_MONTH,1);end = DateUtil.getStartOfDay(calendar.getTime());break;
        }
        range.setStartTime(start);
        range.setEndTime(end);
        return range;
    }

    private Date getMonday(Calendar cal){
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if(dayOfWeek == Calendar.SUNDAY){
            dayOfWeek = 8;
        }
        // Treats Sunday as day 8 so weeks run Monday to Sunday: Sunday moves back 6 days,
        // Wednesday back 2.
        cal.add(Calendar.DATE, -(dayOfWeek-Calendar.MONDAY));
        return cal.getTime();
    }

    private int getSeasonFirstMonth(Calendar date){
        int month = date.get(Calendar.MONTH);
        // Tests the zero-based month against -1, 2, 5, 8 and 11; e.g. month 4 (May) first passes
        // at 5 and returns 3 (April).
        for(int i = -1;i<12;i+=3){
            if(month<=i){
                return i-2;
            }
        }
        return -1;
    }

    /**
     * Prints each constant's description with its computed range.
     */
    public static void main(String[] args){
        for(TimeType timeType : TimeType.values()){
            System.out.println(timeType.desc+":"+timeType.timeRange());
        }
    }
}
