/*
 * Holds one officer's e-shop URL, name and mobile number. The adapter shows the name and mobile,
 * and the list activity passes eShopUrl on to MarketingOfficerShop.
 */
package com.eldevan.ebz.ui.mianlogin;

public class MarketingOfficers {
	private String eShopUrl;
	private String saleName;
	private String mobile;

	public MarketingOfficers(String eShopUrl, String saleName, String mobile) {
		super();
		this.eShopUrl = eShopUrl;
		this.saleName = saleName;
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSaleName() {
		return saleName;
	}

	public String geteShopUrl() {
		return eShopUrl;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public void seteShopUrl(String eShopUrl) {
		this.eShopUrl = eShopUrl;
	}

}
