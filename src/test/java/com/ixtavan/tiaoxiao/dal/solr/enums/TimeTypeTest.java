/*
 * Checks that each TimeType range is aligned to the start of its day, week, month or season, and
 * that the range before it ends exactly where it begins. Also checks how the code lookups on
 * TimeType, OpType and StudentLessonStatus map codes to constants, including null and out-of-range
 * codes. assertPeriods holds the checks shared by each pair of periods and returns a Calendar at
 * the current period's start, so the test can then check that period's alignment.
 */
package com.ixtavan.tiaoxiao.dal.solr.enums;

import com.ixtavan.tianxiao.util.date.DateUtil;
import com.ixtavan.tiaoxiao.dal.solr.dto.TimeRange;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.*;

public class TimeTypeTest {

    /**
     * Checks that last's range is one period of the given length that ends at midnight where current
     * starts, and that current holds now; returns current's start.
     */
    private static Calendar assertPeriods(TimeType last, TimeType current, int field, int amount) {
        Date now = new Date();
        TimeRange before = last.timeRange();
        TimeRange range = current.timeRange();
        // Adjacent periods share a boundary, so there is no gap or overlap between them.
        assertEquals(before.getEndTime(), range.getStartTime());
        assertEquals(DateUtil.getStartOfDay(before.getStartTime()), before.getStartTime());
        assertEquals(DateUtil.getStartOfDay(range.getStartTime()), range.getStartTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(before.getStartTime());
        // For seasons the field is MONTH and the amount 3, so a last season starting on April 1
        // must end on July 1.
        calendar.add(field, amount);
        assertEquals(before.getEndTime(), calendar.getTime());
        // The current range holds now, with both of its endpoints counted as inside.
        assertFalse(now.before(range.getStartTime()) || now.after(range.getEndTime()));
        calendar.setTime(range.getStartTime());
        return calendar;
    }

    @Test
    public void rangesFollowEachOther() {
        Calendar today = assertPeriods(TimeType.YESTERDAY, TimeType.TODAY, Calendar.DAY_OF_MONTH, 1);
        // TODAY must also end exactly one day after it starts, a check the YESTERDAY pair does not
        // cover.
        today.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(today.getTime(), TimeType.TODAY.timeRange().getEndTime());
        Calendar thisWeek = assertPeriods(TimeType.LAST_WEEK, TimeType.THIS_WEEK, Calendar.WEEK_OF_YEAR, 1);
        // Weeks must start on Monday, whatever the default locale's first day of the week is.
        assertEquals(Calendar.MONDAY, thisWeek.get(Calendar.DAY_OF_WEEK));
        Calendar thisMonth = assertPeriods(TimeType.LAST_MONTH, TimeType.THIS_MONTH, Calendar.MONTH, 1);
        assertEquals(1, thisMonth.get(Calendar.DAY_OF_MONTH));
        Calendar thisSeason = assertPeriods(TimeType.LAST_SEASON, TimeType.THIS_SEASON, Calendar.MONTH, 3);
        assertEquals(1, thisSeason.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0 for January, so seasons may only start in January, April,
        // July or October.
        assertEquals(0, thisSeason.get(Calendar.MONTH) % 3);
    }

    @Test
    public void codeLookUps() {
        assertEquals(TimeType.TODAY, TimeType.getTimeTypeByCode(1));
        assertEquals(TimeType.LAST_SEASON, TimeType.getTimeTypeByCode(8));
        // Code 9 also yields TODAY and not null, while a null code does give null.
        assertEquals(TimeType.TODAY, TimeType.getTimeTypeByCode(9));
        assertNull(TimeType.getTimeTypeByCode(null));
        // Each constant's own code must map back to that constant.
        for (OpType opType : OpType.values()) {
            assertEquals(opType, OpType.getOpType(opType.getType()));
        }
        assertNull(OpType.getOpType(4));
        assertNull(OpType.getOpType(null));
        for (StudentLessonStatus status : StudentLessonStatus.values()) {
            assertEquals(status, StudentLessonStatus.getStatus(status.getStatus()));
        }
        assertNull(StudentLessonStatus.getStatus(4));
        assertNull(StudentLessonStatus.getStatus(null));
    }
}
