package com.eldevan.ebz.common;

/**
 * Names of the policy services. A screen passes a service on as PolicyType.X.toString() and the
 * next screen compares with it.
 */
public class PolicyConstants {

	public enum PolicyType {
		/** 保全: 客户信息变更 */
		POLICYMTN,
		/** 保单垫缴 */
		POLICYMTN92,
		/** 保单借款试算 */
		MTNTRIAL_JIEKUAN,
		/** 保单还款试算 */
		MTNTRIAL_HUANKUAN,
		/** 满期给付 */
		MtNMANQIEA,
		/** 生存金领取 */
		MtNEA,
		MTNAA,
		MTNBA,
		/** 账户管理 */
		ACCOUNTMANAGE,
		/** 保单复效 */
		POLICYCONTRACTRECOVER,
		/** 红利领取 */
		POLICYHONGLI,
		/** 保单挂失 */
		POLICYLOSE,
		/** 附加险终止 */
		POLICYSTOP,
		/** 身份认证 */
		IDENTITYAUTHENTICTION
	}
}
