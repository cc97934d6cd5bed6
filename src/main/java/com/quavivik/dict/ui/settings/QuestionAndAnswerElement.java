/*
 * Expandable row that opens the signed-in user's questions page in the web browser. If the browser
 * account manager reports no login, it registers a finish listener on the account manager and
 * starts login. It then opens the page only once login has finished successfully. Login state and
 * the login call come from com.quavivik.browser.account.AccountManager; the finish listener and
 * user id come from com.quavivik.account.AccountManager.
 */
package com.quavivik.dict.ui.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.quavivik.account.AccountManager;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.http.ServerUrls;

import java.util.Locale;

public class QuestionAndAnswerElement extends ExpandableSettingsElement
{
    /**
     * The %d is filled with the user id, so id 42 yields "/user/42/question".
     */
    private static final String PATH_MY_QNA = "/user/%d/question";
    /**
     * Created lazily on the first signed-out tap and reused on later ones.
     */
    private  AccountManager.FinishListener loginFinishListener;

    public QuestionAndAnswerElement(Context context, int order, String type)
    {
        super(context, order, type);
    }

    @Override
    public CharSequence getSettingName()
    {
        return getContext().getString(R.string.settings_element_questionAndAnswer);
    }

    @Override
    public int getLeftIconID()
    {
        return R.drawable.icon_my_question;
    }

    @Override
    protected void onClick()
    {
        final Context context = getContext();
        if (!com.quavivik.browser.account.AccountManager.getInstance().isLogin())
        {
            if (loginFinishListener == null)
            {
                loginFinishListener = new AccountManager.FinishListener()
                {
                    @Override
                    public void onFinish()
                    {
                        // Login may finish without success, so the state is checked again. The
                        // listener is cleared in either case so it fires only once per attempt.
                        if (com.quavivik.browser.account.AccountManager.getInstance().isLogin())
                        {
                            WebBrowserManager.getInstance().openWeb(context, getUrl());
                        }
                        AccountManager.getInstance().setFinishListener(null);
                    }
                };
            }
            AccountManager.getInstance().setFinishListener(loginFinishListener);
            com.quavivik.browser.account.AccountManager.getInstance().login(getContext());
        }
        else
        {
            WebBrowserManager.getInstance().openWeb(context, getUrl());
        }
    }

    @NonNull private String getUrl()
    {
        long userId = AccountManager.getInstance().getUserId();
        // Locale.ROOT keeps the digits ASCII whatever the device locale is; the path is appended
        // to the mobile question base URL.
        return ServerUrls.getMobileQuestionUrl() + String.format(Locale.ROOT, PATH_MY_QNA, userId);
    }
}
