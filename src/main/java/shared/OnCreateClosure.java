package shared;

import android.os.Bundle;

import com.quavivik.dict.framework.CustomBasicActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven body of CustomBasicActivity.onCreate; its state is {activity, icicle, joinPoint}.
 */
public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] s = state;
        CustomBasicActivity.runOnCreate((CustomBasicActivity) s[0], (Bundle) s[1], (JoinPoint) s[2]);
        return null;
    }
}
