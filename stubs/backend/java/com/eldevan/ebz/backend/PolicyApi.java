/*
 * Stand-in for the app's server: the policy calls (queries, binding, changes, trials, history,
 * claims), answered from the Store's policies (see StandInServer).
 */
package com.eldevan.ebz.backend;

import static com.eldevan.ebz.backend.UserApi.map;
import static com.eldevan.ebz.backend.UserApi.str;

import com.eldevan.ebz.backend.StandInServer.Call;
import com.eldevan.ebz.backend.StandInServer.Fail;
import com.eldevan.ebz.backend.StandInServer.Handler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps each call path to a handler that answers from the store's policy maps, which are plain
 * keyed maps holding record lists. Most handlers first pass through own, which lets a user reach a
 * policy only if it is bound to the user's ecNo or names the user's ID number; lists then come
 * back ten records at a time, optionally filtered by date. Change calls run UserApi.authorize
 * before writing to the policy and add an entry to the front of its mtnHistory. Binding and
 * contact changes span several calls that share state through session.steps, so addStepOne must
 * come before addStepTwo, and custInfoStep1 before verifyMobileAndEmail.
 */
final class PolicyApi {

    static final int PAGE = 10;
    static final String Q = "mobile/business/policyQuery.do?method=";
    static final String T = "mobile/business/toulian.do?method=";
    static final String B = "mobile/business/policyBinding.do?method=";
    static final String M = "mobile/business/policyMtn.do?method=";
    static final String C = "mobile/business/mtnCustInfo.do?method=";
    static final String W = "mobile/business/queryAccessWeChatUrl.do?method=";

    /** A policy's record lists and parts that the list calls leave out. */
    static final Set<String> PARTS = new HashSet<String>(Arrays.asList("boundTo", "detail", "mioLog", "bonus",
            "chargeHistory", "eInfo", "flows", "deals", "applies", "accounts", "acctTable", "wanneng",
            "transGrants", "mtnHistory", "claims", "addedPolicys", "annuity", "reinstate", "annualPrem", "listedTo"));

    /** Payments a year for each payment interval code. */
    static final Map<String, Integer> PERIODS = new LinkedHashMap<String, Integer>();

    static {
        PERIODS.put("Y", 1);
        PERIODS.put("H", 2);
        PERIODS.put("Q", 4);
        PERIODS.put("M", 12);
    }

    /** The user level a loan needs: the middle level a bank-card (UnionPay) verification gives. */
    static final int LOAN_LEVEL = 4;

    private PolicyApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(Map<String, Handler> r) {
        for (String m : new String[] {"queryPolicyByMethod", "queryAllList", "queryList"}) {
            r.put(Q + m, PolicyApi::policyList);
        }
        r.put(Q + "queryAllPolicy", PolicyApi::allPolicies);
        r.put(Q + "queryDetail", PolicyApi::detail);
        r.put(Q + "queryAddedPolList", c -> map("addedPolicys", copy(Store.records(own(c), "addedPolicys"))));
        r.put(Q + "queryEInfo", c -> page(c, Store.records(own(c), "eInfo")));
        r.put(Q + "queryHongliInfo", c -> page(c, Store.records(own(c), "bonus")));
        r.put(Q + "queryMioLog", c -> page(c, Store.records(own(c), "mioLog")));
        r.put(Q + "queryWanNengInfo", c -> map("list", copy(Store.records(own(c), "wanneng"))));
        r.put(Q + "queryReceiveHistoryInfo", PolicyApi::chargeHistory);
        r.put(Q + "mtnMdfConInfo", PolicyApi::contactInfo);

        r.put(T + "queryAccountInfo", c -> page(c, Store.records(own(c), "accounts")));
        r.put(T + "queryAcctTable", c -> {
            // queryType 1: this month's entries, 2: this year's (PolicyWanNengActivity's two entries)
            String q = str(c.str("queryType"));
            String period = "1".equals(q) ? UserApi.today().substring(0, 7) : "2".equals(q) ? UserApi.today().substring(0, 4) : "";
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : Store.records(own(c), "acctTable")) {
                if (str((String) m.get("date")).startsWith(period)) {
                    out.add(m);
                }
            }
            return page(c, out);
        });
        r.put(T + "queryApplyInfo", c -> page(c, dated(c, Store.records(own(c), "applies"), "applyDate")));
        r.put(T + "queryDealInfo", c -> page(c, dated(c, Store.records(own(c), "deals"), "dealDate")));
        r.put(T + "queryFlowInfo", c -> page(c, dated(c, Store.records(own(c), "flows"), "flowDate")));

        r.put(B + "addRelatedPolicy", PolicyApi::addRelated);
        r.put(B + "addStepOne", PolicyApi::addStepOne);
        r.put(B + "addStepTwo", PolicyApi::addStepTwo);
        r.put(B + "verifyMobile", PolicyApi::codeToMobile);
        r.put(B + "beforceRemovePolicy", PolicyApi::codeToMobile);
        r.put(B + "removePolicy", PolicyApi::remove);

        r.put(C + "mtnHldCustInfoMobileCode", PolicyApi::codeToMobile);
        r.put(C + "mtnHldCustInfoStep1", PolicyApi::custInfoStep1);
        r.put(C + "verifyMobileAndEmail", PolicyApi::verifyMobileAndEmail);
        r.put(C + "mtnHldCustInfoStep2", PolicyApi::custInfoChange);
        r.put(C + "toDealWithInfos", PolicyApi::custInfoChange);
        r.put(C + "mtnHldCustInfoStep3", PolicyApi::custInfoStep3);

        r.put("mobile/business/mtnMdfItrvl.do?method=mtnMdfItrvlStep1", c -> map("stdPrem", stdPrem(own(c), c.need("miItrvl"))));
        r.put("mobile/business/mtnMdfItrvl.do?method=beforeMtnMdfItrvlStep2", PolicyApi::codeToMobile);
        r.put("mobile/business/mtnMdfItrvl.do?method=mtnMdfItrvlStep2", PolicyApi::changeInterval);
        r.put("mobile/business/mtnMafpType.do?method=beforeMtnMafpType", PolicyApi::codeToMobile);
        r.put("mobile/business/mtnMafpType.do?method=mtnMafpType", c -> {
            // the detail tells the advance type by autoPolicyLoanInd "是" (automatic, F) or not
            Map<String, Object> d = change(c, "mafpType", c.need("mafpAltType"), "保费自动垫交变更");
            baseInfo(own(c)).put("autoPolicyLoanInd", "F".equals(c.str("mafpAltType")) ? "是" : "否");
            return d;
        });
        r.put(M + "policyMtnMobileCode", PolicyApi::codeToMobile);
        r.put(M + "policyMtn18", c -> change(c, "freezeState", "1", "保单冻结"));
        r.put(M + "policyMtn34", c -> {
            // the detail shows the bonus type by its name (divType, BDD_TYPE_CHN); S accumulates at interest
            Object type = c.map("mtnBddType").get("bddType");
            Map<String, Object> d = change(c, "bddType", type, "红利领取方式变更");
            Map<String, Object> detail = (Map<String, Object>) own(c).get("detail");
            String name = "S".equals(type) ? "累积生息" : String.valueOf(type);
            ((Map<String, Object>) detail.get("baseInfo")).put("divType", name);
            ((Map<String, Object>) detail.get("map")).put("BDD_TYPE_CHN", name);
            return d;
        });
        r.put(M + "policyMtn67", c -> {
            // the rider's automatic renewal stops: it ends at the rider's term date
            Map<String, Object> d = change(c, "riderAltType", "S", "附加险变更");
            for (Map<String, Object> a : Store.records(own(c), "addedPolicys")) {
                if (String.valueOf(a.get("polCode")).equals(c.str("productCode"))) {
                    d.put("stopDate", a.get("termDate"));
                }
            }
            return d;
        });
        r.put(M + "policyMtn8385", PolicyApi::transGrantChange);
        r.put(M + "policyMtn91", c -> {
            Map<String, Object> p = own(c);
            Object reinstate = p.get("reinstate");
            if (reinstate == null || !"T".equals(p.get("state"))) {
                throw new Fail("ERR-MTN-NOT-ALLOWED", "该保单无需复效");
            }
            // the lapsed policy is in force again
            p.remove("reinstate");
            p.put("state", "K");
            p.put("stateName", "有效");
            return map("reinstate", "1", "polNo", p.get("polNo"), "mtnNo", history(p, "合同效力恢复"));
        });
        r.put(M + "queryTransGrantInfo", c -> map("transGrants", copy(Store.records(own(c), "transGrants"))));
        r.put(M + "policyEMtnTrialFuxiao", PolicyApi::trialReinstate);
        r.put(M + "policyMtnTrialNianjin", PolicyApi::trialAnnuity);
        r.put("mobile/business/mtnHistory/mtnHistoryAction.do?method=getMtnHistory",
                c -> map("list", copy(Store.records(own(c), "mtnHistory"))));
        r.put("mobile/claim/claimQuery.do?method=queryClaimHistoryBypolNo",
                c -> map("claimInfoList", copy(Store.records(own(c), "claims"))));

        r.put(T + "loadToulianStatement", PolicyApi::statement);
        for (String m : new String[] {"policyReceipt", "securityAnalysis"}) {
            r.put("mobile/queryAccessWeChatUrl.do?method=" + m, c -> pageUrl(c, m));
        }
        for (String m : new String[] {"policyRealCheck", "policyReceiptLogin"}) {
            // before login: a page about the policy the no-login check found, or the login page
            r.put("mobile/queryAccessWeChatUrl.do?method=" + m, c -> map("url", c.baseUrl + "/pages/" + m
                    + ".html?sn=" + c.session.sn + "&receiptType=" + str(c.str("receiptType"))));
        }
        for (String m : new String[] {"queryBonus4Policy", "queryBonusHistory", "queryBonusNotice",
            "queryPolicyBProj", "queryPolicyToDo", "queryPolicyTrial", "queryRenewUrl", "reportCase", "universalPolicyDraw",
            "universalPolicyQuery", "queryXinAccount"}) {
            r.put(W + m, c -> pageUrl(c, m));
        }
    }

    // ---- access

    /** The policy of the call's polNo that the logged-in user may see. */
    static Map<String, Object> own(Call c) {
        return own(c, c.str("polNo"));
    }

    static Map<String, Object> own(Call c, String polNo) {
        Map<String, Object> u = c.user();
        if (polNo == null || polNo.isEmpty()) {
            throw new Fail("ERR-PARAM", "缺少保单号");
        }
        Map<String, Object> p = c.store.policy(polNo);
        if (p == null) {
            throw new Fail("ERR-POLICY-NOT-EXIST", "保单不存在：" + polNo);
        }
        if (!Store.boundTo(p).contains(u.get("ecNo"))
                && !Store.concerns(p, (String) Store.fiveElements(u).get("idNo"))) {
            throw new Fail("ERR-POLICY-NOT-BOUND", "该保单未关联到您的账户");
        }
        return p;
    }

    static Map<String, Object> summary(Map<String, Object> p, String ecNo) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : p.entrySet()) {
            if (!PARTS.contains(e.getKey())) {
                s.put(e.getKey(), e.getValue());
            }
        }
        s.put("isBanded", String.valueOf(Store.boundTo(p).contains(ecNo)));
        return s;
    }

    static List<Object> copy(List<Map<String, Object>> records) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> m : records) {
            out.add(new LinkedHashMap<String, Object>(m));
        }
        return out;
    }

    /** One page of records from startRecord (counted from 1): list, hasMore, pageSize. */
    static Map<String, Object> page(Call c, List<Map<String, Object>> all) {
        int from = c.num("startRecord", 1) - 1;
        if (from < 0) {
            throw new Fail("ERR-PARAM", "参数错误startRecord");
        }
        int to = Math.min(all.size(), from + PAGE);
        List<Map<String, Object>> part = from >= all.size() ? new ArrayList<Map<String, Object>>() : all.subList(from, to);
        return map("list", copy(part), "hasMore", String.valueOf(to < all.size()),
                "pageSize", String.valueOf(part.size()));
    }

    /** The records whose date field lies between startDate and endDate (either may be empty). */
    static List<Map<String, Object>> dated(Call c, List<Map<String, Object>> all, String field) {
        String from = str(c.str("startDate"));
        String to = str(c.str("endDate"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : all) {
            String d = str((String) m.get(field));
            if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
                out.add(m);
            }
        }
        return out;
    }

    // ---- queries

    @SuppressWarnings("unchecked")
    static Map<String, Object> policyList(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> d = userPart(c.store, u);
        if ("L".equals(c.str("method")) && Integer.parseInt((String) u.get("userLevel")) < LOAN_LEVEL) {
            // the loan list is refused below the loan level, with the user's identity and level for the app's session
            return map(StandInServer.PLAIN, map("success", Boolean.FALSE, "errorCode", "ERR-AUTH-LOW-FOR-LOAN",
                    "errorMessage", "您当前的权限等级无法办理借款业务", "data", map("identityAuth", d.get("identityAuth"),
                    "userLevel", d.get("userLevel")), "sn", c.session.sn));
        }
        List<Object> list = new ArrayList<Object>();
        List<Object> insureds = new ArrayList<Object>();
        Set<String> seen = new HashSet<String>();
        String idNo = str((String) Store.fiveElements(u).get("idNo"));
        // the universal-account lists (UQ query, UD partial draw) hold only the universal (wannengFlag "true") policies
        boolean universal = "UQ".equals(c.str("method")) || "UD".equals(c.str("method"));
        for (Map<String, Object> p : c.store.listedPolicies((String) u.get("ecNo"), true)) {
            Map<String, Object> s = summary(p, (String) u.get("ecNo"));
            s.put("custType", custType(p, idNo));
            if (!universal || "true".equals(p.get("wannengFlag"))) {
                list.add(s);
            }
            for (Map<String, Object> i : (List<Map<String, Object>>) p.get("ipsnInfos")) {
                if (seen.add((String) i.get("idNo"))) {
                    insureds.add(i);
                }
            }
        }
        d.put("ipsnInfos", insureds);
        d.put("list", list);
        d.put("outOfRefresh", "");
        return d;
    }

    /** The user's part in a policy: "3" holder and insured, "1" holder only, "2" insured only. */
    @SuppressWarnings("unchecked")
    static String custType(Map<String, Object> p, String idNo) {
        boolean holder = idNo.equalsIgnoreCase((String) ((Map<String, Object>) p.get("holderInfo")).get("idNo"));
        boolean insured = false;
        for (Map<String, Object> i : (List<Map<String, Object>>) p.get("ipsnInfos")) {
            insured |= idNo.equalsIgnoreCase((String) i.get("idNo"));
        }
        return holder && insured ? "3" : holder ? "1" : "2";
    }

    static Map<String, Object> userPart(Store s, Map<String, Object> u) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("custMobile", u.get("mobile"));
        d.put("userLevel", u.get("userLevel"));
        d.put("identityAuth", u.get("identityAuth"));
        d.put("bindFlag", "Y".equals(u.get("identityAuth")) ? "1" : "0");
        d.put("fiveElements", s.fiveElementsAnswer(u));
        return d;
    }

    /** The policies of the user's ID number not yet bound to the user: what the binding tab offers to bind. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> allPolicies(Call c) {
        Map<String, Object> u = c.user();
        String idNo = (String) Store.fiveElements(u).get("idNo");
        if (idNo == null || idNo.isEmpty()) {
            throw new Fail("ERR-NO-FIVE-ELEMENTS", "请先完善身份信息");
        }
        Map<String, Object> d = userPart(c.store, u);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> p : c.store.policiesOfPerson(idNo)) {
            if (Store.boundTo(p).contains(u.get("ecNo"))) {
                continue;
            }
            Map<String, Object> holder = (Map<String, Object>) p.get("holderInfo");
            Map<String, Object> s = summary(p, (String) u.get("ecNo"));
            s.put("custType", custType(p, idNo));
            s.put("activeDate", p.get("effDate"));
            s.put("polStatus", p.get("state"));
            s.put("holder", holder);
            // AllPolicyTask's flag: "L" binds a long-term policy only with the holder's mobile (or a code sent to it)
            s.put("sysNo", p.get("polType"));
            list.add(s);
        }
        d.put("hasL", list.isEmpty() ? "0" : "1");
        d.put("allPolicyList", list);
        return d;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> detail(Call c) {
        Map<String, Object> p = own(c);
        Map<String, Object> d = new LinkedHashMap<String, Object>((Map<String, Object>) p.get("detail"));
        Map<String, Object> base = new LinkedHashMap<String, Object>((Map<String, Object>) d.get("baseInfo"));
        for (String k : new String[] {"polNo", "polCode", "polName", "effDate"}) {
            base.put(k, p.get(k));
        }
        base.put("polStatus", p.get("state"));
        base.put("polStatusName", p.get("stateName"));
        base.put("chargesPeriod", p.get("mdfItrvl"));
        d.put("baseInfo", base);
        // the detail screens read the holder's idNo and each insured's idInfo as "type/number"
        Map<String, Object> holder = new LinkedHashMap<String, Object>((Map<String, Object>) p.get("holderInfo"));
        holder.put("idNo", holder.get("idInfo") + "/" + holder.get("idNo"));
        d.put("holderInfo", holder);
        List<Object> insureds = new ArrayList<Object>();
        for (Map<String, Object> i : (List<Map<String, Object>>) p.get("ipsnInfos")) {
            Map<String, Object> x = new LinkedHashMap<String, Object>(i);
            x.put("idInfo", i.get("idInfo") + "/" + i.get("idNo"));
            insureds.add(x);
        }
        d.put("insureds", insureds);
        return d;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> baseInfo(Map<String, Object> p) {
        return (Map<String, Object>) ((Map<String, Object>) p.get("detail")).get("baseInfo");
    }

    static Map<String, Object> chargeHistory(Call c) {
        List<Map<String, Object>> all = Store.records(own(c), "chargeHistory");
        int begin = Math.max(1, c.num("beginNo", 1));
        int end = Math.min(all.size(), c.num("endNo", all.size()));
        List<Object> out = begin > end ? new ArrayList<Object>() : copy(all.subList(begin - 1, end));
        return map("ChargeHistory", out, "totalNum", String.valueOf(all.size()));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> contactInfo(Call c) {
        Map<String, Object> h = (Map<String, Object>) own(c).get("holderInfo");
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("psnMobile", h.get("mobile"));
        d.put("email", h.get("email"));
        d.put("contactPostCode", h.get("postCode"));
        d.put("contactAddress", h.get("address"));
        d.put("contactTel", h.get("telephone"));
        for (String k : new String[] {"province", "city", "county", "town", "village", "home", "idNo", "idType",
            "idValideDate"}) {
            d.put(k, h.get(k) == null ? "" : h.get(k));
        }
        return d;
    }

    // ---- binding

    @SuppressWarnings("unchecked")
    static Map<String, Object> addRelated(Call c) {
        Map<String, Object> u = c.user();
        String idNo = (String) Store.fiveElements(u).get("idNo");
        List<Object> ok = new ArrayList<Object>();
        List<Object> failed = new ArrayList<Object>();
        List<Object> asked = c.list("policyList");
        if (asked.isEmpty()) {
            throw new Fail("ERR-PARAM", "请选择要关联的保单");
        }
        for (Object o : asked) {
            String polNo = str((String) ((Map<String, Object>) o).get("polNo"));
            Map<String, Object> p = c.store.policy(polNo);
            if (p != null && Store.concerns(p, idNo)) {
                if (!Store.boundTo(p).contains(u.get("ecNo"))) {
                    Store.boundTo(p).add(u.get("ecNo"));
                }
                ok.add(map("polNo", polNo));
            } else {
                failed.add(map("polNo", polNo, "errMsg", p == null ? "保单不存在" : "保单与您的身份信息不符"));
            }
        }
        return map("addSuccess", ok, "addFailed", failed);
    }

    /** Step one of binding a policy by its number: the policy's holder mobile gets a code. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> addStepOne(Call c) {
        c.user();
        String polNo = c.need("polNo");
        Map<String, Object> p = c.store.policy(polNo);
        if (p == null) {
            throw new Fail("ERR-POLICY-NOT-EXIST", "保单不存在：" + polNo);
        }
        c.session.steps.put("bindPolicy", polNo);
        String mobile = (String) ((Map<String, Object>) p.get("holderInfo")).get("mobile");
        return map("mobile", UserApi.mask(mobile), "isPolicyMobile", "1");
    }

    /** Step two: the code sent to the mobile (or, with isPolicyMobile "Y", the user's authenticated identity) and the holder's five elements bind the policy. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> addStepTwo(Call c) {
        Map<String, Object> u = c.user();
        Object polNo = c.session.steps.get("bindPolicy");
        if (polNo == null) {
            throw new Fail("ERR-PARAM", "请先输入保单号");
        }
        Map<String, Object> f = c.map("fiveElements");
        // "Y": the user's own authenticated identity stands for the code
        boolean ownIdentity = "Y".equals(c.str("isPolicyMobile")) && "Y".equals(u.get("identityAuth"))
                && str((String) f.get("idNo")).equalsIgnoreCase((String) Store.fiveElements(u).get("idNo"));
        if (!ownIdentity && !c.store.checkCode(c.need("mobile"), c.str("smsCode"))) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        Map<String, Object> p = c.store.policy((String) polNo);
        // the holder's elements, or an insured's (PolicyBindingActivity binds a policy of which the user is the insured with the user's own)
        boolean named = false;
        for (Map<String, Object> x : Store.persons(p)) {
            named |= str((String) f.get("idNo")).equalsIgnoreCase((String) x.get("idNo")) && str((String) f.get("name")).equals(x.get("name"));
        }
        if (!named) {
            throw new Fail("ERR-FIVE-ELEMENTS", "身份信息与保单投保人不符");
        }
        if (!Store.boundTo(p).contains(u.get("ecNo"))) {
            Store.boundTo(p).add(u.get("ecNo"));
        }
        c.session.steps.remove("bindPolicy");
        return map("polNo", polNo);
    }

    static Map<String, Object> remove(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> p = own(c);
        if (!Store.boundTo(p).contains(u.get("ecNo"))) {
            throw new Fail("ERR-POLICY-NOT-BOUND", "该保单未关联到您的账户");
        }
        // a long-term policy, or a call that brings a code, is verified (by the code or the service password)
        if ("L".equals(p.get("polType")) || !str(c.str("mobileCode")).isEmpty()) {
            UserApi.authorize(c);
        }
        Store.boundTo(p).remove(u.get("ecNo"));
        return map("polNo", p.get("polNo"));
    }

    static Map<String, Object> codeToMobile(Call c) {
        Map<String, Object> u = c.user();
        String mobile = UserApi.pick(c.str("mobile"), (String) u.get("mobile"));
        c.store.issueCode(mobile);
        return map("mobile", UserApi.mask(mobile));
    }

    // ---- changes

    /** A code goes to a new mobile or e-mail of the holder; modifyType tells which changed (no_change, mobile, email, all). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> custInfoStep1(Call c) {
        Map<String, Object> h = (Map<String, Object>) own(c).get("holderInfo");
        String mobile = str(c.str("mobile"));
        String email = str(c.str("email"));
        boolean newMobile = !mobile.isEmpty() && !mobile.equals(h.get("mobile"));
        boolean newEmail = !email.isEmpty() && !email.equalsIgnoreCase(str((String) h.get("email")));
        // each code button sends only its own address: the other one sent before stays
        if (newMobile) {
            c.store.issueCode(mobile);
            c.session.steps.put("custInfoMobile", mobile);
        }
        if (newEmail) {
            c.store.issueCode(email);
            c.session.steps.put("custInfoEmail", email);
        }
        return map("modifyType", newMobile && newEmail ? "all" : newMobile ? "mobile" : newEmail ? "email" : "no_change",
                "sendSmsResult", String.valueOf(newMobile), "sendEmailResult", String.valueOf(newEmail));
    }

    /** Checks the codes sent by step one to the new mobile and e-mail. */
    static Map<String, Object> verifyMobileAndEmail(Call c) {
        Map<String, Object> u = c.user();
        String mobile = UserApi.pick((String) c.session.steps.get("custInfoMobile"), (String) u.get("mobile"));
        String email = UserApi.pick((String) c.session.steps.get("custInfoEmail"), (String) u.get("email"));
        String mobileCode = str(c.str("mobileCode"));
        String emailCode = str(c.str("emailCode"));
        if (mobileCode.isEmpty() && emailCode.isEmpty()) {
            throw new Fail("ERR-VERIFYCODE", "请输入验证码");
        }
        if (!mobileCode.isEmpty() && !c.store.checkCode(mobile, mobileCode)) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        if (!emailCode.isEmpty() && (email == null || !c.store.checkCode(email, emailCode))) {
            throw new Fail("ERR-VERIFYCODE", "邮箱验证码错误或已失效");
        }
        return null;
    }

    /** Updates the holder's contact on each listed policy that the user may change. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> custInfoChange(Call c) {
        Map<String, Object> contact = c.map("contactInfo");
        UserApi.authorize(c, (String) contact.get("mobile"));
        return applyContact(c, contact, c.list("policies"));
    }

    static Map<String, Object> custInfoStep3(Call c) {
        c.user();
        return applyContact(c, c.map("contactInfo"), c.list("relatedPolicyList"));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> applyContact(Call c, Map<String, Object> contact, List<Object> policies) {
        Map<String, Object> u = c.user();
        String idNo = (String) Store.fiveElements(u).get("idNo");
        if (policies.isEmpty()) {
            throw new Fail("ERR-PARAM", "请选择要变更的保单");
        }
        List<Object> ok = new ArrayList<Object>();
        List<Object> failed = new ArrayList<Object>();
        for (Object o : policies) {
            String polNo = str((String) ((Map<String, Object>) o).get("polNo"));
            Map<String, Object> p = c.store.policy(polNo);
            Map<String, Object> h = p == null ? null : (Map<String, Object>) p.get("holderInfo");
            if (h == null || !str(idNo).equalsIgnoreCase((String) h.get("idNo"))) {
                failed.add(map("polNo", polNo, "errMsg", p == null ? "保单不存在" : "您不是该保单的投保人"));
                continue;
            }
            boolean changed = false;
            for (String k : new String[] {"address", "postCode", "telephone", "mobile", "email", "province", "city",
                "county", "town", "village", "home", "idValideDate"}) {
                Object v = contact.get(k);
                if (v != null && !v.toString().isEmpty()) {
                    changed |= !v.equals(h.put(k, v));
                }
            }
            if (changed) { // a policy that step two changed already is not recorded again by step three
                history(p, "客户资料变更");
            }
            ok.add(map("polNo", polNo));
        }
        return map("successResult", ok, "failedResult", failed);
    }

    static String stdPrem(Map<String, Object> p, String interval) {
        Integer n = PERIODS.get(interval);
        if (n == null) {
            throw new Fail("ERR-PARAM", "缴费频率错误：" + interval);
        }
        return new BigDecimal((String) p.get("annualPrem")).divide(new BigDecimal(n), 2, RoundingMode.HALF_UP).toPlainString();
    }

    static Map<String, Object> changeInterval(Call c) {
        Map<String, Object> p = own(c);
        String interval = c.need("miItrvl");
        String prem = stdPrem(p, interval);
        UserApi.authorize(c);
        p.put("mdfItrvl", interval);
        history(p, "缴费频率变更");
        return map("polNo", p.get("polNo"), "stdPrem", prem);
    }

    static Map<String, Object> change(Call c, String field, Object value, String item) {
        Map<String, Object> p = own(c);
        if (value == null || value.toString().isEmpty()) {
            throw new Fail("ERR-PARAM", "变更内容不能为空");
        }
        UserApi.authorize(c);
        p.put(field, value);
        return map("polNo", p.get("polNo"), "mtnNo", history(p, item));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> transGrantChange(Call c) {
        Map<String, Object> p = own(c);
        Map<String, Object> bank = c.map("bankInfo");
        String accNo = str((String) bank.get("bankAccNo"));
        if (accNo.isEmpty()) {
            throw new Fail("ERR-PARAM", "请输入银行账号");
        }
        UserApi.authorize(c);
        for (Map<String, Object> g : Store.records(p, "transGrants")) {
            g.put("acctNo", accNo);
            g.put("bankCode", bank.get("bankCode"));
            for (Map<String, Object> b : c.store.banks) {
                if (b.get("code").equals(bank.get("bankCode"))) {
                    g.put("bankName", b.get("name"));
                }
            }
            ((Map<String, Object>) ((Map<String, Object>) g.get("acctHolder")).get("person")).put("name", bank.get("accCustName"));
        }
        return map("polNo", p.get("polNo"), "mtnNo", history(p, "转账授权变更"));
    }

    /** Records a change in the policy's change history; its number. */
    static String history(Map<String, Object> p, String item) {
        List<Map<String, Object>> h = Store.records(p, "mtnHistory");
        String mtnNo = p.get("polNo") + "-" + (h.size() + 1);
        h.add(0, map("mtnNo", mtnNo, "mtnServItem", item, "appDate", UserApi.today(), "bussSta", "已受理"));
        return mtnNo;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> trialReinstate(Call c) {
        Map<String, Object> p = own(c);
        Map<String, Object> r = (Map<String, Object>) p.get("reinstate");
        if (r == null) {
            throw new Fail("ERR-MTN-NOT-ALLOWED", "该保单无需复效");
        }
        Map<String, Object> d = bankPart(c);
        d.put("oUNReinfoceCal", r);
        return d;
    }

    static Map<String, Object> trialAnnuity(Call c) {
        Map<String, Object> p = MtnApi.unitPolicy(c);
        List<Map<String, Object>> annuity = Store.records(p, "annuity");
        if (annuity.isEmpty()) {
            throw new Fail("ERR-MTN-NOT-ALLOWED", "该保单没有年金账户");
        }
        Map<String, Object> d = bankPart(c);
        d.put("trialRespList", copy(annuity));
        return d;
    }

    static Map<String, Object> bankPart(Call c) {
        Map<String, Object> u = c.user();
        List<Object> accounts = new ArrayList<Object>();
        for (Map<String, Object> a : c.store.bankAccounts) {
            if (u.get("ecNo").equals(a.get("ecNo"))) {
                accounts.add(new LinkedHashMap<String, Object>(a));
            }
        }
        return map("bankAccountList", accounts, "province", str((String) u.get("province")),
                "city", str((String) u.get("city")));
    }

    /** The investment account statement between startDate and endDate, as a page. */
    static Map<String, Object> statement(Call c) {
        Map<String, Object> p = own(c);
        List<Map<String, Object>> flows = dated(c, Store.records(p, "flows"), "flowDate");
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(p.get("polName")).append(" ").append(p.get("polNo")).append("</h3><table border=\"1\">");
        for (Map<String, Object> f : flows) {
            b.append("<tr><td>").append(f.get("flowDate")).append("</td><td>").append(f.get("flowItem"))
                    .append("</td><td>").append(f.get("flowAmount")).append("</td></tr>");
        }
        return map(StandInServer.RAW, b.append("</table></body></html>").toString());
    }

    /** The calls that answer with a web page's address: a page of the stand-in about that policy. */
    static Map<String, Object> pageUrl(Call c, String method) {
        String polNo = c.str("polNo");
        String receiptType = c.str("receiptType");
        String sAType = c.str("sAType"); // the security analysis: A the user's, B before login, C another person's
        if (polNo != null && !polNo.isEmpty()) {
            own(c);
        } else if (!"NO_LOGIN_RECEIPT".equals(receiptType) && !"B".equals(sAType)) {
            // the receipt before login asks for no session user: its page is told so by the receipt type
            c.user();
        }
        return map("url", c.baseUrl + "/pages/" + method + ".html?sn=" + c.session.sn
                + (polNo == null ? "" : "&polNo=" + polNo) + (receiptType == null ? "" : "&receiptType=" + receiptType)
                + (sAType == null ? "" : "&sAType=" + sAType));
    }
}
