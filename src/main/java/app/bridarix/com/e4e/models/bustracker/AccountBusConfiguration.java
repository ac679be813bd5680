/*
 * Holds one account's bus-change settings, read from JSON by Gson and passable between components
 * through Java serialization. There are two Boolean switches for pickup and dropoff changes, four
 * independent period flags, eight time strings and a deleted marker. The class only stores values:
 * nothing here checks that the times are well formed, that a start comes before its end, or that
 * the flags agree with one another. Every field is a wrapper or a String, so any value may be
 * null.
 */
package app.bridarix.com.e4e.models.bustracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountBusConfiguration implements Serializable {
	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("accountId")
	private Integer accountId;
	/**
	 * These are Boolean wrappers, so they can be null when the JSON omits them, and unboxing a
	 * null one in an if throws NullPointerException.
	 */
	@Expose
	@SerializedName("changePickupTimes")
	private Boolean changePickupTimes;
	@Expose
	@SerializedName("changeDropoffTimes")
	private Boolean changeDropoffTimes;
	/**
	 * The four period flags are separate fields, and nothing here stops several, or none, from
	 * being true at once.
	 */
	@Expose
	@SerializedName("periodDay")
	private Boolean periodDay;
	@Expose
	@SerializedName("periodTomorrow")
	private Boolean periodTomorrow;
	@Expose
	@SerializedName("periodWeek")
	private Boolean periodWeek;
	@Expose
	@SerializedName("periodMonth")
	private Boolean periodMonth;
	/**
	 * The four bus-change times and the four pickup/dropoff times below are kept as raw strings,
	 * in whatever format the JSON uses.
	 */
	@Expose
	@SerializedName("dropoffBusChangeEndTime")
	private String dropoffBusChangeEndTime;
	@Expose
	@SerializedName("dropoffBusChangeStartTime")
	private String dropoffBusChangeStartTime;
	@Expose
	@SerializedName("pickupBusChangeEndTime")
	private String pickupBusChangeEndTime;
	@Expose
	@SerializedName("pickupBusChangeStartTime")
	private String pickupBusChangeStartTime;
	@Expose
	@SerializedName("startPickupTime")
	private String startPickupTime;
	@Expose
	@SerializedName("endPickupTime")
	private String endPickupTime;
	@Expose
	@SerializedName("startDropoffTime")
	private String startDropoffTime;
	@Expose
	@SerializedName("endDropoffTime")
	private String endDropoffTime;
	/**
	 * Deleted records are stored like any other, and nothing in this class filters them out.
	 */
	@Expose
	@SerializedName("deleted")
	private Boolean deleted;

	/**
	 * Watch the parameter order: each busChange pair takes End before Start, while the pickup and
	 * dropoff pairs take start before end. All eight are Strings, so a swapped pair still compiles
	 * and silently stores the wrong times.
	 */
	public AccountBusConfiguration(Integer id, Integer accountId, Boolean changePickupTimes, Boolean changeDropoffTimes, Boolean periodDay, Boolean periodTomorrow, Boolean periodWeek, Boolean periodMonth, String dropoffBusChangeEndTime, String dropoffBusChangeStartTime, String pickupBusChangeEndTime, String pickupBusChangeStartTime, String startPickupTime, String endPickupTime, String startDropoffTime, String endDropoffTime, Boolean deleted) {
		this.id = id;
		this.accountId = accountId;
		this.changePickupTimes = changePickupTimes;
		this.changeDropoffTimes = changeDropoffTimes;
		this.periodDay = periodDay;
		this.periodTomorrow = periodTomorrow;
		this.periodWeek = periodWeek;
		this.periodMonth = periodMonth;
		this.dropoffBusChangeEndTime = dropoffBusChangeEndTime;
		this.dropoffBusChangeStartTime = dropoffBusChangeStartTime;
		this.pickupBusChangeEndTime = pickupBusChangeEndTime;
		this.pickupBusChangeStartTime = pickupBusChangeStartTime;
		this.startPickupTime = startPickupTime;
		this.endPickupTime = endPickupTime;
		this.startDropoffTime = startDropoffTime;
		this.endDropoffTime = endDropoffTime;
		this.deleted = deleted;
	}

	/**
	 * The getters and setters only return and store values, with no copying or checks.
	 */
	public Integer getAccountId() {
		return accountId;
	}

	public Boolean getChangeDropoffTimes() {
		return changeDropoffTimes;
	}

	public Boolean getChangePickupTimes() {
		return changePickupTimes;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public String getDropoffBusChangeEndTime() {
		return dropoffBusChangeEndTime;
	}

	public String getDropoffBusChangeStartTime() {
		return dropoffBusChangeStartTime;
	}

	public String getEndDropoffTime() {
		return endDropoffTime;
	}

	public String getEndPickupTime() {
		return endPickupTime;
	}

	public Integer getId() {
		return id;
	}

	public Boolean getPeriodDay() {
		return periodDay;
	}

	public Boolean getPeriodMonth() {
		return periodMonth;
	}

	public Boolean getPeriodTomorrow() {
		return periodTomorrow;
	}

	public Boolean getPeriodWeek() {
		return periodWeek;
	}

	public String getPickupBusChangeEndTime() {
		return pickupBusChangeEndTime;
	}

	public String getPickupBusChangeStartTime() {
		return pickupBusChangeStartTime;
	}

	public String getStartDropoffTime() {
		return startDropoffTime;
	}

	public String getStartPickupTime() {
		return startPickupTime;
	}

	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	public void setChangeDropoffTimes(Boolean changeDropoffTimes) {
		this.changeDropoffTimes = changeDropoffTimes;
	}

	public void setChangePickupTimes(Boolean changePickupTimes) {
		this.changePickupTimes = changePickupTimes;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setDropoffBusChangeEndTime(String dropoffBusChangeEndTime) {
		this.dropoffBusChangeEndTime = dropoffBusChangeEndTime;
	}

	public void setDropoffBusChangeStartTime(String dropoffBusChangeStartTime) {
		this.dropoffBusChangeStartTime = dropoffBusChangeStartTime;
	}

	public void setEndDropoffTime(String endDropoffTime) {
		this.endDropoffTime = endDropoffTime;
	}

	public void setEndPickupTime(String endPickupTime) {
		this.endPickupTime = endPickupTime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPeriodDay(Boolean periodDay) {
		this.periodDay = periodDay;
	}

	public void setPeriodMonth(Boolean periodMonth) {
		this.periodMonth = periodMonth;
	}

	public void setPeriodTomorrow(Boolean periodTomorrow) {
		this.periodTomorrow = periodTomorrow;
	}

	public void setPeriodWeek(Boolean periodWeek) {
		this.periodWeek = periodWeek;
	}

	public void setPickupBusChangeEndTime(String pickupBusChangeEndTime) {
		this.pickupBusChangeEndTime = pickupBusChangeEndTime;
	}

	public void setPickupBusChangeStartTime(String pickupBusChangeStartTime) {
		this.pickupBusChangeStartTime = pickupBusChangeStartTime;
	}

	public void setStartDropoffTime(String startDropoffTime) {
		this.startDropoffTime = startDropoffTime;
	}

	public void setStartPickupTime(String startPickupTime) {
		this.startPickupTime = startPickupTime;
	}
}
