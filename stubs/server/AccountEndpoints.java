// Stand-in backend server (no published backend can be had): the account endpoints (login, registration, SMS codes, profile).
package server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts live in the table "users" (uid, username = phone, password as the app sends it,
 * trueName, user_img, role, …); third-party logins in "thirdParty" (openId, from, uid); SMS
 * codes in "sms" (phone, code, time); tokens in "tokens".
 * <p>
 * Parameters: login.htm (userName, password); thirdPartyLogin.htm (trueName3, userImg, openId,
 * from, uuid); getToken.htm; isTelephoneExist.htm and isTelephoneExistV2.htm (userName: a phone
 * not yet registered gets a code); changeSMS.htm and changeSMSV2.htm (userName: a registered
 * phone gets a code); checkSmsCode.htm (userName or phone, code); register.htm (userName,
 * password, code); forgotPassword.htm (userName, password, code); changePassword.htm (uid,
 * oldPassword, password); bingTelNo.htm (uid, phone, password, code); getMyFaceV2.htm (uid);
 * userInfo.htm (uid); updateUserInfo.htm (uid, param, value: param 0 name, 5 remark, 7 title).
 * The V1 code endpoints answer the code as the body itself, the V2 ones as a one-item list.
 */
public final class AccountEndpoints {

    private static final SecureRandom random = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        server.add("login.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return login(request);
            }
        });
        server.add("thirdPartyLogin.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return thirdPartyLogin(request);
            }
        });
        server.add("getToken.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return token(request);
            }
        });
        server.add("isTelephoneExist.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return sendCode(request, false, false);
            }
        });
        server.add("isTelephoneExistV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return sendCode(request, false, true);
            }
        });
        server.add("changeSMS.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return sendCode(request, true, false);
            }
        });
        server.add("changeSMSV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return sendCode(request, true, true);
            }
        });
        server.add("checkSmsCode.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                String phone = request.param("userName", request.param("phone"));
                return codeMatches(request, phone, false) ? StubServer.ok("验证成功") : StubServer.fail("验证码错误");
            }
        });
        server.add("register.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return register(request);
            }
        });
        server.add("forgotPassword.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return forgotPassword(request);
            }
        });
        server.add("changePassword.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return changePassword(request);
            }
        });
        server.add("bingTelNo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return bindPhone(request);
            }
        });
        server.add("getMyFaceV2.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return myFace(request);
            }
        });
        server.add("userInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return userInfo(request);
            }
        });
        server.add("updateUserInfo.htm", new StubServer.Endpoint() {
            @Override
            public Object answer(Request request) {
                return updateUserInfo(request);
            }
        });
    }

    static Map<String, Object> login(Request request) {
        String userName = request.param("userName", "");
        Map<String, Object> user = userName.isEmpty() ? null : request.store.find("users", "username", userName);
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (!Store.same(user.get("password"), request.param("password", ""))) {
            return StubServer.fail("用户名或密码错误");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", user.get("uid"));
        body.put("messageStatus", Store.number(user.get("messageStatus")));
        body.put("meteStatus", Store.number(user.get("meteStatus")));
        return StubServer.ok("登录成功", body);
    }

    static Map<String, Object> thirdPartyLogin(Request request) {
        String openId = request.param("openId", "");
        String from = request.param("from", "");
        if (openId.isEmpty() || from.isEmpty()) {
            return StubServer.fail("授权信息不完整");
        }
        Map<String, Object> link = null;
        for (Map<String, Object> row : request.store.findAll("thirdParty", "openId", openId)) {
            if (Store.same(row.get("from"), from)) {
                link = row;
            }
        }
        if (link == null) {
            Map<String, Object> user = newUser(request.store, "", "");
            user.put("trueName", request.param("trueName3", ""));
            user.put("user_img", request.param("userImg", ""));
            user.put("from", from);
            link = new LinkedHashMap<>();
            link.put("openId", openId);
            link.put("from", from);
            link.put("uid", user.get("uid"));
            link.put("uuid", request.param("uuid", ""));
            request.store.insert("thirdParty", null, link);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", link.get("uid"));
        return StubServer.ok("登录成功", body);
    }

    static Map<String, Object> token(Request request) {
        long now = System.currentTimeMillis();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("token1", UUID.randomUUID().toString().replace("-", ""));
        row.put("cretime", now);
        row.put("activeTime", now + 2 * 60 * 60 * 1000L);
        request.store.insert("tokens", null, row);
        return StubServer.ok("", new LinkedHashMap<>(row));
    }

    /**
     * Makes a code for the phone. registered: whether the phone must already belong to an
     * account (password reset) or must not (registration, binding).
     */
    static Map<String, Object> sendCode(Request request, boolean registered, boolean asList) {
        String phone = request.param("userName", "");
        if (phone.isEmpty()) {
            return StubServer.fail("请输入手机号");
        }
        boolean exists = request.store.find("users", "username", phone) != null;
        if (exists && !registered) {
            return StubServer.fail("该手机号已注册");
        }
        if (!exists && registered) {
            return StubServer.fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        request.store.delete("sms", "phone", phone);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("phone", phone);
        row.put("code", code);
        row.put("time", System.currentTimeMillis());
        request.store.insert("sms", null, row);
        return asList ? StubServer.ok("验证码已发送", code) : StubServer.okValue("验证码已发送", code);
    }

    static Map<String, Object> register(Request request) {
        String phone = request.param("userName", "");
        String password = request.param("password", "");
        if (phone.isEmpty() || password.isEmpty()) {
            return StubServer.fail("请输入完整注册信息");
        }
        if (request.store.find("users", "username", phone) != null) {
            return StubServer.fail("该手机号已注册");
        }
        if (!codeMatches(request, phone, true)) {
            return StubServer.fail("验证码错误");
        }
        Map<String, Object> user = newUser(request.store, phone, password);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", user.get("uid"));
        return StubServer.ok("注册成功", body);
    }

    static Map<String, Object> forgotPassword(Request request) {
        String phone = request.param("userName", "");
        String password = request.param("password", "");
        Map<String, Object> user = phone.isEmpty() ? null : request.store.find("users", "username", phone);
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (password.isEmpty()) {
            return StubServer.fail("请输入新密码");
        }
        if (!codeMatches(request, phone, true)) {
            return StubServer.fail("验证码错误");
        }
        user.put("password", password);
        return StubServer.ok("密码修改成功");
    }

    static Map<String, Object> changePassword(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (!Store.same(user.get("password"), request.param("oldPassword", ""))) {
            return StubServer.fail("原密码错误");
        }
        String password = request.param("password", "");
        if (password.isEmpty()) {
            return StubServer.fail("请输入新密码");
        }
        user.put("password", password);
        return StubServer.ok("密码修改成功");
    }

    static Map<String, Object> bindPhone(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        String phone = request.param("phone", "");
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> owner = phone.isEmpty() ? null : request.store.find("users", "username", phone);
        if (phone.isEmpty() || (owner != null && owner != user)) {
            return StubServer.fail(phone.isEmpty() ? "请输入手机号" : "该手机号已注册");
        }
        if (!codeMatches(request, phone, true)) {
            return StubServer.fail("验证码错误");
        }
        user.put("username", phone);
        user.put("password", request.param("password", ""));
        return StubServer.ok("绑定成功");
    }

    static Map<String, Object> myFace(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("from", Store.text(user.get("from")));
        body.put("uid", user.get("uid"));
        body.put("user_img", Store.text(user.get("user_img")));
        body.put("needUserInfo", Store.number(user.get("needUserInfo")));
        body.put("role", Store.text(user.get("role")));
        body.put("points", Store.number(user.get("points")));
        body.put("username", Store.text(user.get("username")));
        body.put("trueName", Store.text(user.get("trueName")));
        body.put("unReadNum", Store.number(user.get("unReadNum")));
        body.put("coponNum", Store.text(Store.number(user.get("coponNum"))));
        return StubServer.ok("", body);
    }

    static Map<String, Object> userInfo(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", user.get("uid"));
        body.put("trueName", Store.text(user.get("trueName")));
        body.put("userName", Store.text(user.get("username")));
        body.put("sex", Store.number(user.get("sex")));
        body.put("userImg", Store.text(user.get("user_img")));
        body.put("priceType", Store.text(user.get("priceType")));
        body.put("title", Store.text(user.get("title")));
        body.put("idcard", Store.text(user.get("idcard")));
        body.put("from", Store.text(user.get("from")));
        body.put("remark", Store.text(user.get("remark")));
        body.put("role", Store.text(user.get("role")));
        body.put("birthday", Store.text(user.get("birthday")));
        body.put("fd_price", Store.number(user.get("fd_price")));
        body.put("fd_max_price", Store.number(user.get("fd_max_price")));
        body.put("fd_min_price", Store.number(user.get("fd_min_price")));
        body.put("email", Store.text(user.get("email")));
        return StubServer.ok("", body);
    }

    static Map<String, Object> updateUserInfo(Request request) {
        Map<String, Object> user = request.store.find("users", "uid", request.uid());
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        String value = request.param("value", "");
        String param = request.param("param", "");
        if ("0".equals(param)) {
            if (value.trim().isEmpty()) {
                return StubServer.fail("请输入姓名");
            }
            user.put("trueName", value);
        } else if ("5".equals(param)) {
            user.put("remark", value);
        } else if ("7".equals(param)) {
            user.put("title", value);
        } else {
            return StubServer.fail("参数错误");
        }
        return StubServer.ok("修改成功");
    }

    /** Whether the code sent matches the last one made for the phone; use=true spends it. */
    static boolean codeMatches(Request request, String phone, boolean use) {
        Map<String, Object> sms = phone == null ? null : request.store.find("sms", "phone", phone);
        if (sms == null || !Store.same(sms.get("code"), request.param("code", ""))) {
            return false;
        }
        if (use) {
            request.store.delete("sms", "phone", phone);
        }
        return true;
    }

    private static Map<String, Object> newUser(Store store, String phone, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", phone);
        user.put("password", password);
        user.put("trueName", "");
        user.put("user_img", "");
        user.put("role", "user");
        user.put("needUserInfo", 1);
        user.put("messageStatus", 0);
        user.put("meteStatus", 0);
        return store.insert("users", "uid", user);
    }
}
