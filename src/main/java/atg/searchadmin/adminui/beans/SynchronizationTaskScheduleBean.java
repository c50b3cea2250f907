package atg.searchadmin.adminui.beans;

import atg.searchadmin.schedule.SynchronizationTaskSchedule;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * This bean holds the schedule information of a synchronization task.
 * 
 * $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/SynchronizationTaskScheduleBean.java#2 $
 */
public class SynchronizationTaskScheduleBean implements Serializable {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/SynchronizationTaskScheduleBean.java#2 $$Change: 651448 $";

	/**
	 * Shared by every instance as the no-days value. It has zero length, so no instance can change
	 * it for another.
	 */
	protected static final int[] EMPTY_ARRAY = new int[0];

	/**
	 * Schedule occurrences mode
	 */
	private int mPeriod = 1;

	/**
	 * Time unit of the schedule period
	 */
	private int mTimePeriod = 2;

	/**
	 * Schedule execution mode: values above 1 run more than once, 3 = weekly schedule
	 */
	private int mScheduleValue = SynchronizationTaskSchedule.WEEKLY;

	/**
	 * The selected days of week for the weekly schedule mode.
	 */
	private int[] mDaysOfWeek = EMPTY_ARRAY;

	/**
	 * End scheduling as a: 0 = no date, 1 = after N occurrences, 2 = by datetime
	 */
	private int mEndSchedule = SynchronizationTaskSchedule.NO_END;

	/**
	 * the number of occurrences to stop after, which is used when the "end scheduling" value is an N-occurrences
	 */
	private int mAfterNOccurrences = 1;

	private Date mStartDateTime = null;
	private String mStartDate = "";
	private String mStartTime = "";

	private Date mAfterEndDateTime = null;
	private String mAfterEndDate = "";
	private String mAfterEndTime = "";
	
	/** Starting time for the schedule frequency */
	private String mBetweenStart = "12:00 AM";

	/** Ending time for the schedule frequency */
	private String mBetweenEnd = "12:00 AM";

	/**
	 * Resets the bean, then copies the schedule only when it is scheduled. Returns that flag, so a
	 * false result means every field holds its default.
	 */
	public boolean loadFrom(SynchronizationTaskSchedule pSchedule, DateFormat pDateFormat, DateFormat pTimeFormat, 
			DateFormat pGMTTimeFormat) {
		// Clearing first means an unscheduled source leaves defaults rather than values from an
		// earlier load.
		clear();

		if (pSchedule.isScheduled()) {
			setStartDateTime(pSchedule.getStartDateTime(), pDateFormat, pTimeFormat);

			setScheduleValue(pSchedule.getScheduleValue());
			setPeriod(pSchedule.getPeriod());
			setTimePeriod(pSchedule.getTimePeriod());

			// convert long to time...
			if (pSchedule.getBetweenStartMillis() == pSchedule.getBetweenEndMillis()) {
				setBetweenStart("12:00 AM");
				setBetweenEnd("12:00 AM");
			} else {
				setBetweenStart(pGMTTimeFormat.format(new Date(pSchedule.getBetweenStartMillis())));
				setBetweenEnd(pGMTTimeFormat.format(new Date(pSchedule.getBetweenEndMillis())));
			}
			setEndSchedule(pSchedule.getEndSchedule());
			setAfterNOccurrences(pSchedule.getAfterNOccurrences());

			setAfterEndDateTime(pSchedule.getAfterEndDateTime(), pDateFormat, pTimeFormat);

			// Cloned so that later edits to the bean's array leave the schedule's array unchanged.
			setDaysOfWeek(pSchedule.getDaysOfWeek().clone());
		}

		return pSchedule.isScheduled();
	}

	/**
	 * Copies the bean into the schedule. Bad start or end datetime text throws ParseException,
	 * while bad window times fall back to 0.
	 */
	public void saveTo(SynchronizationTaskSchedule pSchedule, DateFormat pDateFormat, DateFormat pTimeOnlyFormat)
		throws ParseException {
		pSchedule.clean();

		// Date and time text are joined with one space, so pDateFormat must parse that combined
		// form.
		pSchedule.setStartDateTime(pDateFormat.parse(getStartDateTime()));

		pSchedule.setScheduleValue(getScheduleValue());
		if (isScheduleMoreThenOnce()) {
			// Period, time unit and window are saved only for repeating schedules that are not
			// weekly. Weekly schedules save days of week instead.
			if (!isScheduleWeekly()) {
				pSchedule.setPeriod(getPeriod());
				pSchedule.setTimePeriod(getTimePeriod());

				if (getBetweenStart() != null) {
					try {
						pSchedule.setBetweenStartMillis(pTimeOnlyFormat.parse(getBetweenStart()).getTime());
					} catch (ParseException e) {
						// Unparsable window text is saved as 0 instead of failing the whole save.
						pSchedule.setBetweenStartMillis(0);
					}
				}
					
				if (getBetweenEnd() != null) {
					try {
						pSchedule.setBetweenEndMillis(pTimeOnlyFormat.parse(getBetweenEnd()).getTime());
					} catch (ParseException e) {
						pSchedule.setBetweenEndMillis(0);
					}
				}
			}

			pSchedule.setEndSchedule(getEndSchedule());
			if (isEndAfterNOccurrences()) {
				pSchedule.setAfterNOccurrences(getAfterNOccurrences());
			} else if (isAfterEndSchedule()) {
				pSchedule.setAfterEndDateTime(pDateFormat.parse(getAfterEndDateTime()));
			}
		}
		// Tested outside the repeating block; value 3 also passes isScheduleMoreThenOnce, so
		// weekly schedules get both blocks.
		if (isScheduleWeekly()) {
			pSchedule.setDaysOfWeek(getDaysOfWeek().clone());
		}
	}

	public void clear() {
		mScheduleValue = SynchronizationTaskSchedule.WEEKLY;
		mDaysOfWeek = EMPTY_ARRAY;
		mPeriod = 1;
		mTimePeriod = 2;
		
		mEndSchedule = SynchronizationTaskSchedule.NO_END;
		// clear() sets this to 1, matching the field's starting value, so a cleared bean shows one
		// occurrence until loaded.
		mAfterNOccurrences = 1;
      
		mStartDateTime = null;
		mStartDate = "";
		mStartTime = "";
      
		mAfterEndDateTime = null;
		mAfterEndDate = "";
		mAfterEndTime = "";
      
		mBetweenStart = "12:00 AM";
		mBetweenEnd = "12:00 AM";
	}

	//
	//  Helper properties
	//

	public boolean isScheduleMoreThenOnce() {
		// Values above 1 repeat. Value 3, the weekly mode, also counts as repeating.
		return mScheduleValue > SynchronizationTaskSchedule.ONCE;
	}

	public boolean isScheduleWeekly() {
		return mScheduleValue == SynchronizationTaskSchedule.WEEKLY;
	}

	public boolean isNoEnd() {
		return mEndSchedule == SynchronizationTaskSchedule.NO_END;
	}

	public boolean isEndAfterNOccurrences() {
		return mEndSchedule == SynchronizationTaskSchedule.END_AFTER_OCCURRENCES;
	}

	public boolean isAfterEndSchedule() {
		return mEndSchedule == SynchronizationTaskSchedule.END_AT_TIME;
	}

	//
	//  Bean properties
	//

	/**
	 * Returns schedule execution mode
	 * 
	 * @return schedule execution mode
	 */
	public int getScheduleValue() {
		return mScheduleValue;
	}

	/**
	 * Sets schedule execution mode
	 * 
	 * @param pScheduleValue
	 *            schedule execution mode
	 */
	public void setScheduleValue(int pScheduleValue) {
		mScheduleValue = pScheduleValue;
	}

	/**
	 * Returns end scheduling mode: 0 = no date, 1 = after N occurrences, 2 = by datetime
	 * 
	 * @return end scheduling mode
	 */
	public int getEndSchedule() {
		return mEndSchedule;
	}

	/**
	 * Sets end scheduling mode: 0 = no date, 1 = after N occurrences, 2 = by datetime
	 * 
	 * @param pEndSchedule
	 *            end scheduling mode
	 */
	public void setEndSchedule(int pEndSchedule) {
		mEndSchedule = pEndSchedule;
	}

	/**
	 * Returns the number of occurrences to stop after, which is used when the "end
	 * scheduling" value is an N-occurrences
	 * 
	 * @return number of occurrences
	 */
	public int getAfterNOccurrences() {
		return mAfterNOccurrences;
	}

	/**
	 * Sets the number of occurrences to stop after, which is used when the "end scheduling" value
	 * is an N-occurrences
	 * 
	 * @param pAfterNOccurrences
	 *            number of occurrences
	 */
	public void setAfterNOccurrences(int pAfterNOccurrences) {
		mAfterNOccurrences = pAfterNOccurrences;
	}

	public Date getStartDateTimeAsDate() {
		return mStartDateTime;
	}

	public void setStartDateTime(Date pStartDateTime, DateFormat pDateFormat, DateFormat pTimeFormat) {
		// A null start becomes the current time, so the start date and time text are never empty
		// after this call.
		mStartDateTime = pStartDateTime == null ? new Date() : pStartDateTime;
		setStartDate(pDateFormat.format(mStartDateTime));
		setStartTime(pTimeFormat.format(mStartDateTime));
	}

	public String getStartDateTime() {
		// Returns a single space when both parts are empty.
		return getStartDate() + " " + getStartTime();
	}

	public String getStartDate() {
		return mStartDate;
	}

	public void setStartDate(String pStartDate) {
		mStartDate = pStartDate == null ? "" : pStartDate;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String pStartTime) {
		mStartTime = pStartTime == null ? "" : pStartTime;
	}

	public Date getAfterEndDateTimeAsDate() {
		return mAfterEndDateTime;
	}

	public void setAfterEndDateTime(Date pAfterEndDateTime, DateFormat pDateFormat, DateFormat pTimeFormat) {
		mAfterEndDateTime = pAfterEndDateTime;
		// A null end clears both text parts to empty strings instead of formatting.
		if (mAfterEndDateTime == null) {
			setAfterEndDate(null);
			setAfterEndTime(null);
		} else {
			setAfterEndDate(pDateFormat.format(mAfterEndDateTime));
			setAfterEndTime(pTimeFormat.format(mAfterEndDateTime));
		}
	}

	public String getAfterEndDateTime() {
		return getAfterEndDate() + " " + getAfterEndTime();
	}

	public String getAfterEndDate() {
		return mAfterEndDate;
	}

	public void setAfterEndDate(String pAfterEndDate) {
		mAfterEndDate = pAfterEndDate == null ? "" : pAfterEndDate;
	}

	public String getAfterEndTime() {
		return mAfterEndTime;
	}

	public void setAfterEndTime(String pAfterEndTime) {
		mAfterEndTime = pAfterEndTime == null ? "" : pAfterEndTime;
	}

	public int[] getDaysOfWeek() {
		return mDaysOfWeek;
	}

	/**
	 * Null is stored as the shared empty array, so getDaysOfWeek never returns null after this. A
	 * non-null array is kept without copying.
	 */
	public void setDaysOfWeek(int[] pDaysOfWeek) {
		if (pDaysOfWeek == null) {
			pDaysOfWeek = EMPTY_ARRAY;
		}
		mDaysOfWeek = pDaysOfWeek;
	}

	public int getPeriod() {
		return mPeriod;
	}

	public void setPeriod(int pPeriod) {
		mPeriod = pPeriod;
	}

	public int getTimePeriod() {
		return mTimePeriod;
	}

	public void setTimePeriod(int pTimePeriod) {
		mTimePeriod = pTimePeriod;
	}

	public String getBetweenStart() {
		return mBetweenStart;
	}

	/**
	 * Unlike the date and time text setters, null is stored as is; saveTo then skips that window
	 * bound.
	 */
	public void setBetweenStart(String pBetweenStart) {
		this.mBetweenStart = pBetweenStart;
	}

	public String getBetweenEnd() {
		return mBetweenEnd;
	}

	public void setBetweenEnd(String pBetweenEnd) {
		this.mBetweenEnd = pBetweenEnd;
	}
}
