/*
 * Calendar arithmetic for laying a month out in rows of seven days: leap-year test, month length,
 * weekday of the 1st and row count. The three fields hold the results of the latest call, and
 * weeksInMonth refreshes all of them, because the row count needs both the month length and the
 * weekday offset.
 */
package com.tormelin.bookshelf.usergrade;

import java.util.Calendar;

public class CalendarMonthHelper {
    private int daysInMonth = 0;
    private int firstWeekday = 0;
    private boolean leapYear = false;

    /**
     * 获得某月在日记中占用的行数
     * @param year
     * @param month
     */
    public int weeksInMonth(int year, int month) {
        this.leapYear = isLeapYear(year);
        this.daysInMonth = monthLength(this.leapYear, month);
        this.firstWeekday = firstWeekday(year, month);

        // Ceiling of (days + offset) / 7. February 2015 has 28 days and starts on Sunday (offset
        // 0), so 28 % 7 == 0 gives exactly 4 rows. March 2015 has 31 days and also starts on
        // Sunday, so 31 / 7 = 4, plus 1, gives 5 rows.
        return ((this.daysInMonth + this.firstWeekday) % 7 == 0)
                ? (this.daysInMonth + this.firstWeekday) / 7
                : (this.daysInMonth + this.firstWeekday) / 7 + 1;
    }


    public int getDaysInMonth(int year, int month) {
        this.leapYear = isLeapYear(year);
        this.daysInMonth = monthLength(this.leapYear, month);

        return this.daysInMonth;
    }

    /**
     * 判断是否是闰年
     * @param year
     * @return
     */
    public boolean isLeapYear(int year) {
        // A century year is a leap year only when divisible by 400: 2000 is a leap year and 1900
        // is not.
        return (((year % 100 == 0) && (year % 400 == 0)) || (
                (year % 100 != 0) && (year % 4 == 0)));
    }

    /**
     * 指定年月共有多少天
     * @param isLeapyear
     * @param month
     * @return
     */
    public int monthLength(boolean isLeapyear, int month) {
        switch (month) {
            case 2:
                if (isLeapyear) {
                    this.daysInMonth = 29;
                } else {
                    this.daysInMonth = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                this.daysInMonth = 30;
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                this.daysInMonth = 31;
                break;
            // A month outside 1 to 12 leaves daysInMonth unchanged, so the value from the previous
            // call is returned.
            default:
                break;
        }

        return this.daysInMonth;
    }

    /**
     * 指定日期是星期几,返回0~6 0表示周日
     * @param year
     * @param month
     * @return
     */
    public int firstWeekday(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. DAY_OF_WEEK runs from 1 (Sunday) to 7,
        // so subtracting 1 gives 0 to 6.
        cal.set(year, month - 1, 1);

        this.firstWeekday = (cal.get(Calendar.DAY_OF_WEEK) - 1);

        return this.firstWeekday;
    }
}
