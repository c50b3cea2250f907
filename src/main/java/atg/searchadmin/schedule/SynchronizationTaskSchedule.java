package atg.searchadmin.schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * When an automatic synchronization rule runs: once at its start; every period (of minutes, hours,
 * days, weeks or months) from its start, only between two times of day when they differ; or weekly
 * on the chosen days at the time of its start. It may end after a number of runs or at a time.
 * A schedule is stored as its string: "key=value" entries separated by ';'.
 */
public class SynchronizationTaskSchedule {

  /** Schedule values. */
  public static final int ONCE = 1;
  public static final int PERIODIC = 2;
  public static final int WEEKLY = 3;
  /** End schedule values. */
  public static final int NO_END = 0;
  public static final int END_AFTER_OCCURRENCES = 1;
  public static final int END_AT_TIME = 2;
  /** The units of the period, by time period value. */
  private static final int[] UNITS = {Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH,
                                      Calendar.WEEK_OF_YEAR, Calendar.MONTH};
  private static final long DAY = 24L * 60 * 60 * 1000;
  /** The most runs that the next run time is looked for among. */
  private static final int MAX_STEPS = 100000;

  private Date mStartDateTime;
  private int mScheduleValue;
  private int mPeriod;
  private int mTimePeriod;
  private long mBetweenStartMillis;
  private long mBetweenEndMillis;
  private int mEndSchedule;
  private int mAfterNOccurrences;
  private Date mAfterEndDateTime;
  private int[] mDaysOfWeek = new int[0];

  public SynchronizationTaskSchedule() {
    clean();
  }

  /**
   * @return true for a schedule with a start; false for a rule that no schedule runs.
   */
  public boolean isScheduled() {
    return mStartDateTime != null;
  }

  /**
   * Makes the schedule empty: not scheduled, once, every day, with no window, no end and no days.
   */
  public void clean() {
    mStartDateTime = null;
    mScheduleValue = ONCE;
    mPeriod = 1;
    mTimePeriod = 2;
    mBetweenStartMillis = 0;
    mBetweenEndMillis = 0;
    mEndSchedule = NO_END;
    mAfterNOccurrences = 0;
    mAfterEndDateTime = null;
    mDaysOfWeek = new int[0];
  }

  /**
   * Reads a schedule string; null or an empty string gives an empty schedule.
   *
   * @throws IllegalArgumentException if the string is not a schedule string.
   */
  public void parse(String pSchedule) {
    clean();
    if (pSchedule == null || pSchedule.trim().length() == 0) {
      return;
    }
    Map<String, String> values = new LinkedHashMap<String, String>();
    for (String entry : pSchedule.split(";")) {
      int equals = entry.indexOf('=');
      if (equals < 0) {
        throw new IllegalArgumentException("Not a schedule: " + pSchedule);
      }
      values.put(entry.substring(0, equals).trim(), entry.substring(equals + 1).trim());
    }
    try {
      mStartDateTime = new Date(Long.parseLong(values.get("start")));
      mScheduleValue = Integer.parseInt(values.get("value"));
      mPeriod = Integer.parseInt(values.get("period"));
      mTimePeriod = Integer.parseInt(values.get("unit"));
      mBetweenStartMillis = Long.parseLong(values.get("from"));
      mBetweenEndMillis = Long.parseLong(values.get("to"));
      mEndSchedule = Integer.parseInt(values.get("end"));
      mAfterNOccurrences = Integer.parseInt(values.get("occurrences"));
      String endTime = values.get("endTime");
      mAfterEndDateTime = endTime.length() == 0 ? null : new Date(Long.parseLong(endTime));
      String days = values.get("days");
      mDaysOfWeek = new int[days.length() == 0 ? 0 : days.split(",").length];
      for (int i = 0; i < mDaysOfWeek.length; i++) {
        mDaysOfWeek[i] = Integer.parseInt(days.split(",")[i].trim());
      }
    } catch (RuntimeException e) {
      clean();
      throw new IllegalArgumentException("Not a schedule: " + pSchedule, e);
    }
  }

  /**
   * @return the schedule string that parse reads back; empty when the schedule is not scheduled.
   */
  public String scheduleString() {
    if (!isScheduled()) {
      return "";
    }
    StringBuilder days = new StringBuilder();
    for (int day : mDaysOfWeek) {
      days.append(days.length() == 0 ? "" : ",").append(day);
    }
    return "start=" + mStartDateTime.getTime() + ";value=" + mScheduleValue + ";period=" + mPeriod + ";unit="
           + mTimePeriod + ";from=" + mBetweenStartMillis + ";to=" + mBetweenEndMillis + ";end=" + mEndSchedule
           + ";occurrences=" + mAfterNOccurrences + ";endTime="
           + (mAfterEndDateTime == null ? "" : String.valueOf(mAfterEndDateTime.getTime())) + ";days=" + days;
  }

  /**
   * @param pAfter - the time of the last run, or null for a rule that has not run.
   * @param pRuns - how often the schedule has run the rule.
   * @return the first run time of the schedule after pAfter (from its start on), or null when the
   *         schedule runs no more.
   */
  public Date getNextRunTime(Date pAfter, int pRuns) {
    if (!isScheduled() || (mEndSchedule == END_AFTER_OCCURRENCES && pRuns >= mAfterNOccurrences)
        || (mScheduleValue == ONCE && pRuns > 0)) {
      return null;
    }
    Calendar time = Calendar.getInstance();
    time.setTime(mStartDateTime);
    long after = pAfter == null ? mStartDateTime.getTime() - 1 : pAfter.getTime();
    for (int i = 0; i < MAX_STEPS; i++) {
      if (time.getTimeInMillis() > after && fits(time)) {
        if (mEndSchedule == END_AT_TIME && mAfterEndDateTime != null && time.getTime().after(mAfterEndDateTime)) {
          return null;
        }
        return time.getTime();
      }
      if (mScheduleValue == ONCE) {
        return null;
      }
      if (mScheduleValue == WEEKLY) {
        time.add(Calendar.DAY_OF_MONTH, 1);
      } else if (time.getTimeInMillis() <= after && UNITS[mTimePeriod] != Calendar.MONTH) {
        // skip the periods that end before pAfter at once
        long step = unitMillis() * Math.max(1, mPeriod);
        long steps = Math.max(1, (after - time.getTimeInMillis()) / step);
        time.add(UNITS[mTimePeriod], (int) (steps * Math.max(1, mPeriod)));
      } else {
        time.add(UNITS[mTimePeriod], Math.max(1, mPeriod));
      }
    }
    return null;
  }

  /** Whether a run time of the schedule is on a chosen day or within the window of the day. */
  private boolean fits(Calendar pTime) {
    if (mScheduleValue == WEEKLY) {
      for (int day : mDaysOfWeek) {
        if (day == pTime.get(Calendar.DAY_OF_WEEK)) {
          return true;
        }
      }
      return false;
    }
    if (mScheduleValue != PERIODIC || mBetweenStartMillis == mBetweenEndMillis) {
      return true;
    }
    // the time of day in GMT, as the window is kept
    long timeOfDay = pTime.getTimeInMillis() % DAY;
    long from = mBetweenStartMillis % DAY;
    long to = mBetweenEndMillis % DAY;
    return from < to ? timeOfDay >= from && timeOfDay < to : timeOfDay >= from || timeOfDay < to;
  }

  private long unitMillis() {
    switch (UNITS[mTimePeriod]) {
      case Calendar.MINUTE:
        return 60L * 1000;
      case Calendar.HOUR_OF_DAY:
        return 60L * 60 * 1000;
      case Calendar.DAY_OF_MONTH:
        return DAY;
      default:
        return 7 * DAY;
    }
  }

  public Date getStartDateTime() {
    return mStartDateTime;
  }

  public void setStartDateTime(Date pStartDateTime) {
    mStartDateTime = pStartDateTime;
  }

  /**
   * @return ONCE, PERIODIC or WEEKLY.
   */
  public int getScheduleValue() {
    return mScheduleValue;
  }

  public void setScheduleValue(int pScheduleValue) {
    mScheduleValue = pScheduleValue;
  }

  /**
   * @return the number of time periods between two runs of a periodic schedule.
   */
  public int getPeriod() {
    return mPeriod;
  }

  public void setPeriod(int pPeriod) {
    mPeriod = pPeriod;
  }

  /**
   * @return the unit of the period: 0 minutes, 1 hours, 2 days, 3 weeks, 4 months.
   */
  public int getTimePeriod() {
    return mTimePeriod;
  }

  public void setTimePeriod(int pTimePeriod) {
    mTimePeriod = pTimePeriod;
  }

  /**
   * @return the time of day (GMT milliseconds) from which a periodic schedule runs.
   */
  public long getBetweenStartMillis() {
    return mBetweenStartMillis;
  }

  public void setBetweenStartMillis(long pBetweenStartMillis) {
    mBetweenStartMillis = pBetweenStartMillis;
  }

  /**
   * @return the time of day (GMT milliseconds) until which a periodic schedule runs.
   */
  public long getBetweenEndMillis() {
    return mBetweenEndMillis;
  }

  public void setBetweenEndMillis(long pBetweenEndMillis) {
    mBetweenEndMillis = pBetweenEndMillis;
  }

  /**
   * @return NO_END, END_AFTER_OCCURRENCES or END_AT_TIME.
   */
  public int getEndSchedule() {
    return mEndSchedule;
  }

  public void setEndSchedule(int pEndSchedule) {
    mEndSchedule = pEndSchedule;
  }

  public int getAfterNOccurrences() {
    return mAfterNOccurrences;
  }

  public void setAfterNOccurrences(int pAfterNOccurrences) {
    mAfterNOccurrences = pAfterNOccurrences;
  }

  public Date getAfterEndDateTime() {
    return mAfterEndDateTime;
  }

  public void setAfterEndDateTime(Date pAfterEndDateTime) {
    mAfterEndDateTime = pAfterEndDateTime;
  }

  /**
   * @return the days (Calendar.SUNDAY to Calendar.SATURDAY) that a weekly schedule runs on.
   */
  public int[] getDaysOfWeek() {
    return mDaysOfWeek;
  }

  public void setDaysOfWeek(int[] pDaysOfWeek) {
    mDaysOfWeek = pDaysOfWeek == null ? new int[0] : pDaysOfWeek;
  }
}
