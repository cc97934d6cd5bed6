package o;

import android.os.Bundle;

import com.quavivik.dict.ui.activity.WordDetailActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven body of WordDetailActivity.onCreate; its state is {activity, savedInstanceState,
 * joinPoint}.
 */
public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] s = state;
        WordDetailActivity.onCreateBody((WordDetailActivity) s[0], (Bundle) s[1], (JoinPoint) s[2]);
        return null;
    }
}
