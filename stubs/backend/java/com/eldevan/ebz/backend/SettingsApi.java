/*
 * Stand-in for the app's server: the user settings calls of userInfo.do (changing the mobile,
 * identity authentication, account information), feedback, binding a teller, the service-password
 * check, the service robot of the main version (robotService.do, answered from the knowledge
 * entries as the hybrid robot is) and the address list of the service points (oneAddn.do),
 * answered from the Store (see StandInServer).
 */
package com.eldevan.ebz.backend;

import static com.eldevan.ebz.backend.UserApi.map;
import static com.eldevan.ebz.backend.UserApi.str;

import com.eldevan.ebz.backend.StandInServer.Call;
import com.eldevan.ebz.backend.StandInServer.Fail;
import com.eldevan.ebz.backend.StandInServer.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SettingsApi {

    static final String U = "mobile/business/userInfo.do?method=";
    static final String ROBOT = "mobile/robot/robotService.do?method=";

    /** The labels of the app's group ID types and genders (CodeTable's JTIDTYPE, JTGENDER) and their codes. */
    static final String[] JT_ID_TYPES = {"身份证", "01", "居民户口薄", "02", "驾驶证", "03", "军官证", "04", "士兵证", "05",
        "中国因公护照", "07", "中国因私护照", "08", "港澳通行证", "10", "外国护照", "11", "在华居住证", "14", "其他个人证件", "15",
        "台湾居民来往大陆通行证", "16", "香港身份证", "17"};
    static final String[] JT_GENDERS = {"男", "1", "女", "2"};

    private SettingsApi() {
    }

    /** The code of a label of the table; a value that is no label (a code already) as it is. */
    static String code(String[] table, String value) {
        for (int i = 0; i < table.length; i += 2) {
            if (table[i].equals(value)) {
                return table[i + 1];
            }
        }
        return value;
    }

    static void register(Map<String, Handler> r) {
        r.put(U + "sendOldMobileCode", c -> {
            Map<String, Object> u = c.user();
            if (!c.need("mobile").equals(u.get("mobile"))) {
                throw new Fail("ERR-MOBILE", "手机号与账户绑定的手机号不符");
            }
            c.store.issueCode(c.str("mobile"));
            c.session.steps.remove("oldMobileChecked");
            return map("mobile", UserApi.mask(c.str("mobile")));
        });
        r.put(U + "checkOldMobileCode", c -> {
            Map<String, Object> u = c.user();
            if (!c.store.checkCode((String) u.get("mobile"), c.need("verifyCode"))) {
                throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
            }
            c.session.steps.put("oldMobileChecked", u.get("mobile"));
            return null;
        });
        r.put(U + "sendNewMobileCode", c -> {
            Map<String, Object> u = c.user();
            String mobile = c.need("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail("ERR-PARAM", "手机号格式错误");
            }
            if (mobile.equals(u.get("mobile"))) {
                throw new Fail("ERR-MOBILE", "新手机号不能与原手机号相同");
            }
            if (c.store.userBy("mobile", mobile) != null) {
                throw new Fail("ERR-MOBILE-EXIST", "该手机号已被其他账户绑定");
            }
            c.store.issueCode(mobile);
            c.session.steps.put("newMobile", mobile);
            c.session.steps.remove("newMobileChecked");
            return map("mobile", UserApi.mask(mobile));
        });
        r.put(U + "checkNewMobileCode", c -> {
            c.user();
            Object mobile = c.session.steps.get("newMobile");
            if (mobile == null) {
                throw new Fail("ERR-PARAM", "请先获取新手机号的验证码");
            }
            if (!c.store.checkCode((String) mobile, c.need("verifyCode"))) {
                throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
            }
            c.session.steps.put("newMobileChecked", mobile);
            return null;
        });
        r.put(U + "modifyMobile", c -> {
            Map<String, Object> u = c.user();
            String oldMobile = c.need("oldMobile");
            String newMobile = c.need("newMobile");
            if (!oldMobile.equals(c.session.steps.get("oldMobileChecked")) || !oldMobile.equals(u.get("mobile"))) {
                throw new Fail("ERR-VERIFYCODE", "请先验证原手机号");
            }
            if (!newMobile.equals(c.session.steps.get("newMobileChecked"))) {
                throw new Fail("ERR-VERIFYCODE", "请先验证新手机号");
            }
            u.put("mobile", newMobile);
            c.session.steps.remove("oldMobileChecked");
            c.session.steps.remove("newMobileChecked");
            c.session.steps.remove("newMobile");
            return map("mobile", newMobile);
        });
        r.put(U + "sendIdentityCode", c -> {
            c.user();
            String mobile = c.need("mobile");
            // TestCodeIdentityActivity sends the labels it shows: they are kept as the codes the users' elements hold
            Map<String, Object> five = map("name", c.need("name"), "idType", code(JT_ID_TYPES, c.need("idType")),
                    "idNo", c.need("idNo"), "gender", code(JT_GENDERS, str(c.str("gender"))), "birthday", str(c.str("birthDate")));
            if (!holderOrInsured(c, (String) five.get("idNo"), (String) five.get("name"), mobile)) {
                throw new Fail("ERR-FIVE-ELEMENTS", "未找到与您的身份信息和手机号相符的保单");
            }
            c.store.issueCode(mobile);
            c.session.steps.put("identityMobile", mobile);
            c.session.steps.put("identity", five);
            return map("mobile", UserApi.mask(mobile));
        });
        r.put(U + "identityAuth", SettingsApi::identityAuth);
        r.put(U + "identityAuthMiddle", c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> f = Store.fiveElements(u);
            if (!holderOrInsured(c, (String) f.get("idNo"), (String) f.get("name"), null)) {
                throw new Fail("ERR-IDENTITY-AUTH", "未找到与您的身份信息相符的保单，无法完成认证");
            }
            u.put("identityAuth", "Y");
            raiseLevel(u, 4); // the middle tier
            return map("identityAuth", "Y", "userLevel", u.get("userLevel"));
        });
        r.put(U + "queryAccountInfo", c -> {
            Map<String, Object> u = c.user();
            Map<String, Object> f = Store.fiveElements(u);
            return map("userName", u.get("username"), "name", str((String) f.get("name")), "mobile", UserApi.mask((String) u.get("mobile")),
                    "email", str((String) u.get("email")), "identityAuth", str((String) u.get("identityAuth")),
                    "userLevel", str((String) u.get("userLevel")),
                    "policyCount", String.valueOf(c.store.boundPolicies((String) u.get("ecNo")).size()));
        });

        r.put("mobile/business/servicePassword.do?method=checkHasCustPwd",
                c -> map("hasCustPwd", String.valueOf(c.user().get("servicePassword") != null)));
        r.put(ServiceApi.SALE + "bindTeller", c -> {
            Map<String, Object> u = c.user();
            String ecNo = str(c.str("ecNo"));
            if (!ecNo.isEmpty() && !ecNo.equals(u.get("ecNo"))) {
                throw new Fail("ERR-PARAM", "客户号与登录用户不符");
            }
            Map<String, Object> p = ServiceApi.salePerson(c, c.need("refereesNumber"));
            u.put("refereePid", p.get("pid"));
            u.put("refereesType", str(c.str("refereesType")));
            return map("QueryPersonInfoResult", p);
        });

        r.put("mobile/business/feedback.do?method=submitFeedback", c -> {
            Map<String, Object> u = c.user();
            String content = c.need("content");
            if (content.length() > 2000) {
                throw new Fail("ERR-PARAM", "意见内容过长，请勿超过2000字");
            }
            Map<String, Object> f = map("feedbackID", "F" + c.store.newId(), "feedbackDate", UserApi.today(),
                    "ecNo", u.get("ecNo"), "feedbackType", c.need("feedbackType"), "content", content,
                    "province", str(c.str("province")), "images", new ArrayList<Object>());
            c.store.feedbacks.add(f);
            return map("feedbackID", f.get("feedbackID"), "feedbackDate", f.get("feedbackDate"));
        });
        r.put("mobile/business/feedback.do?method=uploadFeedbackImage", SettingsApi::feedbackImage);

        r.put(ROBOT + "status", c -> map("status", "1"));
        r.put(ROBOT + "hotIssues", c -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> k : c.store.knowledge) {
                int asked = 0;
                for (Map<String, Object> l : c.store.robotLogs) {
                    asked += k.get("id").equals(l.get("knowledgeId")) ? 1 : 0;
                }
                out.add(map("key", k.get("title"), "docCount", asked));
            }
            out.sort((a, b) -> (Integer) ((Map<?, ?>) b).get("docCount") - (Integer) ((Map<?, ?>) a).get("docCount"));
            return map("hotIssues", out);
        });
        r.put(ROBOT + "suggest", c -> {
            String q = c.need("question");
            List<Object> out = HybridApi.titles(c, q);
            Map<String, Object> best = HybridApi.best(c.store, q);
            if (best != null && !out.contains(best.get("title"))) {
                out.add(best.get("title"));
            }
            return map("questions", out);
        });
        r.put(ROBOT + "ask", SettingsApi::ask);
        r.put(ROBOT + "feedback", c -> {
            String status = c.need("status");
            if (!status.equals("1") && !status.equals("2")) {
                throw new Fail("ERR-PARAM", "反馈状态错误");
            }
            robotLog(c, c.need("serviceLogId")).put("useful", status);
            return map("message", "感谢您的反馈");
        });
        r.put(ROBOT + "satisfaction", c -> {
            int s = c.num("satisfaction", -1);
            if (s < 1 || s > 100) {
                throw new Fail("ERR-PARAM", "满意度应为1至100");
            }
            c.store.statistics.add(map("robotSatisfaction", String.valueOf(s), "comment", str(c.str("orderNumber")),
                    "date", UserApi.today()));
            return null;
        });

        r.put("mobile/service/oneAddn.do?method=queryAddressList", c -> {
            String category = c.need("category");
            String province = c.need("province");
            String city = str(c.str("city"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> a : c.store.addresses) {
                if (category.equals(a.get("category")) && province.equals(a.get("province"))
                        && (city.isEmpty() || city.equals(a.get("city")))) {
                    out.add(new LinkedHashMap<String, Object>(a));
                }
            }
            return map("addressList", out);
        });
    }

    /** Whether a policy's holder or insured has this ID number and name (and this mobile, when given). */
    static boolean holderOrInsured(Call c, String idNo, String name, String mobile) {
        for (Map<String, Object> p : c.store.policiesOfPerson(idNo)) {
            for (Map<String, Object> x : Store.persons(p)) {
                if (idNo.equalsIgnoreCase((String) x.get("idNo")) && name.equals(x.get("name"))
                        && (mobile == null || mobile.equals(x.get("mobile")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Checks the code sent by sendIdentityCode and the elements, then takes them as the user's. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> identityAuth(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> five = (Map<String, Object>) c.session.steps.get("identity");
        if (five == null) {
            throw new Fail("ERR-PARAM", "请先获取验证码");
        }
        if (!c.store.checkCode((String) c.session.steps.get("identityMobile"), c.need("verifyCode"))) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        if (!c.need("idNo").equalsIgnoreCase((String) five.get("idNo")) || !c.need("name").equals(five.get("name"))) {
            throw new Fail("ERR-FIVE-ELEMENTS", "身份信息与获取验证码时不符");
        }
        String pwd = str(c.str("servicePassword"));
        Object own = u.get("servicePassword");
        if (own != null && !pwd.isEmpty() && !own.toString().equalsIgnoreCase(pwd)) {
            throw new Fail("ERR-CUST-PWD", "服务密码错误");
        }
        if (own == null && !pwd.isEmpty()) {
            u.put("servicePassword", pwd);
        }
        Store.fiveElements(u).putAll(five);
        u.put("identityAuth", "Y");
        raiseLevel(u, 3); // the low tier: the app's level 3 with the flag "Y"
        c.session.steps.remove("identity");
        return map("identityAuth", "Y", "userLevel", u.get("userLevel"));
    }

    /** Raises the user's level to the tier's, never lowers it. */
    static void raiseLevel(Map<String, Object> u, int level) {
        if (Integer.parseInt(String.valueOf(u.get("userLevel"))) < level) {
            u.put("userLevel", String.valueOf(level));
        }
    }

    static Map<String, Object> feedbackImage(Call c) {
        Map<String, Object> u = c.user();
        String id = c.need("feedbackID");
        for (Map<String, Object> f : c.store.feedbacks) {
            if (id.equals(f.get("feedbackID")) && u.get("ecNo").equals(f.get("ecNo"))) {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(c.need("image"));
                } catch (IllegalArgumentException e) {
                    throw new Fail("ERR-PARAM", "图片数据格式错误");
                }
                if (bytes.length == 0) {
                    throw new Fail("ERR-PARAM", "图片为空");
                }
                Store.records(f, "images").add(map("imageNo", str(c.str("imageNo")), "size", String.valueOf(bytes.length)));
                return map("feedbackID", id, "imageNo", str(c.str("imageNo")));
            }
        }
        throw new Fail("ERR-FEEDBACK-NOT-EXIST", "反馈不存在：" + id);
    }

    /** The chat's opening greetings (one by the hour), which the robot answers with its welcome. */
    static final List<String> GREETINGS = Arrays.asList("早上好", "上午好", "中午好", "下午好", "晚上好");

    /** The robot's answer as Protocol reads it: type 6 (an answer, with a feedback bar) or 1 (a plain text: the welcome, or none found). */
    static Map<String, Object> ask(Call c) {
        String q = c.need("question");
        Map<String, Object> best = HybridApi.best(c.store, q);
        String logId = "L" + c.store.newId();
        Map<String, Object> single = map("answerMsg", best != null ? best.get("content") : GREETINGS.contains(q) ? HybridApi.WELCOME : HybridApi.NO_ANSWER,
                "isRichText", 0, "question", q, "score", best == null ? 0 : 1,
                "standardQuestionId", best == null ? "" : best.get("id"),
                "standardQuestion", best == null ? "" : best.get("title"));
        Map<String, Object> vague = map("promptMultiMsg", "", "endVagueMsg", "",
                "vagueList", best == null ? new ArrayList<Object>() : HybridApi.related(c.store, best));
        c.store.robotLogs.add(map("serviceLogId", logId, "question", q, "knowledgeId", best == null ? "" : best.get("id"),
                "date", UserApi.today()));
        return map("protocolId", 1, "result", best == null ? 0 : 1, "sendTime", System.currentTimeMillis(),
                "answerTypeId", best == null ? 1 : 6, "singleNode", single, "vagueNode", vague, "serviceLogId", logId);
    }

    static Map<String, Object> robotLog(Call c, String id) {
        for (Map<String, Object> l : c.store.robotLogs) {
            if (id.equals(l.get("serviceLogId"))) {
                return l;
            }
        }
        throw new Fail("ERR-PARAM", "会话记录不存在：" + id);
    }
}
