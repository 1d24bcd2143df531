/*
 * A shared holder for a picked date and time. Getters read a stored Calendar, which the first
 * setter creates; before that, each getter reads a fresh Calendar.getInstance() and so tracks the
 * current clock.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock;

import java.util.Calendar;

/**
 * Holds the date and time picked in the settings screens. Month is 0-based and hour 0-23, as the
 * pickers give them. Until a value is set it gives the current time.
 */
public class DateUtil {
    public static final DateTime dateTime = new DateTime();

    public static class DateTime {
        private Calendar calendar;

        /**
         * With nothing stored, each call builds a new Calendar, so reading the year and then the
         * minute can straddle a boundary.
         */
        private Calendar calendar() {
            return calendar != null ? calendar : Calendar.getInstance();
        }

        private void set(int field, int value) {
            // The first setter copies the current moment and changes one field; every other field
            // stays frozen at that moment.
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            // Calendar is lenient by default, so month 12 reads back as January of the next year.
            calendar.set(field, value);
        }

        public int year() {
            return calendar().get(Calendar.YEAR);
        }

        public int month() {
            return calendar().get(Calendar.MONTH);
        }

        public int day() {
            return calendar().get(Calendar.DAY_OF_MONTH);
        }

        public int hour() {
            return calendar().get(Calendar.HOUR_OF_DAY);
        }

        public int minute() {
            return calendar().get(Calendar.MINUTE);
        }

        public int second() {
            return calendar().get(Calendar.SECOND);
        }

        public void setYear(int year) {
            set(Calendar.YEAR, year);
        }

        public void setMonth(int month) {
            set(Calendar.MONTH, month);
        }

        public void setDayOfMonth(int day) {
            set(Calendar.DAY_OF_MONTH, day);
        }

        public void setHour(int hour) {
            set(Calendar.HOUR_OF_DAY, hour);
        }

        public void setMinute(int minute) {
            set(Calendar.MINUTE, minute);
        }

        public void setSecond(int second) {
            set(Calendar.SECOND, second);
        }
    }
}
