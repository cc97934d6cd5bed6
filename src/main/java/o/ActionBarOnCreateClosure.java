package o;

import android.os.Bundle;

import com.quavivik.hsbase.activity.ActionBarActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven body of ActionBarActivity.onCreate; its state is {activity, savedInstanceState,
 * joinPoint}.
 */
public class ActionBarOnCreateClosure extends AroundClosure {
    public ActionBarOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] s = state;
        ActionBarActivity.callSuperOnCreate((ActionBarActivity) s[0], (Bundle) s[1], (JoinPoint) s[2]);
        return null;
    }
}
