/*
 * Holds ID card fields as public strings in a non-static inner class reached through rtninfo, with
 * no behavior of its own.
 */
package com.eldevan.ebz.ui.policy.charge;

public class IdCardInfo {

    public Rtninfos rtninfo;

    public class Rtninfos {

        public String cardname;
        public String cardNo;
        public String cardsex;
        public String cardnation;
        public String cardbirthday;
        public String cardaddress;
        public String cardauthority;
        public String cardvalidperiod;
    }

}
