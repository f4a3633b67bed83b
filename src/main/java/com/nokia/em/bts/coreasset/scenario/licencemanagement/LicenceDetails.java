/*
 * Mutable bean of licence details with plain getters and setters; every field stays null or zero
 * until it is set.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import java.util.Date;

/**
 * The details of a licence: id, validity dates, number of licences and slots.
 */
public class LicenceDetails {
	private String id;
	/**
	 * The date setters store the given Date object itself, not a copy, so later changes to that
	 * object show through the getters.
	 */
	private Date startDate;
	private Date endDate;
	private Date expiryDate;
	/**
	 * count is a long while slots is an int; neither setter checks the range of its value.
	 */
	private long count;
	private int slots;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getCount() {
		return count;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}

	public int getSlots() {
		return slots;
	}
}
