package com.eldevan.ebz.claim.model;

/** A beneficiary of a settled claim and the share (quantum) paid to them. */
public class Beneficiary {
	private final String name;
	private final String quantum;

	public Beneficiary(String name, String quantum) {
		this.name = name;
		this.quantum = quantum;
	}

	public String getName() { return name; }
	public String getQuantum() { return quantum; }
}
