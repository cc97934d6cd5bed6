package common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.hjwordbookuikit.R;

/**
 * A screen with the module's action bar (back icon, title, action text) above its content.
 */
public class ActionBarBaseActivity extends FragmentActivity {

    private HJActionBar mActionBar;

    /** The action bar's views. */
    public class HJActionBar {
        private final View mBarLayout;
        private final ImageView mBackView;
        private final TextView mTitleView;
        private final TextView mActionView;

        HJActionBar(View root) {
            mBarLayout = root.findViewById(R.id.base_action_bar);
            mBackView = (ImageView) root.findViewById(R.id.base_action_bar_back_icon);
            mTitleView = (TextView) root.findViewById(R.id.base_action_bar_title);
            mActionView = (TextView) root.findViewById(R.id.base_action_bar_action_txt);
        }

        public View getBarLayout() {
            return mBarLayout;
        }

        public ImageView getBackView() {
            return mBackView;
        }

        public TextView getTitleView() {
            return mTitleView;
        }

        public TextView getActionView() {
            return mActionView;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.action_bar_activity_layout, null);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.base_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(root);
        mActionBar = new HJActionBar(root);
        mActionBar.getActionView().setVisibility(View.GONE);
        mActionBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mActionBar.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        });
        mActionBar.getTitleView().setText(getTitle());
    }

    public HJActionBar getHJActionBar() {
        return mActionBar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mActionBar != null) {
            mActionBar.getTitleView().setText(title);
        }
    }

    protected void setActionBarBackgroundColor(int color) {
        mActionBar.getBarLayout().setBackgroundColor(color);
    }

    protected void setBackButtonVisibility(boolean visible) {
        mActionBar.getBackView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the action text; txtColor is a colour resource id. */
    protected void setActionTxt(int txtResId, int txtColor) {
        mActionBar.getActionView().setVisibility(View.VISIBLE);
        mActionBar.getActionView().setText(txtResId);
        mActionBar.getActionView().setTextColor(getResources().getColor(txtColor));
    }

    /** Called when the action text is tapped. */
    protected void onActionClicked() {
    }
}
