/*
 * Stand-in for the app's server: the change trials and submissions of policy/task2 (loan, loan
 * repayment, premium advance, maturity, survival and bonus payouts), the renewal charge query and
 * the customer details of a policy, answered from the Store's policies (see StandInServer).
 */
package com.eldevan.ebz.backend;

import static com.eldevan.ebz.backend.PolicyApi.M;
import static com.eldevan.ebz.backend.PolicyApi.copy;
import static com.eldevan.ebz.backend.PolicyApi.history;
import static com.eldevan.ebz.backend.PolicyApi.own;
import static com.eldevan.ebz.backend.UserApi.map;
import static com.eldevan.ebz.backend.UserApi.str;

import com.eldevan.ebz.backend.StandInServer.Call;
import com.eldevan.ebz.backend.StandInServer.Fail;
import com.eldevan.ebz.backend.StandInServer.Handler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MtnApi {

    /** The payout trials and changes: the policy's record list each one works on. */
    static final String[][] PAYOUTS = {{"Manqi", "maturity"}, {"Shengcun", "survival"}, {"Hongli", "bonus"}};
    /** The payout change types (PolicyConfig's mtnType) and their record lists. */
    static final String[][] PAYOUT_TYPES = {{"AA", "annuity", "年金领取"}, {"BA", "bonus", "红利领取"},
        {"EA", "survival", "生存金领取"}};

    private MtnApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put(M + "policyMtnCheck", MtnApi::check);
        r.put(M + "policyMtnTrialJiekuan", MtnApi::trialLoan);
        r.put(M + "policyMtnTrialHuankuan", MtnApi::trialRepay);
        r.put(M + "policyMtnTrialDianfu", MtnApi::trialAdvance);
        for (String[] t : PAYOUTS) {
            r.put(M + "policyMtnTrial" + t[0], c -> trialPayout(c, t[1]));
        }
        r.put(M + "policyMtn94", MtnApi::loan);
        r.put(M + "policyMtnHuankuan", MtnApi::repay);
        r.put(M + "policyMtn92", MtnApi::repayAdvance);
        for (String[] t : PAYOUT_TYPES) {
            r.put(M + "policyMtn" + t[0], c -> payout(c, t[1], t[2]));
        }
        // EA is the maturity payout too: its item EA01 (survival is EA02)
        r.put(M + "policyMtnEA", c -> "EA01".equals(c.str("mtnItemCode")) ? payout(c, "maturity", "满期金领取")
                : payout(c, "survival", "生存金领取"));
        // MtnQieaTask with no change type set
        r.put(M + "policyMtn", c -> {
            own(c);
            throw new Fail("ERR-PARAM", "缺少变更类型");
        });
        r.put(M + "queryAdPicture", MtnApi::adPicture);
        r.put(PolicyApi.Q + "queryCustomerInfo", MtnApi::customerInfo);
        r.put("mobile/business/payment.do?method=queryChargeByPolicy", MtnApi::chargeDue);
        // paying is a payment service, not rebuilt (as the wallet charge)
        r.put("mobile/business/payment.do?method=chargeByPolicy", c -> {
            chargeDue(c);
            return ServiceApi.noPayment(c);
        });
    }

    /** The policy of the trial's unit (ipreCalUnMtn: a list of units, or one). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> unitPolicy(Call c) {
        Object units = c.data.get("ipreCalUnMtn");
        Object unit = units instanceof List && !((List<Object>) units).isEmpty() ? ((List<Object>) units).get(0) : units;
        String polNo = unit instanceof Map ? (String) ((Map<String, Object>) unit).get("cntrNo") : null;
        return own(c, polNo);
    }

    static BigDecimal amount(Object v) {
        try {
            return v == null || v.toString().trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new Fail("ERR-PARAM", "金额格式错误：" + v);
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal sum(List<Map<String, Object>> rows, String... fields) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, Object> row : rows) {
            for (String f : fields) {
                s = s.add(amount(row.get(f)));
            }
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> holder(Map<String, Object> p) {
        return (Map<String, Object>) p.get("holderInfo");
    }

    /** A change may start while the policy is in force and the holder's ID is still valid. */
    static Map<String, Object> check(Call c) {
        Map<String, Object> p = own(c);
        if (!"K".equals(p.get("state"))) {
            throw new Fail("ERR-POLICY-STATE", "保单当前状态不能办理变更");
        }
        String valid = str((String) holder(p).get("idValideDate"));
        if (!valid.isEmpty() && valid.compareTo(UserApi.today()) < 0) {
            throw new Fail("ERR-IDVALIDEDATE-EXPIRE", "投保人证件已过期，请先更新证件有效期");
        }
        return map("polNo", p.get("polNo"));
    }

    // ---- loans

    /** The most a policy lends: 80% of its cash value less what is lent already. */
    static BigDecimal loanable(Map<String, Object> p) {
        BigDecimal max = amount(p.get("cashValue")).multiply(new BigDecimal("0.8"))
                .subtract(sum(Store.records(p, "loans"), "amount"));
        return max.signum() < 0 ? BigDecimal.ZERO : max;
    }

    /** Interest of a loan over the configured term at the configured yearly rate. */
    static BigDecimal loanInterest(Call c, BigDecimal amount) {
        return amount.multiply(new BigDecimal(UserApi.cfg(c, "loanRate"))).multiply(new BigDecimal(UserApi.cfg(c, "loanTermMonths")))
                .divide(new BigDecimal("1200"), 2, RoundingMode.HALF_UP);
    }

    static Map<String, Object> trialLoan(Call c) {
        Map<String, Object> p = unitPolicy(c);
        BigDecimal max = loanable(p);
        if (max.signum() == 0) {
            throw new Fail("ERR-MTN-NOT-ALLOWED", "该保单当前无可借金额");
        }
        Map<String, Object> h = holder(p);
        Map<String, Object> d = PolicyApi.bankPart(c);
        d.put("loanAmnt", money(max));
        d.put("loanIntAmnt", money(loanInterest(c, max)));
        d.put("loanRate", UserApi.cfg(c, "loanRate"));
        d.put("loanTerm", UserApi.cfg(c, "loanTermMonths"));
        d.put("rtnDate", LocalDate.now().plusMonths(Integer.parseInt(UserApi.cfg(c, "loanTermMonths"))).toString());
        d.put("custName", h.get("name"));
        d.put("idType", h.get("idType"));
        d.put("idNo", h.get("idNo"));
        return d;
    }

    static Map<String, Object> loan(Call c) {
        Map<String, Object> p = own(c);
        BigDecimal applied = amount(c.need("applyAmount"));
        if (applied.signum() <= 0 || applied.compareTo(loanable(p)) > 0) {
            throw new Fail("ERR-LOAN-AMOUNT", "借款金额超出可借范围");
        }
        if ("1".equals(c.map("bankInfo").get("bankAccInType")) && str((String) c.map("bankInfo").get("bankAccNo")).isEmpty()) {
            throw new Fail("ERR-PARAM", "请选择收款账户");
        }
        UserApi.authorize(c);
        BigDecimal interest = loanInterest(c, applied);
        Store.records(p, "loans").add(map("date", UserApi.today(), "amount", money(applied), "interest", money(interest)));
        return map("polNo", p.get("polNo"), "mtnNo", history(p, "保单借款"), "loanAmnt", money(applied),
                "loanIntAmnt", money(interest));
    }

    static Map<String, Object> trialRepay(Call c) {
        Map<String, Object> p = unitPolicy(c);
        List<Map<String, Object>> loans = Store.records(p, "loans");
        if (loans.isEmpty()) {
            throw new Fail("ERR-MTN-NOT-ALLOWED", "该保单没有借款");
        }
        Map<String, Object> d = PolicyApi.bankPart(c);
        // each loan as the trial's reader takes it: its total (principal and interest) and its interest
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> l : loans) {
            list.add(map("date", l.get("date"), "amount", money(sum(java.util.Collections.singletonList(l), "amount", "interest")),
                    "interest", l.get("interest")));
        }
        d.put("loanList", list);
        d.put("repayAmount", money(sum(loans, "amount", "interest")));
        return d;
    }

    /** Repays the loans oldest first, each one's interest before its principal. */
    static Map<String, Object> repay(Call c) {
        Map<String, Object> p = own(c);
        List<Map<String, Object>> loans = Store.records(p, "loans");
        BigDecimal left = amount(c.need("repayAmount"));
        if (loans.isEmpty() || left.signum() <= 0 || left.compareTo(sum(loans, "amount", "interest")) > 0) {
            throw new Fail("ERR-REPAY-AMOUNT", "还款金额有误");
        }
        UserApi.authorize(c);
        for (Iterator<Map<String, Object>> it = loans.iterator(); it.hasNext() && left.signum() > 0; ) {
            Map<String, Object> l = it.next();
            BigDecimal interest = amount(l.get("interest")).min(left);
            left = left.subtract(interest);
            BigDecimal principal = amount(l.get("amount")).min(left);
            left = left.subtract(principal);
            l.put("interest", money(amount(l.get("interest")).subtract(interest)));
            l.put("amount", money(amount(l.get("amount")).subtract(principal)));
            if (amount(l.get("amount")).signum() == 0 && amount(l.get("interest")).signum() == 0) {
                it.remove();
            }
        }
        return map("polNo", p.get("polNo"), "mtnNo", history(p, "保单还款"),
                "repayAmount", money(sum(loans, "amount", "interest")));
    }

    // ---- premium advance

    static Map<String, Object> trialAdvance(Call c) {
        Map<String, Object> p = unitPolicy(c);
        List<Map<String, Object>> advances = Store.records(p, "advances");
        if (advances.isEmpty()) {
            throw new Fail("ERR-MTN-NOT-ALLOWED", "该保单没有垫交保费");
        }
        Map<String, Object> d = PolicyApi.bankPart(c);
        d.put("mafpAmnt", money(sum(advances, "amount")));
        d.put("mafpInterest", money(sum(advances, "interest")));
        d.put("chargeAmount", money(sum(advances, "amount", "interest")));
        d.put("chargeCount", String.valueOf(advances.size()));
        d.put("riskCode", p.get("polCode"));
        // each advance also as a trial account, as the app's trials read their accounts: the premium and its interest
        List<Object> accounts = new ArrayList<Object>();
        for (Map<String, Object> a : advances) {
            accounts.add(map("accId", "MAFP-" + a.get("date"), "accNo", p.get("polNo"), "plcNo", p.get("polNo"),
                    "payDate", a.get("date"), "balance", a.get("amount"), "interest", a.get("interest")));
        }
        d.put("trialRespList", accounts);
        return d;
    }

    static Map<String, Object> repayAdvance(Call c) {
        Map<String, Object> p = own(c);
        List<Map<String, Object>> advances = Store.records(p, "advances");
        if (advances.isEmpty() || amount(c.need("amount")).compareTo(sum(advances, "amount", "interest")) != 0) {
            throw new Fail("ERR-REPAY-AMOUNT", "还款金额与垫交本息不符");
        }
        UserApi.authorize(c);
        advances.clear();
        p.put("mafpAmnt", "0.00");
        return map("polNo", p.get("polNo"), "mtnNo", history(p, "垫交保费清偿"));
    }

    // ---- payouts

    /** The accounts a payout trial shows; the bonus is one account of the bonuses not drawn. */
    static List<Object> payoutAccounts(Map<String, Object> p, String records) {
        if (!"bonus".equals(records)) {
            return copy(Store.records(p, records));
        }
        List<Map<String, Object>> bonus = Store.records(p, "bonus");
        List<Object> list = new ArrayList<Object>();
        BigDecimal balance = BigDecimal.ZERO;
        for (Map<String, Object> b : bonus) {
            balance = balance.add("1".equals(b.get("drawn")) ? BigDecimal.ZERO : amount(b.get("amount")));
        }
        if (balance.signum() > 0) {
            list.add(map("accId", "BN-" + p.get("polNo"), "accNo", p.get("polNo"), "accTypeCode", "2",
                    "plcNo", p.get("polNo"), "balance", money(balance), "interest", "0.00",
                    "bonusDate", bonus.get(bonus.size() - 1).get("createDate")));
        }
        return list;
    }

    static Map<String, Object> trialPayout(Call c, String records) {
        Map<String, Object> p = unitPolicy(c);
        List<Object> accounts = payoutAccounts(p, records);
        if (accounts.isEmpty()) {
            throw new Fail("ERR-MTN-NOT-ALLOWED", "该保单没有可领取的款项");
        }
        Map<String, Object> d = PolicyApi.bankPart(c);
        d.put("trialRespList", accounts);
        d.put("bankRegion", str((String) d.get("province")));
        return d;
    }

    /** Draws a payout to the account given (or in cash), records it, and hands on the advert. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> payout(Call c, String records, String item) {
        Map<String, Object> p = own(c);
        if (payoutAccounts(p, records).isEmpty()) {
            throw new Fail("ERR-MTN-NOT-ALLOWED", "该保单没有可领取的款项");
        }
        Map<String, Object> bank = c.map("bankInfo");
        if ("1".equals(bank.get("bankAccInType")) && str((String) bank.get("bankAccNo")).isEmpty()) {
            throw new Fail("ERR-PARAM", "请选择收款账户");
        }
        UserApi.authorize(c);
        for (Map<String, Object> a : Store.records(p, records)) {
            if ("bonus".equals(records)) {
                a.put("drawn", "1");
            } else {
                a.put("balance", "0.00");
                a.put("interest", "0.00");
            }
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>((Map<String, Object>) c.store.config.get("mtnAd"));
        d.put("polNo", p.get("polNo"));
        d.put("mtnNo", history(p, item));
        return d;
    }

    /** The advert picture a change reply names: a plain PNG, as raw bytes. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> adPicture(Call c) {
        Map<String, Object> ad = (Map<String, Object>) c.store.config.get("mtnAd");
        if (!ad.get("typeName").equals(c.str("typeName")) || !ad.get("fileName").equals(c.str("fileName"))) {
            throw new Fail("ERR-PICTURE-NOT-EXIST", "图片不存在");
        }
        return map(StandInServer.RAW_BYTES, UserApi.Captcha.png(""));
    }

    // ---- renewal charge and customer details

    /** The premium now due on the policy: one instalment of its yearly premium, due on the next pay date. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> chargeDue(Call c) {
        Map<String, Object> p = own(c);
        String branchNo = c.str("branchNo");
        if (branchNo != null && !branchNo.isEmpty() && !branchNo.equals(p.get("branchNo"))) {
            throw new Fail("ERR-POLICY-NOT-EXIST", "保单不存在：" + p.get("polNo"));
        }
        if (!"true".equals(p.get("canCharge")) || !"K".equals(p.get("state"))) {
            throw new Fail("ERR-NO-CHARGE", "该保单当前没有应缴保费");
        }
        Integer periods = PolicyApi.PERIODS.get(p.get("mdfItrvl"));
        BigDecimal due = amount(p.get("annualPrem")).divide(new BigDecimal(periods == null ? 1 : periods), 2,
                RoundingMode.HALF_UP);
        Map<String, Object> base = (Map<String, Object>) ((Map<String, Object>) p.get("detail")).get("baseInfo");
        List<Object> items = new ArrayList<Object>();
        items.add(map("itemName", "续期保费", "payAmount", money(due), "payDate", base == null ? "" : base.get("nextPayDate"),
                "polName", p.get("polName")));
        return map("polNo", p.get("polNo"), "amount", money(due), "items", items);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> customerInfo(Call c) {
        Map<String, Object> p = own(c);
        Map<String, Object> h = holder(p);
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        String[][] names = {{"address", "address"}, {"birthDate", "birthday"}, {"career", "career"}, {"city", "city"},
            {"contactAddress", "address"}, {"contactPostCode", "postCode"}, {"contactTel", "telephone"},
            {"country", "nationality"}, {"county", "county"}, {"custNo", "custNo"}, {"email", "email"},
            {"home", "home"}, {"idNo", "idNo"}, {"idType", "idType"}, {"idValideDate", "idValideDate"},
            {"name", "name"}, {"province", "province"}, {"psnMobile", "mobile"}, {"sex", "gender"},
            {"town", "town"}, {"village", "village"}};
        for (String[] n : names) {
            d.put(n[0], h.get(n[1]) == null ? "" : h.get(n[1]));
        }
        d.put("polNo", p.get("polNo"));
        // the first insured's relation to the holder: the holder himself, or as the policy records it
        Map<String, Object> i = ((List<Map<String, Object>>) p.get("ipsnInfos")).get(0);
        d.put("relation", str((String) h.get("idNo")).equals(i.get("idNo")) ? "本人" : str((String) i.get("relation")));
        d.put("sysDate", UserApi.today());
        return d;
    }
}
