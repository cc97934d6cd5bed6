package common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen built in four steps on create: its layout (getLayoutResId), its views (initViews), its
 * presenter (initPresenter), then their content (setupContent).
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutResId());
        initViews();
        initPresenter();
        setupContent();
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void initPresenter();

    protected abstract void setupContent();

    protected View findView(int id) {
        return findViewById(id);
    }
}
