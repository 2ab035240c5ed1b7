// Part of the replacement server that stands in for the app's backend, which cannot be had:
// accounts: password and SMS-code login, register, password reset, SMS codes, the
// registered-phone check, the user's address check and update, account deletion, the
// single-device check, the app version and the two agreement pages (user agreement, privacy).
//
// Table "user", one record per account:
//   id         int     the user id; the app gets it as "uid" and sends it back as uid / userId / id
//   phone      String  the 11-digit mobile number, the login account
//   pwd        String  the password exactly as the app sends it (CommonUtils.encrypt32 of the text)
//   nickname   String  display name (a password login also accepts it as the account); new users
//                      get their phone, which the app stores as its login name
//   avatar     String  relative file path such as "files/avatar.png" (the app puts the server before it)
//   role       String  "0" manager, "1" consultant, "2" therapist, "3" member (new users)
//   referralCode String the user's own invite code, made when the account is registered
//   shopId     String  id of the user's shop, "" for none
//   inviterId  String  id of the user who invited this one (register's invitePhone), "" for none
//                      (the invite tree)
//   address    String  province + city + district as one text; empty: check_user_info asks for it
//   clinic     String  the detail address
//   flag       String  the device id sent at the last password login
//   online     String  "0": marked offline, check_flag logs the app out; a login sets "1" again
//   createTime String  "yyyy-MM-dd HH:mm:ss"
// Table "sms": {phone, code}, the last code sent to each phone, used up by the call it is for.
// Table "appversion": {version, url (relative), illustrate}, the first record is the current one.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

final class AccountApi {
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(MdyxServer s) {
        s.api("login/check", AccountApi::login);
        s.api("user/loginByPhoneCode", AccountApi::loginByCode);
        s.api("auth_api/code", AccountApi::sendCode);
        s.api("login/register", AccountApi::signUpOrReset);
        // CommonUrl.requestPhoneHasExist is "": the call goes to the bare API base. Its caller
        // stops (and shows msg) on status 1, so an unknown phone answers status 1.
        s.api("", req -> user("phone", req.str("phone")) == null
                ? Reply.ok("该手机号未注册", new JSONArray()) : Reply.fail("该手机号已注册"));
        s.api("login/check_user_info", req -> {
            JSONObject user = user("id", req.str("uid"));
            return user == null ? Reply.fail("用户不存在")
                    : Reply.ok(new JSONObject().fluentPut("need_update", user.getString("address").isEmpty() ? 1 : 0));
        });
        s.api("login/up_user_info", AccountApi::updateAddress);
        s.api("user/deleteById", req -> {
            JSONObject user = user("id", req.str("id"));
            if (user == null) {
                return Reply.fail("用户不存在");
            }
            Db.table("user").remove(user);
            MdyxServer.log("user " + user.get("id") + " deleted");
            return Reply.ok("账号已注销", new JSONArray());
        });
        // status 0 logs the app out: the account is gone or marked offline
        s.api("/api/login/check_flag", req -> {
            JSONObject user = user("id", req.str("uid"));
            return Reply.ok(new JSONObject().fluentPut("status", user == null || "0".equals(user.getString("online")) ? 0 : 1));
        });
        s.page("index/mlmmxieyi", req -> Reply.html("用户协议", "<p>欢迎使用本应用。注册或登录即表示您同意按本协议使用课程、健康秤、商城等服务，"
                + "妥善保管账号与密码，不得利用本应用从事违法活动。</p>"));
        s.page("index/xieyi", req -> Reply.html("隐私政策", "<p>我们仅为提供服务收集您的手机号、地址及身体测量数据，"
                + "不会向第三方出售；您可在设置中注销账号，账号注销后相关数据一并删除。</p>"));
        s.api("/api/appversion/getinfo", req -> {
            JSONObject version = Db.pick(Db.table("appversion").get(0), "version", "url", "illustrate");
            return Reply.ok(version.fluentPut("url", req.abs(version.getString("url"))));
        });
    }

    private static JSONObject user(String key, String value) {
        return value.isEmpty() ? null : Db.find("user", key, value);
    }

    private static Object login(Req req) {
        String account = req.str("account");
        JSONObject user = user("phone", account) != null ? user("phone", account) : user("nickname", account);
        if (account.isEmpty()) {
            return Reply.fail("请填写用户名/手机号");
        } else if (user == null) {
            return Reply.fail("该账号未注册");
        } else if (!user.getString("pwd").equals(req.str("pwd"))) {
            return Reply.fail("密码错误");
        }
        user.put("flag", req.str("flag"));
        return loggedIn(user);
    }

    private static Object loginByCode(Req req) {
        JSONObject user = user("phone", req.str("phone"));
        if (user == null) {
            return Reply.fail("该手机号未注册");
        }
        JSONObject refused = useCode(req.str("phone"), req.str("phoneCode"));
        return refused != null ? refused : loggedIn(user);
    }

    private static JSONObject loggedIn(JSONObject user) {
        user.put("online", "1");
        JSONObject info = Db.pick(user, "nickname", "avatar", "phone", "role", "shopId", "referralCode", "inviterId")
                .fluentPut("uid", user.get("id")).fluentPut("age", "").fluentPut("height", "").fluentPut("sex", "");
        // age, height and sex come from the user's own profile (userInfo of type 1), if there is one
        for (JSONObject self : Db.where("userInfo", "userId", user.get("id"))) {
            if ("1".equals(self.getString("type"))) {
                info.fluentPut("age", ScaleApi.age(self.getString("birthday"))).fluentPut("height", self.getString("height"))
                        .fluentPut("sex", self.getString("sex"));
            }
        }
        return Reply.ok("登录成功", new JSONObject().fluentPut("userinfo", info));
    }

    /** The SMS gateway's stand-in: a new 6-digit code for the phone, written to the log. */
    private static Object sendCode(Req req) {
        String phone = req.str("phone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        Db.table("sms").removeAll(Db.where("sms", "phone", phone));
        Db.table("sms").add(new JSONObject().fluentPut("phone", phone).fluentPut("code", code));
        MdyxServer.log("SMS " + phone + " code " + code);
        return Reply.ok("验证码已发送", new JSONArray());
    }

    /** Null when the code is the last one sent to the phone (it is used up), else the refusal. */
    private static JSONObject useCode(String phone, String code) {
        JSONObject sms = Db.find("sms", "phone", phone);
        if (sms == null || !sms.getString("code").equals(code)) {
            return Reply.fail("验证码错误");
        }
        Db.table("sms").remove(sms);
        return null;
    }

    /** type 1 registers a new user, type 2 sets a new password; both need the SMS code. */
    private static Object signUpOrReset(Req req) {
        String phone = req.str("account");
        String type = req.str("type");
        JSONObject user = user("phone", phone);
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        } else if (req.str("pwd").isEmpty()) {
            return Reply.fail("请设置密码");
        } else if (type.equals("1") && user != null) {
            return Reply.fail("该手机号已注册");
        } else if (type.equals("2") && user == null) {
            return Reply.fail("该手机号未注册");
        } else if (!type.equals("1") && !type.equals("2")) {
            return Reply.fail("参数错误");
        }
        JSONObject refused = useCode(phone, req.str("code"));
        if (refused != null) {
            return refused;
        }
        if (type.equals("2")) {
            user.put("pwd", req.str("pwd"));
            MdyxServer.log("user " + user.get("id") + " set a new password");
            return Reply.ok("密码修改成功", new JSONArray());
        }
        JSONObject inviter = user("phone", req.str("invitePhone"));
        user = Db.insert("user", new JSONObject(true).fluentPut("phone", phone).fluentPut("pwd", req.str("pwd"))
                .fluentPut("nickname", phone).fluentPut("avatar", "files/avatar.png").fluentPut("role", "3")
                .fluentPut("shopId", "").fluentPut("inviterId", inviter == null ? "" : inviter.getString("id"))
                .fluentPut("address", req.str("address"))
                .fluentPut("clinic", req.str("clinic")).fluentPut("flag", "")
                .fluentPut("createTime", Db.now()));
        user.put("referralCode", String.format("MD%06d", user.getIntValue("id")));
        MdyxServer.log("user " + user.get("id") + " registered: " + phone);
        return Reply.ok("注册成功", new JSONArray());
    }

    private static Object updateAddress(Req req) {
        JSONObject user = user("id", req.str("uid"));
        if (user == null) {
            return Reply.fail("用户不存在");
        } else if (req.str("address").isEmpty() || req.str("clinic").isEmpty()) {
            return Reply.fail("请完善信息");
        }
        user.put("address", req.str("address"));
        user.put("clinic", req.str("clinic"));
        return Reply.ok("更新成功", new JSONArray());
    }
}
