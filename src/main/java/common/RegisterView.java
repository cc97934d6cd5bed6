package common;

/** What the first version's sign-up screen shows of a registration and its SMS check. */
public interface RegisterView {

	void registerBegin();

	void registerFail(String strMsg);

	void registerSuccess(String strUid);

	void verificationBegin();

	void verificationFail(String strMsg);

	void verificationSuccess(String strMsg);
}
