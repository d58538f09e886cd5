/*
 * Stand-in for the app's server: login, register, verification codes, user settings, messages and
 * the no-login calls, answered from the Store (see StandInServer).
 */
package com.eldevan.ebz.backend;

import com.eldevan.ebz.backend.StandInServer.Call;
import com.eldevan.ebz.backend.StandInServer.Fail;
import com.eldevan.ebz.backend.StandInServer.Handler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers the app's account, code and message calls from the Store: register maps each request
 * path to a handler that reads the Call, edits user maps in place, and either returns a map of
 * values or throws Fail. A verification code checks out only after an issuing call for the same
 * mobile or e-mail, and only until it expires; issued codes go to the console. Once captcha has
 * set a session's picture code, the login, register and password calls check it. queryRegisterInfo
 * leaves the user it found in the session, and resetPassword prefers that user among users who
 * share a mobile or e-mail.
 */
final class UserApi {

    /** The key LoginTask and LoginWithPushTask encrypt the user name and password with. */
    static final byte[] LOGIN_KEY = new byte[16];
    /** The key VerifyCodeTask decrypts the picture code with (CryptoUtil, AES/CBC, that IV). */
    static final String CAPTCHA_KEY = "userInfoMobileAE";
    static final String IV = "0102030405060708";

    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApi() {
    }

    static void register(Map<String, Handler> r) {
        r.put("mobile/encrypt/login.do?method=login", UserApi::login);
        r.put("mobile/login.do?method=logout", c -> {
            c.session.user = null;
            return null;
        });
        r.put("mobile/login.do?method=mobileConnection", UserApi::mobileConnection);
        r.put("mobile/login.do?method=checkSysStatus", c -> map("status", cfg(c, "sysStatus"), "notice", cfg(c, "sysNotice")));
        r.put("mobile/push/android.do?method=checkVersion", UserApi::checkVersion);
        r.put("mobile/noLogin.do?method=policyMtn_LevelAmount", c -> new LinkedHashMap<String, Object>(
                (Map<String, Object>) c.store.config.get("levelAmount")));
        r.put("mobile/vCode.do?method=getVcode_login", UserApi::captcha);
        r.put("mobile/vCode.do?method=sentVerifyCode", UserApi::sendCode);
        r.put("mobile/vCode.do?method=sentVerifyCode1", UserApi::sendCode);
        r.put("mobile/vCode.do?method=checkVerifyCode", c -> {
            checkCode(c, true);
            if ("NO-LOGIN-QUERY-POLICY-DETAIL".equals(c.str("operationName")) && c.session.user == null) {
                // the code check before the no-login policy detail opens the checked holder's session
                ServiceApi.noLoginSession(c, c.need("mobile"));
            }
            return null;
        });
        r.put("mobile/vCode.do?method=checkVerifyCode1", c -> {
            checkCode(c, true);
            return null;
        });
        r.put("mobile/register.do?method=beforceRegister", UserApi::beforeRegister);
        r.put("mobile/register.do?method=queryUserByMobile",
                c -> map("returnResult", c.store.userBy("mobile", c.need("mobile")) == null ? "0" : "1"));
        r.put("mobile/register.do?method=queryUserNameisRepeat", c -> {
            // UsernameCheckTask's screen takes a failed answer as "the name is taken"
            if (c.store.userBy("username", c.need("userName")) != null) {
                throw new Fail("ERR-USERNAME-EXIST", "用户名已存在");
            }
            return map("returnResult", "0");
        });
        r.put("mobile/register.do?method=register", UserApi::registerUser);
        r.put("mobile/register.do?method=resetPwd2", UserApi::resetPassword);
        r.put("mobile/register.do?method=queryRegisterInfo", UserApi::queryRegisterInfo);
        r.put("mobile/register.do?method=findUserName", UserApi::findUserName);

        r.put("mobile/business/userinfo.do?method=modifyUserName", UserApi::modifyUserName);
        r.put("mobile/business/userinfo.do?method=modifyPwd", UserApi::modifyPassword);
        r.put("mobile/business/userinfo.do?method=beforceModifyUserInfo", UserApi::beforeModifyUserInfo);
        r.put("mobile/business/userinfo.do?method=modifyUserInfo", UserApi::modifyUserInfo);
        r.put("mobile/business/userinfo.do?method=modifyUserFiveElements", UserApi::modifyFiveElements);
        r.put("mobile/business/userinfo.do?method=setServicePasswordStep1", c -> {
            Map<String, Object> u = c.user();
            c.store.issueCode(pick(c.str("mobile"), (String) u.get("mobile")));
            return map("hasCustPwd", u.get("servicePassword") == null ? "0" : "1");
        });
        r.put("mobile/business/userinfo.do?method=setServicePasswordStep2", UserApi::setServicePassword);
        r.put("mobile/business/userinfo.do?method=bindDevice", c -> {
            Map<String, Object> u = c.user();
            u.put("deviceToken", c.str("deviceToken"));
            return userData(c.store, u);
        });
        r.put("mobile/business/userinfo.do?method=sendBankCode", c -> {
            c.user();
            c.store.issueCode(c.need("mobile"));
            return null;
        });

        r.put("mobile/business/messagePushAction.do?method=queryMessageByEcno", UserApi::messages);
        r.put("mobile/business/messagePushAction.do?method=queryMessageById", c -> {
            Map<String, Object> m = message(c);
            m.put("isRead", "1");
            return map("messageInfo", m);
        });
        r.put("mobile/business/messagePushAction.do?method=deleteMessageById", c -> {
            c.store.messages.remove(message(c));
            return null;
        });
        r.put("mobile/business/messagePushAction.do?method=queryNoreadCount",
                c -> map("count", String.valueOf(unread(c.store, c.user()))));
    }

    // ---- login and register

    static Map<String, Object> login(Call c) {
        String name = decrypt(c.need("username"));
        String password = decrypt(c.need("password"));
        if (c.session.captcha != null && !c.session.captcha.equalsIgnoreCase(c.str("verifycode"))) {
            throw new Fail("ERR-VERIFYCODE", "图片验证码错误");
        }
        Map<String, Object> u = c.store.userByLoginName(name);
        if (u != null && name.equals(u.get("mobile")) && !name.equalsIgnoreCase((String) u.get("username"))
                && "1".equals(userData(c.store, u).get("isRepeat"))) {
            // a mobile bound to several users names none of them (LoginActivity then asks for the account)
            throw new Fail("ERR-MOBILE-REPEAT", "您的手机号存在多个用户，请使用用户名、身份证等方式进行验证，验证后可使用手机号登录");
        }
        if (u == null || !password.equalsIgnoreCase((String) u.get("password"))) {
            throw new Fail("ERR-LOGIN", "用户名或密码错误");
        }
        c.session.user = u;
        c.session.captcha = null;
        return userData(c.store, u);
    }

    /** Decrypts what LoginTask sends: Base64 of CipherUtil.encrypt(text, 16 zero bytes). */
    static String decrypt(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Fail("ERR-PARAM", "登录信息格式错误");
        }
        SecretKeySpec key = new SecretKeySpec(LOGIN_KEY, "AES");
        try {
            Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
            ecb.init(Cipher.DECRYPT_MODE, key);
            return new String(ecb.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception notEcb) {
            try {
                Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cbc.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
                return new String(cbc.doFinal(bytes), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new Fail("ERR-PARAM", "登录信息无法解密");
            }
        }
    }

    /** Binds the mobile that got the code (MOBILE-CONNECTION) to the logged-in user, and unbinds it from others. */
    static Map<String, Object> mobileConnection(Call c) {
        Map<String, Object> u = c.user();
        String mobile = c.need("mobile");
        if (!c.store.checkCode(mobile, c.str("mobileCode"))) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        for (Map<String, Object> o : c.store.users) {
            if (o != u && mobile.equals(o.get("mobile"))) {
                o.put("mobile", "");
            }
        }
        u.put("mobile", mobile);
        return userData(c.store, u);
    }

    /** The user fields that LoginTask, RegisterTask and ResetPasswordTask read. */
    static Map<String, Object> userData(Store s, Map<String, Object> u) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"ecNo", "mobile", "username", "email", "userAccount", "userrank",
                "userLevel", "identityAuth", "registerChannel", "counterFlag"}) {
            d.put(k, u.get(k) == null ? "" : u.get(k));
        }
        int sameMobile = 0;
        for (Map<String, Object> o : s.users) {
            sameMobile += !"".equals(o.get("mobile")) && o.get("mobile") != null && o.get("mobile").equals(u.get("mobile")) ? 1 : 0;
        }
        d.put("isRepeat", sameMobile > 1 ? "1" : "0");
        d.put("noReadNum", String.valueOf(unread(s, u)));
        d.put("fiveElements", s.fiveElementsAnswer(u));
        d.put("personName", str((String) Store.fiveElements(u).get("name"))); // LoginNumberRelationOneActivity shows these two
        d.put("registerTime", str((String) u.get("registerTime")));
        return d;
    }

    static Map<String, Object> checkVersion(Call c) {
        int client = c.num("appVersionCode", 0);
        int min = Integer.parseInt(cfg(c, "minVersionCode"));
        if (client < min) {
            throw new Fail("ERR-VERSION-LOW", "当前版本过低，请升级到" + cfg(c, "versionName"));
        }
        return map("versionCode", cfg(c, "versionCode"), "versionName", cfg(c, "versionName"),
                "versionDesc", cfg(c, "versionDesc"));
    }

    /** A four-digit picture code for the session: the picture, and the code as VerifyCodeTask decrypts it. */
    static Map<String, Object> captcha(Call c) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        c.session.captcha = code;
        c.store.lastCaptcha = code;
        Map<String, Object> d = map("verifyImage", Base64.getEncoder().encodeToString(Captcha.png(code)));
        d.put("verifycode", encryptUserInfo(code));
        return d;
    }

    static Map<String, Object> sendCode(Call c) {
        String target = pick(contact(c, "mobile"), contact(c, "email"));
        if (target == null) {
            throw new Fail("ERR-PARAM", "请输入手机号或邮箱");
        }
        String op = c.str("operationName");
        if (op != null && op.startsWith("RET-PWD") && c.store.userBy(target.contains("@") ? "email" : "mobile", target) == null) {
            throw new Fail("ERR-USER-NOT-EXIST", "该账号不存在");
        }
        c.store.issueCode(target);
        return null;
    }

    /** Checks mobileCode against the mobile's code, emailCode against the e-mail's; one of them at least. */
    static void checkCode(Call c, boolean required) {
        boolean checked = false;
        if (c.str("mobileCode") != null && !c.str("mobileCode").isEmpty()) {
            String mobile = pick(contact(c, "mobile"), c.session.user == null ? null : (String) c.session.user.get("mobile"));
            if (!c.store.checkCode(mobile == null ? "" : mobile, c.str("mobileCode"))) {
                throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
            }
            checked = true;
        }
        if (c.str("emailCode") != null && !c.str("emailCode").isEmpty()) {
            String email = pick(contact(c, "email"), c.session.user == null ? null : (String) c.session.user.get("email"));
            if (!c.store.checkCode(email == null ? "" : email, c.str("emailCode"))) {
                throw new Fail("ERR-VERIFYCODE", "邮箱验证码错误或已失效");
            }
            checked = true;
        }
        if (required && !checked) {
            throw new Fail("ERR-VERIFYCODE", "请输入验证码");
        }
    }

    static Map<String, Object> beforeRegister(Call c) {
        String mobile = c.str("mobile");
        String email = c.str("email");
        if (mobile != null && !mobile.isEmpty()) {
            if (c.store.userBy("mobile", mobile) != null) {
                throw new Fail("ERR-MOBILE-EXIST", "该手机号已注册");
            }
            c.store.issueCode(mobile);
        } else if (email != null && !email.isEmpty()) {
            if (c.store.userBy("email", email) != null) {
                throw new Fail("ERR-EMAIL-EXIST", "该邮箱已注册");
            }
            c.store.issueCode(email);
        } else {
            throw new Fail("ERR-PARAM", "请输入手机号或邮箱");
        }
        return null;
    }

    static Map<String, Object> registerUser(Call c) {
        String username = str(c.str("username")); // RegisterStepOneActivity asks for none: the mobile is the login name
        String password = c.need("password");
        String mobile = c.need("mobile");
        if (c.session.captcha != null && !c.session.captcha.equalsIgnoreCase(c.str("verifycode"))) {
            throw new Fail("ERR-VERIFYCODE", "图片验证码错误");
        }
        if (c.store.userBy("username", username) != null) {
            throw new Fail("ERR-USERNAME-EXIST", "用户名已存在");
        }
        if (c.store.userBy("mobile", mobile) != null) {
            throw new Fail("ERR-MOBILE-EXIST", "该手机号已注册");
        }
        if (!c.store.checkCode(mobile, c.str("smscode"))) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("ecNo", "E" + c.store.newId());
        u.put("username", username);
        u.put("password", password.toUpperCase());
        u.put("mobile", mobile);
        u.put("email", str(c.str("email")));
        u.put("userAccount", username.isEmpty() ? mobile : username);
        u.put("userrank", "1");
        u.put("registerChannel", "APP");
        u.put("registerTime", today());
        u.put("counterFlag", "0");
        Map<String, Object> f = Store.fiveElements(u);
        f.put("name", str(c.str("name")));
        f.put("idType", str(c.str("idType")));
        f.put("idNo", str(c.str("idNo")));
        f.put("gender", str(c.str("sex")));
        f.put("birthday", "");
        boolean identified = !str(c.str("idNo")).isEmpty() && !str(c.str("name")).isEmpty();
        u.put("identityAuth", identified ? "Y" : "N");
        u.put("userLevel", identified ? "2" : "1");
        c.store.users.add(u);
        c.session.user = u;
        return userData(c.store, u);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> resetPassword(Call c) {
        String password = c.need("newPassword");
        String mobile = contact(c, "mobile");
        String email = contact(c, "email");
        if (pick(mobile, email) == null) {
            throw new Fail("ERR-PARAM", "请输入手机号或邮箱");
        }
        // the user the request names (FindUserPwdActivity's user name), else the one this session's
        // queryRegisterInfo found (NewFindUserPwdOneActivity), else the only one with that mobile or e-mail
        String field = mobile != null && !mobile.isEmpty() ? "mobile" : "email";
        String target = "mobile".equals(field) ? mobile : email;
        String userName = str(c.str("userName"));
        Object found = c.session.steps.get("registerInfoUser");
        List<Map<String, Object>> named = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : c.store.users) {
            if (target.equalsIgnoreCase(String.valueOf(o.get(field)))
                    && (userName.isEmpty() || userName.equalsIgnoreCase((String) o.get("username")))) {
                named.add(o);
            }
        }
        if (named.isEmpty()) {
            throw new Fail(userName.isEmpty() ? "ERR-USER-NOT-EXIST" : "ERR-USER-MISMATCH",
                    userName.isEmpty() ? "该账号不存在" : "用户名与接收地址不符");
        }
        Map<String, Object> u = named.contains(found) ? (Map<String, Object>) found : named.get(0);
        if (named.size() > 1 && !named.contains(found)) {
            throw new Fail("ERR-MOBILE-REPEAT", "该手机号存在多个用户，请使用用户名找回密码");
        }
        if (c.str("verifycode") != null && c.session.captcha != null && !c.session.captcha.equalsIgnoreCase(c.str("verifycode"))) {
            throw new Fail("ERR-VERIFYCODE", "图片验证码错误");
        }
        checkCode(c, true);
        u.put("password", password.toUpperCase());
        c.session.user = u;
        c.session.captcha = null;
        return userData(c.store, u);
    }

    static Map<String, Object> queryRegisterInfo(Call c) {
        Map<String, Object> u = null;
        for (String[] f : new String[][] {{"userName", "username"}, {"mobile", "mobile"}, {"email", "email"}}) {
            if (u == null && c.str(f[0]) != null && !c.str(f[0]).isEmpty()) {
                u = c.store.userBy(f[1], c.str(f[0]));
            }
        }
        String idNo = c.str("idNo");
        if (u == null && idNo != null && !idNo.isEmpty()) {
            for (Map<String, Object> o : c.store.users) {
                if (idNo.equalsIgnoreCase((String) Store.fiveElements(o).get("idNo"))) {
                    u = o;
                }
            }
        }
        if (u == null) {
            throw new Fail("ERR-USER-NOT-EXIST", "未查询到注册信息");
        }
        String captcha = c.session.captcha;
        if (captcha != null && !captcha.equalsIgnoreCase(c.str("verifyCode"))) {
            throw new Fail("ERR-VERIFYCODE", "图片验证码错误");
        }
        c.session.steps.put("registerInfoUser", u); // the user whose password this session may reset
        // the bound mobile and e-mail go back encrypted as the app's CryptoUtil does; the app
        // decrypts them to show them masked, and sends them back as they are
        return map("username", u.get("username"), "mobile", encryptUserInfo(str((String) u.get("mobile"))),
                "email", encryptUserInfo(str((String) u.get("email"))));
    }

    /** Sends the user name of the account bound to the mobile or e-mail, once its code checks out. */
    static Map<String, Object> findUserName(Call c) {
        String captcha = c.session.captcha;
        if (captcha != null && !captcha.equalsIgnoreCase(c.str("verifycode"))) {
            throw new Fail("ERR-VERIFYCODE", "图片验证码错误");
        }
        boolean byMobile = c.str("mobile") != null && !c.str("mobile").isEmpty();
        String target = byMobile ? contact(c, "mobile") : contact(c, "email");
        if (target == null || target.isEmpty()) {
            throw new Fail("ERR-PARAM", "请输入手机号或邮箱");
        }
        Map<String, Object> u = c.store.userBy(byMobile ? "mobile" : "email", target);
        if (u == null) {
            throw new Fail("ERR-USER-NOT-EXIST", "该账号不存在");
        }
        if (!c.store.checkCode(target, c.str(byMobile ? "mobileCode" : "emailCode"))) {
            throw new Fail("ERR-VERIFYCODE", "验证码错误或已失效");
        }
        c.session.captcha = null;
        // the stand-in's SMS and mail gateway is the console
        System.out.println("[stand-in backend] user name for " + target + ": " + u.get("username"));
        return null;
    }

    /** CryptoUtil.encrypt(text, "userInfoMobileAE"): AES/CBC with the IV 0102030405060708, Base64. */
    static String encryptUserInfo(String text) {
        try {
            Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CAPTCHA_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cbc.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A mobile or e-mail field as typed, or as queryRegisterInfo handed it out encrypted (the
     * password reset sends that back): the plain value either way.
     */
    static String contact(Call c, String field) {
        String v = c.str(field);
        if (v == null || v.isEmpty() || v.contains("@") || v.matches("\\d{5,15}")) {
            return v;
        }
        try {
            Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CAPTCHA_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cbc.doFinal(Base64.getMimeDecoder().decode(v)), StandardCharsets.UTF_8);
        } catch (Exception notEncrypted) {
            return v;
        }
    }

    // ---- user settings

    static Map<String, Object> modifyUserName(Call c) {
        Map<String, Object> u = c.user();
        String name = c.need("newUserName");
        Map<String, Object> other = c.store.userBy("username", name);
        if (other != null && other != u) {
            throw new Fail("ERR-USERNAME-EXIST", "用户名已存在");
        }
        u.put("username", name);
        return userData(c.store, u);
    }

    static Map<String, Object> modifyPassword(Call c) {
        Map<String, Object> u = c.user();
        if (c.session.captcha != null && !c.session.captcha.equalsIgnoreCase(c.str("verifyCode"))) {
            throw new Fail("ERR-VERIFYCODE", "图片验证码错误");
        }
        if (!c.need("oldPassword").equalsIgnoreCase((String) u.get("password"))) {
            throw new Fail("ERR-OLD-PASSWORD", "原密码错误");
        }
        u.put("password", c.need("newPassword").toUpperCase());
        c.session.captcha = null; // a picture code serves once
        return null;
    }

    static Map<String, Object> beforeModifyUserInfo(Call c) {
        Map<String, Object> u = c.user();
        if (c.str("mobile") != null && !c.str("mobile").isEmpty()) {
            c.store.issueCode(c.str("mobile"));
        }
        if (c.str("email") != null && !c.str("email").isEmpty()) {
            c.store.issueCode(c.str("email"));
        }
        return map("hasCustPwd", u.get("servicePassword") == null ? "0" : "1");
    }

    static Map<String, Object> modifyUserInfo(Call c) {
        Map<String, Object> u = c.user();
        String newMobile = str(c.str("newMobile"));
        String newEmail = str(c.str("newEmail"));
        if (!newMobile.isEmpty() && !newMobile.equals(u.get("mobile"))
                && !c.store.checkCode(newMobile, c.str("mobileCode"))) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        if (!newEmail.isEmpty() && !newEmail.equals(u.get("email"))
                && !c.store.checkCode(newEmail, c.str("emailCode"))) {
            throw new Fail("ERR-VERIFYCODE", "邮箱验证码错误或已失效");
        }
        String newName = str(c.str("newUserName"));
        Map<String, Object> other = newName.isEmpty() ? null : c.store.userBy("username", newName);
        if (other != null && other != u) {
            throw new Fail("ERR-USERNAME-EXIST", "用户名已存在");
        }
        put(u, "username", newName);
        put(u, "mobile", newMobile);
        put(u, "email", newEmail);
        Map<String, Object> f = Store.fiveElements(u);
        put(f, "name", str(c.str("newName")));
        put(f, "gender", str(c.str("newGender")));
        put(f, "idType", str(c.str("newIdType")));
        put(f, "idNo", str(c.str("newIdNo")));
        put(f, "birthday", str(c.str("newBirthday")));
        return userData(c.store, u);
    }

    static Map<String, Object> modifyFiveElements(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> f = Store.fiveElements(u);
        f.put("name", c.need("name"));
        f.put("idType", c.need("idType"));
        f.put("idNo", c.need("idNo"));
        f.put("gender", str(c.str("gender")));
        f.put("birthday", str(c.str("birthDay")));
        return userData(c.store, u); // identityAuth checks the code and raises the level
    }

    static Map<String, Object> setServicePassword(Call c) {
        Map<String, Object> u = c.user();
        Map<String, Object> f = Store.fiveElements(u);
        String idNo = c.str("idNo");
        if (idNo != null && !idNo.isEmpty() && !idNo.equalsIgnoreCase((String) f.get("idNo"))) {
            throw new Fail("ERR-FIVE-ELEMENTS", "身份信息与账户不符");
        }
        Object old = u.get("servicePassword");
        if (old != null && !old.toString().equalsIgnoreCase(c.str("oldPassword"))) {
            throw new Fail("ERR-OLD-PASSWORD", "原服务密码错误");
        }
        if (c.str("mobileCode") != null && !c.store.checkCode((String) u.get("mobile"), c.str("mobileCode"))) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        u.put("servicePassword", c.need("newPassword"));
        return null;
    }

    /**
     * A policy change is allowed by the service password (custPwd) or by a code sent to the
     * user's mobile, the call's mobile or one of the given mobiles (mobileCode or mobileVerify).
     */
    static void authorize(Call c, String... mobiles) {
        Map<String, Object> u = c.user();
        String pwd = c.str("custPwd");
        Object own = u.get("servicePassword");
        if (pwd != null && !pwd.isEmpty() && own != null && own.toString().equalsIgnoreCase(pwd)) {
            return;
        }
        List<String> targets = new ArrayList<String>(java.util.Arrays.asList(mobiles));
        targets.add(c.str("mobile"));
        targets.add((String) u.get("mobile"));
        boolean codeSent = false;
        for (String field : new String[] {"mobileCode", "mobileVerify"}) {
            String code = c.str(field);
            if (code != null && !code.isEmpty()) {
                codeSent = true;
                for (String m : targets) {
                    if (m != null && c.store.checkCode(m, code)) {
                        return;
                    }
                }
            }
        }
        if (codeSent || pwd == null || pwd.isEmpty()) {
            throw new Fail("ERR-VERIFYCODE", "短信验证码错误或已失效");
        }
        throw new Fail("ERR-CUST-PWD", "服务密码错误");
    }

    // ---- messages

    static int unread(Store s, Map<String, Object> u) {
        int n = 0;
        for (Map<String, Object> m : s.messages) {
            n += u.get("ecNo").equals(m.get("ecno")) && !"1".equals(m.get("isRead")) ? 1 : 0;
        }
        return n;
    }

    static Map<String, Object> messages(Call c) {
        Map<String, Object> u = c.user();
        String since = str(c.str("startTime"));
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> m : c.store.messages) {
            if (u.get("ecNo").equals(m.get("ecno")) && ((String) m.get("createTime")).compareTo(since) > 0) {
                list.add(new LinkedHashMap<String, Object>(m));
            }
        }
        // oldest first: EmailMessageActivity puts each at the top and takes the top one's time as the newest
        list.sort((a, b) -> ((String) ((Map<?, ?>) a).get("createTime")).compareTo((String) ((Map<?, ?>) b).get("createTime")));
        return map("list", list);
    }

    static Map<String, Object> message(Call c) {
        Map<String, Object> u = c.user();
        String id = c.need("id");
        for (Iterator<Map<String, Object>> it = c.store.messages.iterator(); it.hasNext(); ) {
            Map<String, Object> m = it.next();
            if (id.equals(m.get("id")) && u.get("ecNo").equals(m.get("ecno"))) {
                return m;
            }
        }
        throw new Fail("ERR-MESSAGE-NOT-EXIST", "消息不存在");
    }

    // ---- helpers

    static String cfg(Call c, String name) {
        return (String) c.store.config.get(name);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static String pick(String a, String b) {
        return a != null && !a.isEmpty() ? a : (b != null && !b.isEmpty() ? b : null);
    }

    private static void put(Map<String, Object> m, String k, String v) {
        if (!v.isEmpty()) {
            m.put(k, v);
        }
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile
                : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static String md5Upper(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02X", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The picture of a picture code: digits drawn from a 3x5 pixel font, as PNG. */
    static final class Captcha {
        private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

        static byte[] png(String code) {
            int scale = 6;
            BufferedImage img = new BufferedImage(code.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    img.setRGB(x, y, 0xEEEEEE);
                }
            }
            for (int i = 0; i < code.length(); i++) {
                String glyph = DIGITS[code.charAt(i) - '0'];
                for (int p = 0; p < 15; p++) {
                    if (glyph.charAt(p) == '1') {
                        int x0 = (i * 4 + 1 + p % 3) * scale;
                        int y0 = (1 + p / 3) * scale;
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                img.setRGB(x0 + dx, y0 + dy, 0x1A237E);
                            }
                        }
                    }
                }
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
