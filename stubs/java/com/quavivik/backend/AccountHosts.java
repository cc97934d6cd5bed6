package com.quavivik.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the account host (AccountApi's pass / yzpass / qapass hosts, path prefix /v1.1),
 * which can't be had here (README "Stand-ins in stubs/"). It holds a small account table and the
 * tokens it has issued; each answer is worked out from the request against them: a refresh token
 * is exchanged once for a new pair, the basic info is the record of the access token's user, a
 * profile update changes that record, a first password replaces the token pair, a third-party
 * account is bound to one user only. A password change needs the old one; a phone number is bound
 * with the code last texted to it (kept in SMS_CODES: nothing is sent); a user name is taken once.
 * The files host keeps the avatar an account uploads, and the basic info then names it.
 */
public class AccountHosts implements StandInServer.Endpoints {

    /** One account of the table. */
    public static final class Account {
        public final long userId;
        public final String userName;
        public final String nickName;
        public final String email;
        public final String mobile;

        public Account(long userId, String userName, String nickName, String email, String mobile) {
            this.userId = userId;
            this.userName = userName;
            this.nickName = nickName;
            this.email = email;
            this.mobile = mobile;
        }
    }

    /** The account table, by user id. */
    public static final Map<Long, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Login cookies that the web login page hands to the app, each to its user id. */
    public static final Map<String, Long> COOKIES = new ConcurrentHashMap<>();
    /** The (app-encoded) passwords set for accounts, by user id. */
    public static final Map<Long, String> PASSWORDS = new ConcurrentHashMap<>();
    /** Third-party accounts bound to accounts: "third_party:open_id" to user id. */
    public static final Map<String, Long> BINDINGS = new ConcurrentHashMap<>();
    /** Live access and refresh tokens, each to its user id. */
    public static final Map<String, Long> ACCESS_TOKENS = new ConcurrentHashMap<>();
    public static final Map<String, Long> REFRESH_TOKENS = new ConcurrentHashMap<>();
    /** The code texted last to each mobile number ("+86 139..."), until it binds the number. */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** Avatar pictures uploaded to the files host (i2 / qai2 / yzi2), each as its multipart part, by user id. */
    public static final Map<Long, String> AVATARS = new ConcurrentHashMap<>();
    /** The address the files host gave each uploaded avatar, by user id: the basic info carries it. */
    public static final Map<Long, String> AVATAR_URLS = new ConcurrentHashMap<>();
    /** The picture an account shows before it uploads one. */
    public static final String DEFAULT_AVATAR = "https://i2.files.example/avatar/default.png";

    private static final Pattern MULTIPART_FIELD =
            Pattern.compile("name=\"([^\"]+)\"\r?\n(?:[^\r\n]+\r?\n)*\r?\n([^\r\n]*)");
    private static final long EXPIRE_IN = 7 * 24 * 3600;
    private static final AtomicLong SERIAL = new AtomicLong();

    static {
        ACCOUNTS.put(1001L, new Account(1001L, "reader", "Reader", "reader@mail.example", "13800000001"));
        ACCOUNTS.put(1002L, new Account(1002L, "writer", "Writer", "writer@mail.example", ""));
    }

    /** Issues a fresh token pair for a user of the table (what a login hands to the app). */
    public static String[] issueTokens(long userId) {
        long n = SERIAL.incrementAndGet();
        String access = "at-" + userId + "-" + n;
        String refresh = "rt-" + userId + "-" + n;
        ACCESS_TOKENS.put(access, userId);
        REFRESH_TOKENS.put(refresh, userId);
        return new String[] {access, refresh};
    }

    /** What the web login page leaves after a login: a cookie naming the user. */
    public static String issueCookie(long userId) {
        String cookie = "club-" + userId + "-" + SERIAL.incrementAndGet();
        COOKIES.put(cookie, userId);
        return cookie;
    }

    @Override
    public String answer(String host, String path, String query, String body) {
        if (host.endsWith("i2.files.example") && path.equals("/upload")) {
            // AvatarUploader's post: the picture (multipart part "file") for the account in "uid"
            String uid = StandInServer.form(query).getOrDefault("uid", "");
            int part = body.indexOf("name=\"file\"");
            if (!uid.matches("\\d+") || !ACCOUNTS.containsKey(Long.parseLong(uid)) || part < 0) {
                return status(-1, "no picture for a known account");
            }
            AVATARS.put(Long.parseLong(uid), body.substring(part));
            AVATAR_URLS.put(Long.parseLong(uid), "https://" + host + "/avatar/" + uid + ".png");
            return "{\"status\":0,\"message\":\"ok\",\"data\":\"" + AVATAR_URLS.get(Long.parseLong(uid)) + "\"}";
        }
        if (!host.endsWith("pass.hjapi.com") || !path.startsWith("/v1.1/")) {
            return null;
        }
        Map<String, String> params = parse(query);
        params.putAll(parse(body));
        switch (path.substring("/v1.1".length())) {
            case "/refresh_token": {
                Long userId = REFRESH_TOKENS.remove(String.valueOf(params.get("refresh_token")));
                if (userId == null) {
                    return status(50001, "refresh token is invalid");
                }
                return tokenPair(userId);
            }
            case "/user/basic_info/auditing": {
                Long userId = ACCESS_TOKENS.get(String.valueOf(params.get("access_token")));
                Account account = userId == null ? null : ACCOUNTS.get(userId);
                if (account == null) {
                    return status(50000, "access token is invalid");
                }
                String nickName = params.get("nick_name");
                if (nickName != null) {
                    // the profile update (PUT): a blank nickname is refused
                    boolean taken = !nickName.trim().isEmpty();
                    if (taken) {
                        ACCOUNTS.put(userId, new Account(userId, account.userName, nickName.trim(), account.email, account.mobile));
                    }
                    return "{\"status\":0,\"message\":\"ok\",\"data\":{\"nick_name_status\":{\"success\":" + taken
                            + ",\"message\":\"" + (taken ? "ok" : "nickname is empty") + "\"}}}";
                }
                return "{\"status\":0,\"message\":\"ok\",\"data\":{\"user_id\":" + account.userId
                        + ",\"user_name\":\"" + account.userName + "\",\"nick_name\":\"" + account.nickName
                        + "\",\"avatar\":\"" + AVATAR_URLS.getOrDefault(userId, DEFAULT_AVATAR)
                        + "\",\"email\":\"" + account.email + "\",\"mobile\":\""
                        + Base64.getEncoder().encodeToString(account.mobile.getBytes(StandardCharsets.UTF_8))
                        + "\",\"status\":1,\"is_anonymous\":false,\"auditing\":false}}";
            }
            case "/password/quick/set": {
                // a first password for the access token's user; the old token pair is replaced
                Long userId = ACCESS_TOKENS.remove(String.valueOf(params.get("access_token")));
                String password = params.get("password");
                if (userId == null) {
                    return status(50000, "access token is invalid");
                }
                if (password == null || password.isEmpty()) {
                    ACCESS_TOKENS.put(String.valueOf(params.get("access_token")), userId);
                    return status(-1, "password is empty");
                }
                PASSWORDS.put(userId, password);
                return tokenPair(userId);
            }
            case "/account/changepassword": {
                // the old password must be the one set; the old token pair is replaced
                Long userId = ACCESS_TOKENS.get(String.valueOf(params.get("access_token")));
                if (userId == null) {
                    return status(50000, "access token is invalid");
                }
                String newPassword = params.get("new_password");
                if (!String.valueOf(params.get("old_password")).equals(PASSWORDS.get(userId))
                        || newPassword == null || newPassword.isEmpty()) {
                    // a code that the app's callbacks leave to the host's own message
                    return status(20001, "the old password is wrong");
                }
                PASSWORDS.put(userId, newPassword);
                ACCESS_TOKENS.remove(params.get("access_token"));
                return tokenPair(userId);
            }
            case "/sms": {
                // the code a text message would carry to that number
                String mobile = params.get("mobile");
                if (mobile == null || !mobile.matches("\\+\\d+ \\d{5,}")) {
                    return status(-1, "mobile is invalid");
                }
                String code = String.format("%06d", Math.floorMod((mobile + SERIAL.incrementAndGet()).hashCode(), 1000000));
                SMS_CODES.put(mobile, code);
                return status(0, "code sent to " + mobile);
            }
            case "/mobile": {
                // binds the texted number to the access token's user
                Long userId = ACCESS_TOKENS.get(String.valueOf(params.get("access_token")));
                String mobile = String.valueOf(params.get("mobile"));
                if (userId == null) {
                    return status(50000, "access token is invalid");
                }
                if (!String.valueOf(params.get("sms_code")).equals(SMS_CODES.get(mobile))) {
                    return status(-1, "the code is wrong");
                }
                SMS_CODES.remove(mobile);
                Account account = ACCOUNTS.get(userId);
                ACCOUNTS.put(userId, new Account(userId, account.userName, account.nickName, account.email,
                        mobile.substring(mobile.indexOf(' ') + 1)));
                return status(0, "ok");
            }
            case "/account/username/validation":
                return "{\"status\":0,\"message\":\"ok\",\"data\":" + isFree(params.get("user_name")) + "}";
            case "/account/": {
                // a user name that no account has yet; an email as given
                Long userId = ACCESS_TOKENS.get(String.valueOf(params.get("access_token")));
                Account account = userId == null ? null : ACCOUNTS.get(userId);
                if (account == null) {
                    return status(50000, "access token is invalid");
                }
                String name = params.get("user_name");
                String email = params.get("email");
                boolean named = isFree(name);
                boolean mailed = email != null && email.contains("@");
                ACCOUNTS.put(userId, new Account(userId, named ? name : account.userName, account.nickName,
                        mailed ? email : account.email, account.mobile));
                return "{\"status\":0,\"message\":\"ok\",\"data\":{\"update_username_status\":" + named
                        + ",\"update_email_status\":" + mailed + "}}";
            }
            case "/thirdparty/bind": {
                // binds a third-party account (platform and open id) to the access token's user
                Long userId = ACCESS_TOKENS.get(String.valueOf(params.get("access_token")));
                if (userId == null) {
                    return status(50000, "access token is invalid");
                }
                String key = params.get("third_party") + ":" + params.get("open_id");
                Long owner = BINDINGS.putIfAbsent(key, userId);
                if (owner != null && !owner.equals(userId)) {
                    return status(-1, "this account is bound to another user");
                }
                return status(0, "ok");
            }
            case "/Anonymous": {
                // a guest account of its own for each trial login
                long userId = 900000 + SERIAL.incrementAndGet();
                ACCOUNTS.put(userId, new Account(userId, "guest" + userId, "", "", ""));
                return "{\"status\":0,\"message\":\"ok\",\"data\":" + userJson(userId, issueTokens(userId), true) + "}";
            }
            case "/access_token/convert/": {
                Long userId = COOKIES.get(String.valueOf(params.get("club_auth_cookie")));
                if (userId == null || !ACCOUNTS.containsKey(userId)) {
                    return status(-8193, "login cookie is invalid");
                }
                return "{\"status\":0,\"message\":\"ok\",\"data\":" + userJson(userId, issueTokens(userId), false) + "}";
            }
            default:
                return null;
        }
    }

    private static boolean isFree(String userName) {
        return userName != null && !userName.isEmpty()
                && ACCOUNTS.values().stream().noneMatch(account -> account.userName.equalsIgnoreCase(userName));
    }

    private static String tokenPair(long userId) {
        String[] pair = issueTokens(userId);
        return "{\"status\":0,\"message\":\"ok\",\"data\":{\"access_token\":\"" + pair[0]
                + "\",\"refresh_token\":\"" + pair[1] + "\",\"expire_in\":" + EXPIRE_IN
                + ",\"user_id\":\"" + userId + "\"}}";
    }

    private static String userJson(long userId, String[] tokens, boolean guest) {
        Account account = ACCOUNTS.get(userId);
        return "{\"user_id\":" + userId + ",\"user_name\":\"" + account.userName + "\",\"nick_name\":\""
                + account.nickName + "\",\"avatar\":\"" + AVATAR_URLS.getOrDefault(userId, DEFAULT_AVATAR)
                + "\",\"email\":\"" + account.email + "\",\"access_token\":\"" + tokens[0]
                + "\",\"refresh_token\":\"" + tokens[1] + "\",\"expire_in\":" + EXPIRE_IN
                + ",\"is_anonymous\":" + guest + "}";
    }

    private static String status(int status, String message) {
        return "{\"status\":" + status + ",\"message\":\"" + message + "\"}";
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty() || form.startsWith("{")) {
            return params;
        }
        if (form.startsWith("--")) {
            // multipart/form-data: each part names its field and holds its value after a blank line
            Matcher part = MULTIPART_FIELD.matcher(form);
            while (part.find()) {
                params.put(part.group(1), part.group(2));
            }
            return params;
        }
        params.putAll(StandInServer.form(form));
        return params;
    }
}
