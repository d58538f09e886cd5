/*
 * Holds one customer service centre's details as immutable strings, and keeps one static list of
 * centres shared by every caller. getServiceCenters and setCurrent only forward to getCenterList
 * and setCenterList, so both pairs read and write the same field.
 */
package com.eldevan.ebz.model;

import java.util.List;

/**
 * A customer service centre, and the centres of the user's city kept once they are loaded.
 */
public class ServiceCenter {

	/**
	 * Null until a list is stored. It is stored by reference, so later changes to the caller's
	 * list show here too.
	 */
	private static List<ServiceCenter> centerList;

	private final String name;
	private final String areaPath;
	private final String address;
	private final String phone;
	private final String time;
	private final String servArea;
	private final String note;
	private final String postCode;
	/** "longitude,latitude". */
	private final String position;

	/**
	 * Arguments are stored in the order given and none are checked, so any field may be null.
	 */
	public ServiceCenter(String name, String areaPath, String address, String phone, String time,
			String servArea, String note, String postCode, String position) {
		this.name = name;
		this.areaPath = areaPath;
		this.address = address;
		this.phone = phone;
		this.time = time;
		this.servArea = servArea;
		this.note = note;
		this.postCode = postCode;
		this.position = position;
	}

	public static List<ServiceCenter> getCenterList() {
		return centerList;
	}

	public static void setCenterList(List<ServiceCenter> centers) {
		centerList = centers;
	}

	public static List<ServiceCenter> getServiceCenters() {
		return getCenterList();
	}

	/** Forgets the kept centres (null) or replaces them. */
	public static void setCurrent(List<ServiceCenter> centers) {
		setCenterList(centers);
	}

	public String getName() {
		return name;
	}

	public String getAreaPath() {
		return areaPath;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}

	public String getServArea() {
		return servArea;
	}

	public String getNote() {
		return note;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getPosition() {
		return position;
	}
}
