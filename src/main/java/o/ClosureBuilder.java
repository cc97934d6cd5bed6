package o;

import android.os.Bundle;

import com.quavivik.dict.ui.widget.WordDetailsShareWidgets;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven body of WordDetailsShareWidgets.onCreate; its state is {activity, savedInstanceState,
 * joinPoint}.
 */
public class ClosureBuilder extends AroundClosure {
    public ClosureBuilder(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] s = state;
        WordDetailsShareWidgets.onCreateBody((WordDetailsShareWidgets) s[0], (Bundle) s[1], (JoinPoint) s[2]);
        return null;
    }
}
