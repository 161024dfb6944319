/*
 * Base activity for the app's screens. Subclasses call onCreateView with a layout, which sets the
 * content, registers the activity in ActivityStack and runs initWidget; onDestroy removes it
 * again. The toolbar helpers install the layout's toolbar as the action bar with a back icon that
 * calls onBackPressed. reback, onBackPressed and finishActivity all close with the same animation
 * pair. request sends network calls through the shared CallServer queue with this activity as the
 * loading-dialog context.
 */
package com.ellezo.signvisa.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ellezo.signvisa.R;
import com.ellezo.signvisa.http.AbstractRequest;
import com.ellezo.signvisa.http.CallServer;
import com.ellezo.signvisa.http.HttpListener;
import com.ellezo.signvisa.util.ActivityStack;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by each of the three toolbar setup methods; it stays null until one of them has run.
     */
    protected Toolbar mToolbar;

    /**
     * Set only by the initToolbar overloads, so SetToolbar must not be called before one of them.
     */
    protected TextView mTitleTv;

    /**
     * 请求服务器。
     *
     * @param what     what.
     * @param request  请求对象。
     * @param callback 回调对象。
     */
    protected <T> void request(int what, AbstractRequest<T> request, HttpListener<T> callback, boolean loadingDialog, boolean isBackCancel, boolean isCancelable, String loadingMsg) {
        // The isBackCancel flag reaches DefaultResponseListener as its dialog-cancel switch.
        // Passing this activity lets that listener show and dismiss a loading dialog for the
        // request.
        CallServer.getInstance().add(this, what, request, callback, loadingDialog, isBackCancel, isCancelable, loadingMsg);
    }

    /**
     * 设置toolbar标题
     */
    protected void SetToolbar(String tv) {
        // A null or empty title clears the view rather than leaving the old text.
        if (!TextUtils.isEmpty(tv)) {
            mTitleTv.setText(tv);
        } else {
            mTitleTv.setText("");
        }
    }

    /**
     * Same setup as initToolbar but without looking up title_tv, so mTitleTv is left as it was.
     */
    protected void Toolbar(String tv) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Empties the toolbar's own title before it becomes the action bar; text is shown through
        // title_tv in initToolbar.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The icon is set before the onCreateCustomToolBar hook so a subclass override can still
        // replace it.
        mToolbar.setNavigationIcon(R.mipmap.ellezo_iv_back);
        onCreateCustomToolBar(mToolbar);
        // Routing the icon to onBackPressed makes it close the screen the same way as the system
        // back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void initToolbar(String tv) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(tv)) {
            mTitleTv.setText(tv);
        } else {
            mTitleTv.setText("");
        }
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.mipmap.ellezo_iv_back);
        onCreateCustomToolBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Unlike the one-argument version there is no empty check; TextView shows a null title as
     * empty. leftIcon is a drawable resource id.
     */
    protected void initToolbar(String tv, int leftIcon) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(tv);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(leftIcon);
        onCreateCustomToolBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Zero start and end insets let custom title views reach the toolbar's edges; subclasses may
     * override this hook.
     */
    public void onCreateCustomToolBar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    /**
     * Subclasses call this instead of setContentView. The layout must be set before initWidget so
     * findWidgets can find its views.
     */
    protected void onCreateView(int layoutResID) {
        super.setContentView(layoutResID);
        ActivityStack.getInstance().push(this);
        this.initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreateView so the stack does not keep destroyed activities.
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException where the
     * result is assigned.
     */
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 初始化控件。
     */
    public void initWidget() {
        // Fixed order: views are looked up first, then configured, then given listeners, so each
        // step can use the previous one's fields.
        this.findWidgets();
        this.initComponent();
        this.initListener();
    }

    protected abstract void initListener();

    protected void initEvent() {
    }

    protected abstract void initComponent();

    protected abstract void findWidgets();

    /**
     * 加载数据。
     */
    public abstract void loadData();

    /**
     * The View parameter lets layouts bind this method through android:onClick.
     */
    public void reback(View view) {
        finish();
        // The transition override is applied right after finish so it affects this closing.
        overridePendingTransition(R.anim.ellezo_push_right_in, R.anim.ellezo_push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.ellezo_push_right_in, R.anim.ellezo_push_right_out);
    }

    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.ellezo_push_right_in, R.anim.ellezo_push_right_out);
    }
}
