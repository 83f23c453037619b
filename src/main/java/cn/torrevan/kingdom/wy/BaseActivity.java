/*
 * Base screen for the app's activities: on creation it lets the window lay out over the whole
 * screen, locks portrait orientation and applies the status-bar styling. It also hides the soft
 * keyboard when a touch starts outside the focused text field, and offers shortcuts for finding
 * views and for setting a title on a view with id actionbar_title.
 */
package cn.torrevan.kingdom.wy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.util.StatusBarUtil;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.setStatusBarDarkMode(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-down that starts a gesture is checked, and the event is always passed
        // on, so the touched view still receives it after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive, so a touch exactly on the field's edge counts as outside and
            // hides the keyboard.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // No focus, or focus on a view that is not an EditText, never hides the keyboard.
        return false;
    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: choosing the wrong T fails with ClassCastException only where the result
        // is used as T.
        return (T) findViewById(id);
    }

    /**
     * Both title setters need a content view that contains actionbar_title; without it findView
     * returns null and the call throws.
     */
    public void setTitleRes(int res) {
        ((TextView) findView(R.id.actionbar_title)).setText(getResources().getString(res));
    }

    public void setTitle(String title) {
        ((TextView) findView(R.id.actionbar_title)).setText(title);
    }

    public void btnBakOnClick(View v) {
        finish();
    }

    public void btnShareOnClick(View v) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
