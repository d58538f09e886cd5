/*
 * Stand-in for the app's server: claim reports and claim queries (claim/task), and the card
 * activation of the card screens (queryCardInfo, submitProposal), answered from the Store (see
 * StandInServer). A reported claim is stored and the later queries show it.
 */
package com.eldevan.ebz.backend;

import static com.eldevan.ebz.backend.UserApi.map;
import static com.eldevan.ebz.backend.UserApi.str;

import com.eldevan.ebz.backend.StandInServer.Call;
import com.eldevan.ebz.backend.StandInServer.Fail;
import com.eldevan.ebz.backend.StandInServer.Handler;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClaimApi {

    static final String Q = "mobile/claim/claimQuery.do?method=";
    static final String CARD = "mobile/card/cardActivate.do?method=";
    /** The claim file types (CodeTable's CLAIM_FILE_UPLOAD_TYPE codes). */
    static final String[][] FILE_TYPES = {{"3001", "业务单证及审批资料"}, {"3002", "身份、关系证明及存折首页复印件"},
        {"3003", "保险事故证明"}, {"3004", "医疗费用收据"}, {"3050", "批次理赔资料"}};

    private ClaimApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("mobile/claimReport/claimReport.do?method=submitClaimReport", ClaimApi::submit);
        r.put("mobile/claimReport/fileUpload.do?method=queryFileType", c -> {
            List<Object> types = new ArrayList<Object>();
            for (String[] t : FILE_TYPES) {
                types.add(map("code", t[0], "name", t[1]));
            }
            return map("fileTypeList", types);
        });
        r.put(Q + "queryClaimListByPerson", c -> {
            String name = c.need("opsnName");
            String birth = c.need("opsnBirthDate");
            String sex = str(c.str("opsnSex"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> cl : visible(c)) {
                if (name.equals(cl.get("opsnName")) && birth.equals(cl.get("opsnBirthDate"))
                        && (sex.isEmpty() || sex.equals(cl.get("opsnSex")))) {
                    out.add(detail(cl));
                }
            }
            return map("claimList", out);
        });
        r.put(Q + "queryClaimListByOpsn", ClaimApi::byOpsn);
        r.put(Q + "queryClaimServeList", c -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> cl : visible(c)) {
                out.add(detail(cl)); // the list screen's detail reads the claim from this row
            }
            return map("claimList", out);
        });
        r.put(Q + "queryClaimListByServeNo", c -> {
            String serveNo = c.need("claimServeNo");
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> cl : visible(c)) {
                if (serveNo.equals(cl.get("claimServeNo"))) {
                    out.add(detail(cl));
                }
            }
            if (out.isEmpty()) {
                throw new Fail("ERR-CLAIM-NOT-EXIST", "未查询到该报案号的案件：" + serveNo);
            }
            return map("claimList", out);
        });
        r.put(Q + "queryClaimInfo", c -> {
            // Flag 0 is the lookup before login: any claim, found by its number and its injured person's name.
            boolean guest = "0".equals(c.str("flag"));
            Map<String, Object> cl = claim(c, guest ? c.store.claims : visible(c));
            String name = guest ? c.need("opsnName") : str(c.str("opsnName"));
            if (!name.isEmpty() && !name.equals(cl.get("opsnName"))) {
                throw new Fail("ERR-CLAIM-NOT-EXIST", "出险人与案件不符");
            }
            if (guest) {
                // the claim found is open to this session's further queries (its path, result)
                c.session.steps.put("claim:" + cl.get("claimNo"), Boolean.TRUE);
            }
            return info(cl, c.session.user != null);
        });
        r.put(Q + "queryClaimDetail", c -> map("policyList", PolicyApi.copy(Store.records(claim(c), "policyList"))));
        r.put(Q + "queryClaimPath", c -> map("pathList", PolicyApi.copy(Store.records(claim(c), "pathList"))));
        r.put(Q + "queryClaimSummary", c -> {
            Map<String, Object> cl = claim(c);
            return map("reportNo", cl.get("claimServeNo"), "insuredName", cl.get("opsnName"),
                    "insuredBirthDate", cl.get("opsnBirthDate"), "procStat", cl.get("procStat"),
                    "compensationSum", str((String) cl.get("compensationSum")), "refuseFlag", str((String) cl.get("refuseFlag")),
                    "refuseReason", str((String) cl.get("refuseReason")));
        });

        r.put(CARD + "queryCardInfo", c -> {
            Map<String, Object> card = card(c);
            Map<String, Object> out = new LinkedHashMap<String, Object>(card);
            out.remove("password");
            out.remove("state");
            LocalDate from = LocalDate.now().plusDays(1);
            out.put("effectiveDateRange", from + "," + from.plusDays(29));
            out.put("effectiveDate", from.toString());
            out.put("expireDate", from.plusYears(1).minusDays(1).toString());
            return out;
        });
        r.put(CARD + "submitProposal", ClaimApi::activate);
    }

    // ---- claims

    /** The claims the user reported, and those of the people of the user's policies or the user. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> visible(Call c) {
        Map<String, Object> u = c.user();
        String ownId = (String) Store.fiveElements(u).get("idNo");
        List<Map<String, Object>> mine = c.store.boundPolicies((String) u.get("ecNo"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cl : c.store.claims) {
            String idNo = (String) cl.get("opsnIdNo");
            boolean seen = u.get("ecNo").equals(cl.get("ecNo")) || (idNo != null && idNo.equalsIgnoreCase(ownId));
            for (Map<String, Object> p : mine) {
                seen |= Store.concerns(p, idNo);
            }
            if (seen) {
                out.add(cl);
            }
        }
        return out;
    }

    static Map<String, Object> claim(Call c) {
        boolean found = c.session.user == null && c.session.steps.containsKey("claim:" + c.str("claimNo"));
        return claim(c, found ? c.store.claims : visible(c));
    }

    static Map<String, Object> claim(Call c, List<Map<String, Object>> among) {
        String no = c.need("claimNo");
        for (Map<String, Object> cl : among) {
            if (no.equals(cl.get("claimNo"))) {
                return cl;
            }
        }
        throw new Fail("ERR-CLAIM-NOT-EXIST", "案件不存在：" + no);
    }

    static final String[] DETAIL = {"claimNo", "claimServeNo", "opsnName", "opsnSex", "opsnBirthDate", "opsnIdType",
        "opsnIdNo", "occurTime", "occurPlace", "occurCourse", "occurResultCode", "occur1clsCode", "rpterName", "rpterSex",
        "rpterMobile", "rpterRtOpsn", "acceptBranchNo", "reportDate", "procStat"};

    static Map<String, Object> detail(Map<String, Object> cl) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String k : DETAIL) {
            d.put(k, str((String) cl.get(k)));
        }
        return d;
    }

    /** A claim as the info screens show it, with the operations its state allows. */
    static Map<String, Object> info(Map<String, Object> cl, boolean loggedIn) {
        String stat = (String) cl.get("procStat");
        List<Object> ops = new ArrayList<Object>();
        ops.add(map("code", "path", "resupplyNo", "", "updFlag", ""));
        if (("N".equals(stat) || "O".equals(stat)) && loggedIn) { // the upload needs the user's session
            ops.add(map("code", "upload", "resupplyNo", "", "updFlag", "1"));
        }
        if ("E".equals(stat) || "C".equals(stat)) {
            ops.add(map("code", "result", "resupplyNo", "", "updFlag", ""));
        }
        return map("claimNo", cl.get("claimNo"), "reportDate", cl.get("reportDate"), "accidentDate", cl.get("occurTime"),
                "accidentLocation", str((String) cl.get("occurPlace")), "claimStatus", stat,
                "payAmount", str((String) cl.get("compensationSum")), "personName", cl.get("opsnName"), "operations", ops);
    }

    static Map<String, Object> byOpsn(Call c) {
        String name = c.need("opsnName");
        String idNo = c.need("opsnIdNo");
        String start = str(c.str("startDate"));
        String end = str(c.str("endDate"));
        if (!start.isEmpty() && !end.isEmpty() && start.compareTo(end) > 0) {
            throw new Fail("ERR-PARAM", "起始日期不能晚于终止日期");
        }
        int max = c.num("queryCount", Integer.MAX_VALUE);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> cl : visible(c)) {
            String date = (String) cl.get("reportDate");
            if (name.equals(cl.get("opsnName")) && idNo.equalsIgnoreCase((String) cl.get("opsnIdNo"))
                    && (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)
                    && out.size() < max) {
                out.add(info(cl, true));
            }
        }
        return map("claimList", out);
    }

    /** Stores the report as a new claim under the policies of the injured person. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> submit(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> cl = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"rpterName", "rpterIdNo", "rpterMobile", "opsnName", "opsnIdNo", "opsnBirthDate",
            "occurTime", "occur1clsCode", "occurResultCode"}) {
            cl.put(k, c.need(k));
        }
        if (!((String) cl.get("rpterMobile")).matches("1\\d{10}")) {
            throw new Fail("ERR-PARAM", "报案人手机号格式错误");
        }
        if (((String) cl.get("occurTime")).compareTo(UserApi.today()) > 0) {
            throw new Fail("ERR-PARAM", "出险日期不能晚于今天");
        }
        for (String k : new String[] {"rpterSex", "rpterIdType", "rpterBirthDate", "rpterRtOpsn", "relationMethod", "rpterTel",
            "rpterEmail", "opsnSex", "opsnIdType", "occurPlace", "occurCourse", "applyAmount", "accFlag", "provinceCode",
            "cityCode", "bankCode", "accName", "accNo"}) {
            cl.put(k, str(c.str(k)));
        }
        if ("T".equals(cl.get("accFlag"))) {
            c.need("bankCode");
            c.need("accName");
            if (!c.need("accNo").replace(" ", "").matches("\\d{10,25}")) {
                throw new Fail("ERR-BANK-ACCOUNT", "银行账号格式错误");
            }
        }
        List<Map<String, Object>> pols = c.store.policiesOfPerson((String) cl.get("opsnIdNo"));
        if (pols.isEmpty()) {
            throw new Fail("ERR-CLAIM-NO-POLICY", "出险人名下没有有效保单");
        }
        List<Object> policyList = new ArrayList<Object>();
        for (Map<String, Object> p : pols) {
            List<Object> bnfs = new ArrayList<Object>();
            Object ipsn = p.get("ipsnInfos");
            for (Map<String, Object> i : ipsn == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) ipsn) {
                if (((String) cl.get("opsnIdNo")).equalsIgnoreCase((String) i.get("idNo")) && i.get("beneficiarys") != null) {
                    for (Map<String, Object> b : (List<Map<String, Object>>) i.get("beneficiarys")) {
                        bnfs.add(map("name", b.get("name"), "quantum", ""));
                    }
                }
            }
            policyList.add(map("contractNo", p.get("polNo"), "policyCode", p.get("polCode"), "contractProcCode", "N",
                    "paymentBenefit", "", "claimBenefit", "", "dividendInterest", "", "survivalBenefit", "",
                    "prepaidPremium", "", "refundPremium", "", "overduePremium", "", "loanPrincipalInterest", "",
                    "survivalOrDividend", "", "checkFlag", "N", "beneficiaries", bnfs));
        }
        String id = c.store.newId();
        cl.put("claimNo", "C" + id);
        cl.put("ecNo", u.get("ecNo"));
        cl.put("reportDate", UserApi.today());
        cl.put("procStat", "N");
        cl.put("acceptBranchNo", str((String) pols.get(0).get("branchNo")));
        // The claim service number has 18 characters (ClaimServeActivity's check): branch, report date, sequence.
        cl.put("claimServeNo", cl.get("acceptBranchNo") + UserApi.today().replace("-", "")
                + String.format("%04d", Integer.parseInt(id) % 10000));
        cl.put("policyList", policyList);
        List<Object> path = new ArrayList<Object>();
        path.add(map("procStatusCode", "R", "procDate", UserApi.today()));
        cl.put("pathList", path);
        c.store.claims.add(cl);
        return map("claimNo", cl.get("claimNo"), "claimServeNo", cl.get("claimServeNo"), "reportDate", cl.get("reportDate"));
    }

    // ---- cards

    static Map<String, Object> card(Call c) {
        String no = c.need("cardNo");
        String pwd = c.need("password");
        for (Map<String, Object> card : c.store.cards) {
            if (no.equals(card.get("cardNo"))) {
                if (!pwd.equals(card.get("password"))) {
                    throw new Fail("ERR-CARD-PASSWORD", "卡号或密码错误");
                }
                if ("1".equals(card.get("state"))) {
                    throw new Fail("ERR-CARD-ACTIVATED", "该卡已激活");
                }
                return card;
            }
        }
        throw new Fail("ERR-CARD-PASSWORD", "卡号或密码错误");
    }

    /** Checks the proposal against the card's rules, stores it and marks the card activated. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> activate(Call c) {
        Map<String, Object> card = card(c);
        LocalDate from = LocalDate.now().plusDays(1);
        String eff = c.need("effectiveDate");
        try {
            LocalDate d = LocalDate.parse(eff);
            if (d.isBefore(from) || d.isAfter(from.plusDays(29))) {
                throw new Fail("ERR-PARAM", "生效日期不在可选范围内");
            }
        } catch (java.time.format.DateTimeParseException e) {
            throw new Fail("ERR-PARAM", "生效日期格式错误");
        }
        Map<String, Object> applicant = c.map("applicant");
        person(applicant, "投保人", (Map<String, Object>) card.get("minHolderAge"), (Map<String, Object>) card.get("maxHolderAge"));
        List<Object> insureds = c.list("insuredList");
        int max = Integer.parseInt((String) card.get("maxInsuredCount"));
        if (insureds.isEmpty() || insureds.size() > max) {
            throw new Fail("ERR-PARAM", "被保人数量应为1至" + max + "人");
        }
        for (Object i : insureds) {
            person(i instanceof Map ? (Map<String, Object>) i : new LinkedHashMap<String, Object>(), "被保人",
                    (Map<String, Object>) card.get("minInsuredAge"), (Map<String, Object>) card.get("maxInsuredAge"));
        }
        Map<String, Object> proposal = map("proposalNo", "T" + c.store.newId(), "cardNo", card.get("cardNo"),
                "cardName", card.get("cardName"), "effectiveDate", eff, "beneficiaryType", str(c.str("beneficiaryType")),
                "applicant", applicant, "insuredList", insureds, "recipient", c.map("recipient"),
                "ecNo", c.session.user == null ? "" : c.session.user.get("ecNo"), "date", UserApi.today());
        c.store.proposals.add(proposal);
        card.put("state", "1");
        return map("proposalNo", proposal.get("proposalNo"), "cardNo", card.get("cardNo"), "effectiveDate", eff);
    }

    /** A person of the proposal: name and ID number given, age (Y: years) within the card's range. */
    static void person(Map<String, Object> p, String role, Map<String, Object> min, Map<String, Object> max) {
        if (str((String) p.get("name")).isEmpty() || str((String) p.get("idNo")).isEmpty()) {
            throw new Fail("ERR-PARAM", role + "姓名和证件号码不能为空");
        }
        int years;
        try {
            years = Period.between(LocalDate.parse((String) p.get("birthday")), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            throw new Fail("ERR-PARAM", role + "出生日期格式错误");
        }
        if (min != null && "Y".equals(min.get("type")) && years < Integer.parseInt((String) min.get("ageNum"))
                || max != null && "Y".equals(max.get("type")) && years > Integer.parseInt((String) max.get("ageNum"))) {
            throw new Fail("ERR-PARAM", role + "年龄不符合投保要求");
        }
    }
}
