/*
 * Holds bank card fields as public strings in a non-static inner class reached through rtninfo,
 * with no behavior of its own.
 */
package com.eldevan.ebz.ui.policy.charge;

public class BankCardInfo {

	public Rtninfos rtninfo;

	 public class Rtninfos {

	        public String bankname;
	        public String bankcardname;
	        public String bankcardno;
	        public String bankvalid;
	        public String bcimgcardnum;
	        public String bcimgfront;
	        public String bcimgback;
	        public String bankcardtype;

	    }

}
