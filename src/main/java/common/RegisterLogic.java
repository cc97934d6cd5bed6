package common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the first version's sign-up form and SMS code to its account service and reports to the
 * screen. Each answer is a JSON object: "status" 0 on success with "uid", else a "message".
 */
public class RegisterLogic {

	static final String REGISTER_URL = "https://dict-service.example/em/android/register/";
	static final String VERIFY_URL = "https://dict-service.example/em/android/verify/";
	private static final RegisterLogic INSTANCE = new RegisterLogic();
	private final Handler main = new Handler(Looper.getMainLooper());
	private RegisterView view;
	private String registerType, email, method, mobile, account, password;
	private int type, count;

	public static RegisterLogic getInstance() {
		return INSTANCE;
	}

	public void setView(RegisterView view) {
		this.view = view;
	}

	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void submit() {
		final RegisterView v = view;
		v.registerBegin();
		final String form = "registertype=" + enc(registerType) + "&username=" + enc(account) + "&password="
				+ enc(password) + "&email=" + enc(email) + "&mobile=" + enc(mobile) + "&type=" + type
				+ "&count=" + count;
		new Thread(() -> {
			try {
				JSONObject json = send(REGISTER_URL, form);
				if (json.optInt("status", -1) == 0) {
					String uid = json.optString("uid");
					main.post(() -> v.registerSuccess(uid));
				} else {
					String msg = json.optString("message");
					main.post(() -> v.registerFail(msg));
				}
			} catch (Exception e) {
				main.post(() -> v.registerFail(e.getMessage()));
			}
		}).start();
	}

	public void verify(int userId, int code) {
		final RegisterView v = view;
		v.verificationBegin();
		final String form = "uid=" + userId + "&code=" + code;
		new Thread(() -> {
			try {
				JSONObject json = send(VERIFY_URL, form);
				String msg = json.optString("message");
				if (json.optInt("status", -1) == 0) {
					main.post(() -> v.verificationSuccess(msg));
				} else {
					main.post(() -> v.verificationFail(msg));
				}
			} catch (Exception e) {
				main.post(() -> v.verificationFail(e.getMessage()));
			}
		}).start();
	}

	private static String enc(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private JSONObject send(String url, String form) throws Exception {
		boolean post = !"GET".equals(method);
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
		try {
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
