/*
 * Hosts four pages in a ViewPager, with a bottom bar of four tabs, each made of a layout, an icon
 * and a label. Tapping a tab moves the pager; the page-change listener then selects that tab,
 * highlights its label and records an analytics event. onResume can jump to page 1 or 2 when the
 * launching Intent carries a showNews extra. The activity also times sessions with MobclickAgent,
 * requires a second back press within 2.5 seconds before exiting, and hides the keyboard on
 * touches outside a focused text field.
 */
package cn.torrevan.kingdom.wy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.StatusBarUtil;
import cn.torrevan.kingdom.wy.frament.FragmentNewMain;
import cn.torrevan.kingdom.wy.frament.FramentMy;
import cn.torrevan.kingdom.wy.frament.NewsFragment;
import cn.torrevan.kingdom.wy.frament.ServiceFragment;
import cn.torrevan.kingdom.wy.widget.ViewPagerCannotScroll;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    ViewPagerCannotScroll viewPager;
    PageAdapter pagerAdapter;
    private LinearLayout mainBottomLay;
    private LinearLayout discoverBottomLay;
    private LinearLayout serviceBottomLay;
    private LinearLayout myBottomLay;
    private ImageView mainBottomImage;
    private ImageView discoverBottomImage;
    private ImageView serviceBottomImage;
    private ImageView myBottomImage;
    private TextView mainBottomTv;
    private TextView discoverBottomTv;
    private TextView serviceBottomTv;
    private TextView myBottomTv;
    /**
     * Static, so it outlives this activity instance and is replaced as a whole each time
     * initViewPager runs; PageAdapter reads whichever list is current.
     */
    public static List<Fragment> fragments;
    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    private long lastBackPressMillis = 0;
    private MyApplication app = MyApplication.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same window flags as BaseActivity; this class extends FragmentActivity instead, so it
        // repeats that setup and the touch handling below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarDarkMode(this);
        // Order matters: initViewPager sets the home tab's look through mainBottomLay and
        // mainBottomTv, and initListeners registers on all four layouts, so the views must be
        // found first.
        initBottomViews();
        initViewPager();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The extra picks a start page: "showNewsPage" opens page 1 and "showProviderPage" opens
        // page 2, and the tab look is also set directly; any other value, or none, leaves the
        // current page.
        if ("showNewsPage".equals(getIntent().getStringExtra("showNews"))) {
            viewPager.setCurrentItem(1);
            mainBottomLay.setSelected(false);
            discoverBottomLay.setSelected(true);
            serviceBottomLay.setSelected(false);
            myBottomLay.setSelected(false);
            mainBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
            discoverBottomTv.setTextColor(getResources().getColor(R.color.main_text_highcolor));
            serviceBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
            myBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
        } else if ("showProviderPage".equals(getIntent().getStringExtra("showNews"))) {
            viewPager.setCurrentItem(2);
            mainBottomLay.setSelected(false);
            discoverBottomLay.setSelected(false);
            serviceBottomLay.setSelected(true);
            myBottomLay.setSelected(false);
            mainBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
            discoverBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
            serviceBottomTv.setTextColor(getResources().getColor(R.color.main_text_highcolor));
            myBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
        }
        // Removing the extra keeps later resumes, such as returning from another screen, from
        // jumping to that page again.
        getIntent().removeExtra("showNews");
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }

    private void initBottomViews() {
        mainBottomLay = (LinearLayout) findViewById(R.id.main_bottom_lay);
        discoverBottomLay = (LinearLayout) findViewById(R.id.discover_bottom_lay);
        serviceBottomLay = (LinearLayout) findViewById(R.id.service_bottom_lay);
        myBottomLay = (LinearLayout) findViewById(R.id.my_bottom_lay);

        mainBottomImage = (ImageView) findViewById(R.id.main_bottom_image);
        serviceBottomImage = (ImageView) findViewById(R.id.service_bottom_img);
        discoverBottomImage = (ImageView) findViewById(R.id.discover_bottom_img);
        myBottomImage = (ImageView) findViewById(R.id.my_bottom_img);

        mainBottomTv = (TextView) findViewById(R.id.main_bottom_tv);
        discoverBottomTv = (TextView) findViewById(R.id.discover_bottom_tv);
        serviceBottomTv = (TextView) findViewById(R.id.service_bottom_tv);
        myBottomTv = (TextView) findViewById(R.id.my_bottom_tv);
    }

    private void initViewPager() {
        viewPager = (ViewPagerCannotScroll) findViewById(R.id.id_viewpage);
        // The order here fixes the page indexes used everywhere else: FragmentNewMain is 0,
        // NewsFragment 1, ServiceFragment 2 and FramentMy 3.
        fragments = new ArrayList<>();
        fragments.add(new FragmentNewMain());
        fragments.add(new NewsFragment());
        fragments.add(new ServiceFragment());
        fragments.add(new FramentMy());
        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so with four pages only the
        // far end page can be released, and only while page 0 or 3 is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // The page-change listener is not attached yet, so the look of the page-0 tab is set by
        // hand here.
        mainBottomLay.setSelected(true);
        mainBottomTv.setTextColor(getResources().getColor(R.color.main_text_highcolor));
    }

    private void initListeners() {
        mainBottomLay.setOnClickListener(this);
        serviceBottomLay.setOnClickListener(this);
        discoverBottomLay.setOnClickListener(this);
        myBottomLay.setOnClickListener(this);
        // Besides onResume and initViewPager, this listener is the only place where the tab look
        // is kept in step with the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                // Reads getCurrentItem rather than position; each case selects exactly one tab
                // layout, highlights its label, resets the other three and logs one event name.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        mainBottomLay.setSelected(true);
                        discoverBottomLay.setSelected(false);
                        serviceBottomLay.setSelected(false);
                        myBottomLay.setSelected(false);
                        mainBottomTv.setTextColor(getResources().getColor(R.color.main_text_highcolor));
                        discoverBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        serviceBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        myBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        CommonUtils.recordEvent(MainActivity.this, "homePage");//首页
                        break;
                    case 1:
                        mainBottomLay.setSelected(false);
                        discoverBottomLay.setSelected(true);
                        serviceBottomLay.setSelected(false);
                        myBottomLay.setSelected(false);
                        mainBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        discoverBottomTv.setTextColor(getResources().getColor(R.color.main_text_highcolor));
                        serviceBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        myBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        CommonUtils.recordEvent(MainActivity.this, "Infomation");//资讯
                        break;
                    case 2:
                        mainBottomLay.setSelected(false);
                        discoverBottomLay.setSelected(false);
                        serviceBottomLay.setSelected(true);
                        myBottomLay.setSelected(false);
                        mainBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        discoverBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        serviceBottomTv.setTextColor(getResources().getColor(R.color.main_text_highcolor));
                        myBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        CommonUtils.recordEvent(MainActivity.this, "Service");//服务
                        break;
                    case 3:
                        mainBottomLay.setSelected(false);
                        serviceBottomLay.setSelected(false);
                        discoverBottomLay.setSelected(false);
                        myBottomLay.setSelected(true);
                        mainBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        discoverBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        serviceBottomTv.setTextColor(getResources().getColor(R.color.main_text_color));
                        myBottomTv.setTextColor(getResources().getColor(R.color.main_text_highcolor));
                        CommonUtils.recordEvent(MainActivity.this, "Mine");//个人中心
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20 is forwarded, and only to the pager's fragment at index 0: after a
        // recreation that is the restored one, not the new instance in fragments.
        if (resultCode == 20) {
            // instantiateItem returns the fragment already attached for position 0 if the
            // FragmentManager holds one, and finishUpdate commits any transaction that call
            // started, so the fragment is attached before it receives the result.
            Fragment home = (Fragment) pagerAdapter.instantiateItem(viewPager, 0);
            pagerAdapter.finishUpdate(viewPager);
            home.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 双击退出应用
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long backPressMillis  = System.currentTimeMillis();
            // Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the second one
            // exits; a second press more than 2500 ms later only shows the hint again and restarts
            // the window.
            if (backPressMillis - lastBackPressMillis > 2500) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                lastBackPressMillis = backPressMillis;
                return true;
            } else {
                finish();
                // System.exit does not return, so this path never reaches super.onKeyUp.
                System.exit(0);
            }
        }
        // Keys other than back go to the default handling unchanged.
        return super.onKeyUp(keyCode, event);
    }

    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is attached
            // yet; by then the static list must already hold the four pages.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Only moves the pager; the tab highlight and the analytics event come from the
        // page-change listener.
        switch (v.getId()) {
            case R.id.main_bottom_lay:
                viewPager.setCurrentItem(0);
                break;
            case R.id.my_bottom_lay:
                viewPager.setCurrentItem(3);
                break;
            case R.id.discover_bottom_lay:
                viewPager.setCurrentItem(1);
                break;
            case R.id.service_bottom_lay:
                viewPager.setCurrentItem(2);
                break;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same keyboard-hiding check as BaseActivity, repeated here because this class does not
        // extend it.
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
            // Exclusive bounds: a touch exactly on the field's edge counts as outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume; the two run on every move into
        // and out of the foreground.
        MobclickAgent.onPause(this);//统计时长
    }

}
