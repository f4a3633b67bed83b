package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import java.util.Date;

/**
 * The details of a licence: id, validity dates, number of licences and slots.
 */
public class LicenceDetails {
	private String id;
	private Date startDate;
	private Date endDate;
	private Date expiryDate;
	private long count;
	private int slots;

	public void setId(String id) {
		this.id = id;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}
}
