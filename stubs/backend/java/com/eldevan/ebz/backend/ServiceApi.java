/*
 * Stand-in for the app's server: banks and bank accounts, service centres, knowledge, special
 * services, sales persons, sharing, the no-login policy calls, claim uploads, and the wallet and
 * lottery calls, answered from the Store (see StandInServer). The wallet's payment side is a
 * payment service that is not rebuilt: it answers that paying is not available.
 */
package com.eldevan.ebz.backend;

import static com.eldevan.ebz.backend.UserApi.map;
import static com.eldevan.ebz.backend.UserApi.str;

import com.eldevan.ebz.backend.StandInServer.Call;
import com.eldevan.ebz.backend.StandInServer.Fail;
import com.eldevan.ebz.backend.StandInServer.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a path-keyed handler map: each handler takes a Call and either returns the answer as a map
 * (null where it has nothing to answer) or throws Fail with an error code and message. Handlers
 * read and change the shared Store (banks, bank accounts, news, sales persons, claims, users) and
 * the caller's session, so an account added, bound or edited here is what later calls see. The
 * no-login calls need a set order: queryNewPolicyBase or getNewSmsMsg checks the holder's name and
 * id number against the policy and records that policy in the session's steps under
 * "noLoginPolicy". noLoginSmsValidate refuses to run without that step and without a right SMS
 * code; it then puts an account-less user with an empty ecNo and the holder's five elements into
 * the session. The wallet's charge and sign calls always end in Fail, after first looking up the
 * session's user.
 */
final class ServiceApi {

    static final String BANK = "mobile/business/bank.do?method=";
    static final String SALE = "mobile/business/salePersonAction.do?method=";
    static final String UPLOAD = "mobile/claimReport/fileUpload.do?method=uploadClaimFileStep2";

    private ServiceApi() {
    }

    /** The paths whose body is a file's bytes, not the JSON envelope. */
    static boolean takesBytes(String key) {
        return key.equals(UPLOAD);
    }

    static void register(Map<String, Handler> r) {
        r.put("mobile/common/bank.do?method=queryBankList", c -> map("bankList", banks(c, null)));
        r.put(BANK + "querySelectBankList", c -> map("bankList", banks(c, "select")));
        r.put(BANK + "queryBestPayBankList", c -> map("bankList", banks(c, "bestPay")));
        r.put(BANK + "queryIntermediateBankList", c -> map("cardList", banks(c, "intermediate"), "payList", banks(c, "bestPay")));
        r.put(BANK + "queryBankInfo", ServiceApi::bankInfo);
        r.put(BANK + "addBankInfo", ServiceApi::addBankInfo);
        r.put(BANK + "editBankInfo", ServiceApi::editBankInfo);
        r.put(BANK + "removeBankInfo", c -> {
            c.store.bankAccounts.remove(bankAccount(c, c.need("id")));
            return null;
        });
        r.put("mobile/business/userinfo.do?method=checkVerifyBankCardCertAppl", ServiceApi::verifyBankCard);

        r.put("mobile/infoQuery.do?method=queryServCenterByAreaCode", ServiceApi::serviceCenters);
        r.put("mobile/knowledge.do?method=getCategories", c -> map("list", PolicyApi.copy(c.store.knowledgeCategories)));
        r.put("mobile/knowledge.do?method=getList", ServiceApi::knowledge);
        r.put("news.txt", ServiceApi::news);
        r.put("news1.txt", c -> {
            String id = c.need("id");
            for (Map<String, Object> n : c.store.news) {
                if (id.equals(n.get("id"))) {
                    return map(StandInServer.RAW, "<html><head><meta charset=\"utf-8\"></head><body><h3>" + n.get("title")
                            + "</h3>" + n.get("content") + "</body></html>");
                }
            }
            throw new Fail("ERR-NEWS-NOT-EXIST", "新闻不存在：" + id);
        });
        r.put("mobile/querySpecialService.do?method=getServiceList", c -> {
            // a service page of the stand-in is named by its path under the base URL
            List<Object> out = PolicyApi.copy(c.store.services);
            for (Object o : out) {
                @SuppressWarnings("unchecked")
                Map<String, Object> sv = (Map<String, Object>) o;
                String url = str((String) sv.get("proxyInternetUrl"));
                sv.put("proxyInternetUrl", url.isEmpty() || url.contains("://") ? url : c.baseUrl + "/" + url);
            }
            return map("services", out);
        });
        r.put("mobile/querySpecialService.do?method=updateCStatistics", c -> {
            c.store.statistics.add(map("characteristicTitle", c.need("characteristicTitle"),
                    "characteristicUrl", str(c.str("characteristicUrl")), "date", UserApi.today()));
            return null;
        });
        r.put("mobile/business/specialService.do?method=getSnInfo", c -> {
            Map<String, Object> u = c.user();
            return map("sn", c.session.sn, "ecNo", u.get("ecNo"), "mobile", u.get("mobile"));
        });

        r.put(SALE + "queryPersonInfo", c -> {
            c.user();
            return map("QueryPersonInfoResult", salePerson(c, c.need("pid")));
        });
        r.put(SALE + "queryBindingPersonInfo", c -> {
            Object pid = c.user().get("salePersonPid");
            if (pid == null) {
                throw new Fail("ERR-NO-BINDING", "您还没有绑定服务人员");
            }
            return map("QueryPersonInfoResult", salePerson(c, (String) pid));
        });
        r.put(SALE + "querySalePersonByUserId", c -> {
            Map<String, Object> u = c.user();
            Object pid = u.get("refereePid"); // the referee (bindTeller); salePersonPid is the service manager
            if (pid == null) {
                throw new Fail("ERR-NO-RESULT-FIND", "您还没有推荐人");
            }
            Map<String, Object> p = salePerson(c, (String) pid);
            String type = str((String) u.get("refereesType"));
            return map("salestype", type.isEmpty() ? "01" : type, "promotioncodeothers", p.get("pid"),
                    "eShopUrl", str((String) p.get("eShopUrl")));
        });
        r.put(SALE + "addBindingPersonInfo", c -> {
            Map<String, Object> p = salePerson(c, c.need("pid"));
            c.user().put("salePersonPid", p.get("pid"));
            return map("QueryPersonInfoResult", p);
        });
        r.put(SALE + "queryRecommendPerson", ServiceApi::recommendPerson);
        r.put("mobile/business/shareAction.do?method=addShareRecord", c -> {
            c.store.shareRecords.add(map("ecNo", c.user().get("ecNo"), "content", str(c.str("content")),
                    "url", c.need("url"), "channelType", str(c.str("channelType")), "isSuccess", str(c.str("isSuccess"))));
            return null;
        });

        r.put("mobile/noLogin.do?method=noLoginEShopList", ServiceApi::eShops);
        r.put("mobile/noLogin.do?method=queryNewPolicyBase", ServiceApi::noLoginPolicy);
        r.put("mobile/noLogin.do?method=getNewSmsMsg", ServiceApi::noLoginCode);
        r.put("mobile/noLogin.do?method=noLoginSmsValidate", ServiceApi::noLoginValidate);
        r.put("mobile/noLogin.do?method=shareUrl", c -> map("url", c.baseUrl + "/pages/shareUrl.html"));

        r.put("mobile/business/personalClaim.do?method=checkLogin", c -> map("ecNo", c.user().get("ecNo"), "isLogin", "1"));
        r.put("mobile/business/personalClaim.do?method=selfClaimUpload", c -> {
            // the end of an upload: the user's open claim (idxvalue, its number) got pageNums pages
            Map<String, Object> claim = openClaim(c, c.need("idxvalue"));
            if (!c.need("pageNums").matches("[1-9]\\d{0,2}")) {
                throw new Fail("ERR-PARAM", "上传页数错误：" + c.str("pageNums"));
            }
            claim.put("pageNums", c.str("pageNums"));
            return map("url", c.baseUrl + "/pages/selfClaimUpload.html?sn=" + c.session.sn + "&areaId=" + str(c.str("areaId")));
        });
        r.put(UPLOAD, ServiceApi::uploadClaimFile);

        r.put("mobile/business/purseAction.do?method=queryPurse", ServiceApi::purse);
        r.put("mobile/business/purseAction.do?method=queryFirstLoginForPurse",
                c -> map("purseStatue", "1".equals(c.user().get("purseStatue")) ? "1" : "0"));
        r.put("mobile/business/purseAction.do?method=updatePurseStatus", c -> {
            c.user().put("purseStatue", "1");
            return purse(c);
        });
        r.put("mobile/business/purseAction.do?method=getLoginSign", ServiceApi::noPayment);
        r.put("mobile/business/payment.do?method=queryPurseChargeInfo", ServiceApi::noPayment);
        r.put("mobile/business/payment.do?method=queryChargeResult", c -> {
            c.user();
            throw new Fail("ERR-CHARGE-NOT-EXIST", "未查询到缴费记录：" + c.need("chargeNo"));
        });
        r.put("mobile/business/policyMtn.do?method=queryPreserveLottery", c -> new LinkedHashMap<String, Object>(lottery(c)));
        r.put("mobile/business/policyMtn.do?method=updatePreserveLottery", c -> {
            Map<String, Object> l = lottery(c);
            String n = c.need("withNumber");
            if (!n.matches("\\d+")) {
                throw new Fail("ERR-PARAM", "抽奖次数错误");
            }
            l.put("with_number", n);
            return new LinkedHashMap<String, Object>(l);
        });
    }

    // ---- banks

    static List<Object> banks(Call c, String flag) {
        String branchNo = str(c.str("branchNo"));
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> b : c.store.banks) {
            boolean listed = flag == null || "1".equals(b.get(flag));
            boolean branch = branchNo.isEmpty() || b.get("branchNo") == null || branchNo.equals(b.get("branchNo"));
            if (listed && branch) {
                out.add(new LinkedHashMap<String, Object>(b));
            }
        }
        return out;
    }

    static Map<String, Object> bankInfo(Call c) {
        Map<String, Object> u = c.user();
        if (c.str("polNo") != null && !c.str("polNo").isEmpty()) {
            PolicyApi.own(c);
        }
        Map<String, Object> d = PolicyApi.bankPart(c);
        return map("bankList", d.get("bankAccountList"), "provinceAndCity",
                str((String) u.get("province")) + "&" + str((String) u.get("city")));
    }

    static Map<String, Object> bankAccount(Call c, String id) {
        Map<String, Object> u = c.user();
        for (Map<String, Object> a : c.store.bankAccounts) {
            if (id.equals(a.get("id")) && u.get("ecNo").equals(a.get("ecNo"))) {
                return a;
            }
        }
        throw new Fail("ERR-BANK-NOT-EXIST", "银行账户不存在");
    }

    /** Adds the account, or updates the user's account of that number. */
    static Map<String, Object> addBankInfo(Call c) {
        Map<String, Object> u = c.user();
        String accountNo = c.need("accountNo").replace(" ", "");
        if (!accountNo.matches("\\d{10,25}")) {
            throw new Fail("ERR-BANK-ACCOUNT", "银行账号格式错误");
        }
        String bankCode = c.need("bankCode");
        boolean known = false;
        for (Map<String, Object> b : c.store.banks) {
            known |= bankCode.equals(b.get("code"));
        }
        if (!known) {
            throw new Fail("ERR-BANK-CODE", "不支持的银行：" + bankCode);
        }
        Map<String, Object> a = null;
        for (Map<String, Object> o : c.store.bankAccounts) {
            if (accountNo.equals(o.get("accountNo")) && u.get("ecNo").equals(o.get("ecNo"))) {
                a = o;
            }
        }
        if (a == null) {
            a = map("id", c.store.newId(), "ecNo", u.get("ecNo"));
            c.store.bankAccounts.add(a);
        }
        a.put("accountNo", accountNo);
        a.put("accountName", c.need("accountName"));
        a.put("bankCode", bankCode);
        a.put("bankName", str(c.str("bankName")));
        if (c.str("bankMobile") != null) {
            a.put("bankMobile", c.str("bankMobile"));
        }
        return new LinkedHashMap<String, Object>(a);
    }

    /** Changes one of the user's bank accounts, found by its id. */
    static Map<String, Object> editBankInfo(Call c) {
        Map<String, Object> u = c.user();
        String id = c.need("id");
        Map<String, Object> a = null;
        for (Map<String, Object> o : c.store.bankAccounts) {
            if (id.equals(String.valueOf(o.get("id"))) && u.get("ecNo").equals(o.get("ecNo"))) {
                a = o;
            }
        }
        if (a == null) {
            throw new Fail("ERR-BANK-ACCOUNT", "银行账户不存在");
        }
        String accountNo = c.need("accountNo").replace(" ", "");
        if (!accountNo.matches("\\d{10,25}")) {
            throw new Fail("ERR-BANK-ACCOUNT", "银行账号格式错误");
        }
        String bankCode = c.need("bankCode");
        boolean known = false;
        for (Map<String, Object> b : c.store.banks) {
            known |= bankCode.equals(b.get("code"));
        }
        if (!known) {
            throw new Fail("ERR-BANK-CODE", "不支持的银行：" + bankCode);
        }
        a.put("accountNo", accountNo);
        a.put("accountName", c.need("accountName"));
        a.put("bankCode", bankCode);
        a.put("bankName", str(c.str("bankName")));
        a.put("bankMobile", str(c.str("bankMobile")));
        a.put("isIdentification", str(c.str("isIdentification")));
        return new LinkedHashMap<String, Object>(a);
    }

    static Map<String, Object> verifyBankCard(Call c) {
        Map<String, Object> u = c.user();
        String bankMobile = c.need("bankMobile");
        if (!c.store.checkCode(bankMobile, c.str("mobileCode"))) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        if (!c.need("idNo").equalsIgnoreCase((String) Store.fiveElements(u).get("idNo"))
                || !c.need("accountName").equals(Store.fiveElements(u).get("name"))) {
            throw new Fail("ERR-BANK-CERT", "银行卡信息与您的身份信息不符");
        }
        Map<String, Object> a = addBankInfo(c);
        for (Map<String, Object> o : c.store.bankAccounts) {
            if (a.get("id").equals(o.get("id"))) {
                o.put("isIdentification", "1");
            }
        }
        u.put("identityAuth", "Y");
        SettingsApi.raiseLevel(u, PolicyApi.LOAN_LEVEL); // the middle level
        return a;
    }

    // ---- places, knowledge, persons

    static Map<String, Object> serviceCenters(Call c) {
        // an area code names its region by its digits before the trailing zeros (11000000 Beijing, 110108 its Haidian)
        String area = c.need("areaCode").replaceAll("0+$", "");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> s : c.store.serviceCenters) {
            String code = ((String) s.get("areaCode")).replaceAll("0+$", "");
            if (code.startsWith(area) || area.startsWith(code)) {
                out.add(new LinkedHashMap<String, Object>(s));
            }
        }
        return map("list", out);
    }

    static Map<String, Object> knowledge(Call c) {
        String cate = c.need("cateId");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> k : c.store.knowledge) {
            if (cate.equals(k.get("cateId"))) {
                out.add(new LinkedHashMap<String, Object>(k));
            }
        }
        if (out.isEmpty()) {
            boolean known = false;
            for (Map<String, Object> k : c.store.knowledgeCategories) {
                known |= cate.equals(k.get("id"));
            }
            if (!known) {
                throw new Fail("ERR-PARAM", "分类不存在：" + cate);
            }
        }
        return map("list", out);
    }

    /** Page pageNo (from 1) of pageSize news, newest first. */
    static Map<String, Object> news(Call c) {
        int size = c.num("pageSize", 10);
        int no = c.num("pageNo", 1);
        if (size < 1 || no < 1) {
            throw new Fail("ERR-PARAM", "分页参数错误");
        }
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(c.store.news);
        all.sort((a, b) -> ((String) b.get("newsDate")).compareTo((String) a.get("newsDate")));
        List<Object> out = new ArrayList<Object>();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
            Map<String, Object> n = all.get(i);
            out.add(map("id", n.get("id"), "title", n.get("title"), "newsDate", n.get("newsDate"),
                    "createTime", n.get("createTime")));
        }
        return map("list", out, "hasMore", String.valueOf(no * size < all.size()));
    }

    static Map<String, Object> salePerson(Call c, String pid) {
        for (Map<String, Object> p : c.store.salePersons) {
            if (pid.equals(p.get("pid"))) {
                Map<String, Object> r = new LinkedHashMap<String, Object>(p);
                r.put("success", true); // the sale-person tasks read it as a Boolean
                return r;
            }
        }
        throw new Fail("ERR-PERSON-NOT-EXIST", "服务人员不存在：" + pid);
    }

    /** The sales person of the user's first bound policy. */
    static Map<String, Object> recommendPerson(Call c) {
        Map<String, Object> u = c.user();
        for (Map<String, Object> p : c.store.boundPolicies((String) u.get("ecNo"))) {
            Object clerk = p.get("salesClerkNo");
            if (clerk != null) {
                return map("QueryPersonInfoResult", salePerson(c, (String) clerk));
            }
        }
        throw new Fail("ERR-PERSON-NOT-EXIST", "暂无可推荐的服务人员");
    }

    static Map<String, Object> eShops(Call c) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> p : c.store.salePersons) {
            out.add(map("saleName", p.get("name"), "salemobile", p.get("mobile"), "eShopUrl", p.get("eShopUrl")));
        }
        return map("polInfo", out);
    }

    // ---- the no-login policy calls: policy number and the holder's elements, then a code

    @SuppressWarnings("unchecked")
    static Map<String, Object> holderChecked(Call c) {
        Map<String, Object> p = c.store.policy(c.need("polNo"));
        if (p == null) {
            throw new Fail("ERR-POLICY-NOT-EXIST", "保单不存在");
        }
        Map<String, Object> h = (Map<String, Object>) p.get("holderInfo");
        if (!c.need("idNo").equalsIgnoreCase((String) h.get("idNo")) || !c.need("name").equals(h.get("name"))) {
            throw new Fail("ERR-FIVE-ELEMENTS", "投保人信息与保单不符");
        }
        c.session.steps.put("noLoginPolicy", p.get("polNo"));
        return p;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> noLoginPolicy(Call c) {
        Map<String, Object> p = holderChecked(c);
        Map<String, Object> h = (Map<String, Object>) p.get("holderInfo");
        Map<String, Object> base = (Map<String, Object>) ((Map<String, Object>) p.get("detail")).get("baseInfo");
        Map<String, Object> info = map("polNo", p.get("polNo"), "polName", p.get("polName"), "holderName", h.get("name"),
                "idNo", h.get("idNo"), "mobile", h.get("mobile"), "activeDate", p.get("effDate"),
                "branchNo", p.get("branchNo"), "cntrEFlag", p.get("cntrEFlag"), "faceAmount", base.get("faceAmount"),
                "paymentAmount", base.get("paymentAmount"), "pic1", "", "pic2", "");
        return map("polInfo", info);
    }

    /** The holder's checked policy as the code and check calls answer it: policyInfo (with holder) and fiveElements. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> noLoginInfo(Map<String, Object> p) {
        Map<String, Object> info = PolicyApi.summary(p, "");
        Map<String, Object> h = (Map<String, Object>) p.get("holderInfo");
        info.put("holder", h);
        info.put("activeDate", p.get("effDate"));
        info.put("polStatus", p.get("state"));
        Map<String, Object> five = map("name", h.get("name"), "idType", h.get("idType"), "idNo", h.get("idNo"),
                "gender", h.get("gender"), "birthday", h.get("birthday"));
        info.put("fiveElements", five);
        return map("policyInfo", info, "fiveElements", five);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> noLoginCode(Call c) {
        Map<String, Object> p = holderChecked(c);
        String mobile = (String) ((Map<String, Object>) p.get("holderInfo")).get("mobile");
        if (!mobile.equals(c.need("mobile"))) {
            throw new Fail("ERR-MOBILE", "手机号与保单预留手机号不符");
        }
        c.store.issueCode(mobile);
        return noLoginInfo(p);
    }

    /** A right code opens a session for the checked holder alone (no account): the policy's own calls then answer. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> noLoginValidate(Call c) {
        Object polNo = c.session.steps.get("noLoginPolicy");
        if (polNo == null) {
            throw new Fail("ERR-PARAM", "请先查询保单");
        }
        if (!c.store.checkCode(c.need("mobile"), c.str("mobileCode"))) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        return noLoginSession(c, null);
    }

    /** The session of the checked policy's holder (no account); a given mobile must be the holder's. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> noLoginSession(Call c, String mobile) {
        Object polNo = c.session.steps.get("noLoginPolicy");
        if (polNo == null) {
            throw new Fail("ERR-PARAM", "请先查询保单");
        }
        Map<String, Object> answer = noLoginInfo(c.store.policy((String) polNo));
        Map<String, Object> h = (Map<String, Object>) ((Map<String, Object>) answer.get("policyInfo")).get("holder");
        if (mobile != null && !mobile.equals(h.get("mobile"))) {
            throw new Fail("ERR-MOBILE", "手机号与保单预留手机号不符");
        }
        Object servicePassword = null; // the holder's user's, which authorize compares as for a logged-in user
        for (Map<String, Object> o : c.store.users) {
            if (str((String) h.get("idNo")).equalsIgnoreCase((String) Store.fiveElements(o).get("idNo"))) {
                servicePassword = o.get("servicePassword");
                break;
            }
        }
        c.session.user = map("ecNo", "", "mobile", h.get("mobile"), "fiveElements", answer.get("fiveElements"),
                "servicePassword", servicePassword);
        return answer;
    }

    // ---- claims, wallet, lottery

    static Map<String, Object> uploadClaimFile(Call c) {
        Map<String, Object> u = c.user();
        String name = c.query.get("fileName");
        String claimNo = str(c.query.get("claimNo"));
        String type = str(c.query.get("fileTypeCode"));
        if (name == null || name.isEmpty() || c.body.length == 0) {
            throw new Fail("ERR-PARAM", "上传文件为空");
        }
        if (java.util.Arrays.stream(ClaimApi.FILE_TYPES).noneMatch(t -> t[0].equals(type))) {
            throw new Fail("ERR-PARAM", "请选择理赔资料类型");
        }
        Map<String, Object> claim = openClaim(c, claimNo);
        Map<String, Object> file = map("fileName", name, "claimNo", claimNo, "fileTypeCode", type,
                "size", String.valueOf(c.body.length), "ecNo", u.get("ecNo"), "date", UserApi.today());
        Store.records(u, "claimFiles").add(file);
        Store.records(claim, "files").add(file);
        return new LinkedHashMap<String, Object>(file);
    }

    /** The claim must be one of the user's and still open to documents (the upload operation's states). */
    static Map<String, Object> openClaim(Call c, String claimNo) {
        Map<String, Object> claim = null;
        for (Map<String, Object> cl : ClaimApi.visible(c)) {
            claim = claimNo.equals(cl.get("claimNo")) ? cl : claim;
        }
        if (claim == null) {
            throw new Fail("ERR-CLAIM-NOT-EXIST", "案件不存在：" + claimNo);
        }
        if (!"N".equals(claim.get("procStat")) && !"O".equals(claim.get("procStat"))) {
            throw new Fail("ERR-CLAIM-STATE", "该案件当前不能上传资料");
        }
        return claim;
    }

    static Map<String, Object> purse(Call c) {
        Map<String, Object> u = c.user();
        return map("isExist", "1".equals(u.get("purseStatue")) ? "1" : "0", "purseStatue", str((String) u.get("purseStatue")),
                "mobile_no", u.get("mobile"), "identityAuth", u.get("identityAuth"), "userLevel", u.get("userLevel"));
    }

    static Map<String, Object> noPayment(Call c) {
        c.user();
        throw new Fail("ERR-PAY-UNAVAILABLE", "支付服务暂不可用");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> lottery(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> l = (Map<String, Object>) u.get("lottery");
        if (l == null) {
            l = map("id", u.get("ecNo"), "ecno", u.get("ecNo"), "branch_no", str(c.str("branchNo")),
                    "branchPo", new ArrayList<Object>(), "with_number", "0", "no_with_number", "1",
                    "lottery_url", c.baseUrl + "/pages/lottery.html", "pic_url", "");
            u.put("lottery", l);
        }
        return l;
    }
}
