/*
 * Builds the "my" tab, which shows the user's avatar, name or phone and job, and links to the
 * other personal screens. onCreateView inflates the layout, fills the header from the login user
 * and user detail held by the application, wires every entry to the single onClick, and registers
 * MyReceiver. MyReceiver keeps the header in step while the view lives, reacting to profile edits,
 * login, logout and avatar changes. The receiver is unregistered in onDestroyView, so registration
 * follows the view's lifecycle rather than the fragment's. Most entries pass a double-click guard
 * and a login check, record an event, then open an activity.
 */
package cn.torrevan.kingdom.wy.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.MyApplication;
import cn.torrevan.kingdom.wy.R;
import cn.torrevan.kingdom.wy.activity.my.AppointListActivity;
import cn.torrevan.kingdom.wy.activity.my.CollectListActivity;
import cn.torrevan.kingdom.wy.activity.my.KeyCenterActivity;
import cn.torrevan.kingdom.wy.activity.my.SuggestionActivity;
import cn.torrevan.kingdom.wy.activity.my.UpdateInfoActivity;
import cn.torrevan.kingdom.wy.activity.my.UserinfoSettingActivity;
import cn.torrevan.kingdom.wy.activity.webview.CommonWebViewActivity;
import cn.torrevan.kingdom.wy.constants.enums.RoleType;
import cn.torrevan.kingdom.wy.util.CommonUtils;
import cn.torrevan.kingdom.wy.util.StringUtil;
import cn.torrevan.kingdom.wy.util.UiUtils;
import cn.torrevan.kingdom.wy.model.User;
import cn.torrevan.kingdom.wy.model.UserDetail;
import cn.torrevan.kingdom.wy.widget.RoundImageView;

import java.util.List;
import java.util.Map;

public class FramentMy extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it is looked up once when the class loads and every instance of this fragment
     * shares it.
     */
    private static MyApplication app = MyApplication.getInstance();

    /**
     * All these views are looked up in initViews; setClickListeners dereferences them, so it must
     * run after initViews.
     */
    View rootView, houseCollectView, bookingView,leaseAppointView,keyCenterView,recommendRewardView,personalSettingView,
    opinionSettingView,serviceTelView,loginTipsView;
    RoundImageView avatarImage;
    TextView nickNameText, mobileText;
    /**
     * Local copies of the application's login user and detail; they are re-read on a key-center
     * click and on the login broadcast, and MyReceiver edits them in place.
     */
    User user;
    private UserDetail userDetail;
    /**
     * Created and registered in onCreateView, unregistered in onDestroyView; each view creation
     * registers a new instance.
     */
    MyReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frament_my, container, false);
        // The order matters: the views have to be bound before listeners can be set on them.
        initViews();
        setClickListeners();
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UpdateInfoActivity.ACTION_UPDATE_USER_INFO);
        intentFilter.addAction("cn.torrevan.kingdom.wy.intent.LOGIN");
        intentFilter.addAction(UserinfoSettingActivity.ACTION_LOGOUT);
        intentFilter.addAction("cn.torrevan.kingdom.wy.activity.my.UPDATEHEAD");
        // Registered on the host activity, so the matching unregisterReceiver call must also go
        // through getActivity().
        getActivity().registerReceiver(receiver, intentFilter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so the activity is still reachable and no broadcast reaches
        // views being torn down.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * 初始化元素
     */
    public void initViews() {
        user = app.getLoginUser();
        userDetail = app.getUserDetail();
        // 初始化头像图片框
        avatarImage = (RoundImageView)rootView.findViewById(R.id.my_touxiang_iv);
        loginTipsView = rootView.findViewById(R.id.login_tips);
        // Logged in loads the avatar from the user's head link with the default icon as fallback;
        // logged out only shows the login tips.
        if(CommonUtils.isLoggedIn(getActivity())) {
            //加载用户头像图片
            CommonUtils.loadImage(user.getUserInfo().getHeadLink(), avatarImage, 1, R.drawable.icon_my_default);
        } else{
            loginTipsView.setVisibility(View.VISIBLE);
        }
        // 找到各个项控件
        bookingView = rootView.findViewById(R.id.mybooking_rl);
        houseCollectView = rootView.findViewById(R.id.house_resources_collect);
        keyCenterView = rootView.findViewById(R.id.key_center_rl);
        leaseAppointView=rootView.findViewById(R.id.lease_appoint);
        recommendRewardView = rootView.findViewById(R.id.recommendReward);
        personalSettingView = rootView.findViewById(R.id.personalSetting);
        opinionSettingView = rootView.findViewById(R.id.opinionSetting);
        serviceTelView = rootView.findViewById(R.id.service_tel);
        mobileText = (TextView)rootView.findViewById(R.id.user_mobile);
        nickNameText = (TextView)rootView.findViewById(R.id.nick_name);
        if(CommonUtils.isLoggedIn(getActivity())){
            // The mobile field shows the real name when there is one; for example an empty real
            // name makes it show the login mobile number instead.
            if(!StringUtil.isEmpty(userDetail.getRealName()))
                mobileText.setText(userDetail.getRealName());
            else
                mobileText.setText(user.getMobile());
            // The nick name field actually shows the user's job from the detail.
            nickNameText.setText(userDetail.getJob());
        } else{
            // Logged out clears both texts so no leftover values show.
            mobileText.setText("");
            nickNameText.setText("");
        }
    }

    /**
     * 注册按键监听器
     */
    public void setClickListeners() {
        bookingView.setOnClickListener(this);
        houseCollectView.setOnClickListener(this);
        keyCenterView.setOnClickListener(this);
        leaseAppointView.setOnClickListener(this);
        recommendRewardView.setOnClickListener(this);
        personalSettingView.setOnClickListener(this);
        opinionSettingView.setOnClickListener(this);
        serviceTelView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        mobileText.setOnClickListener(this);
        nickNameText.setOnClickListener(this);
        loginTipsView.setOnClickListener(this);
    }

    /**
     * 控件点击处理事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.recommendReward:
                // The reward page is the only entry here that needs no login, only the
                // double-click guard.
                if (!CommonUtils.isDoubleClick()) {
                    CommonUtils.recordEvent(getActivity(), "RecommendAward");
                    Intent rewardIntent = new Intent(getActivity(), CommonWebViewActivity.class);
                    rewardIntent.putExtra("url", "http://h5.example/wypt-web/h5Show/recomReward");
                    rewardIntent.putExtra("title", "推荐有奖");
                    startActivity(rewardIntent);
                }
                break;
            case R.id.personalSetting:
                // && short-circuits, so requireLogin is only evaluated when the click is not a
                // double click; swapping the operands would run the login check on every tap.
                if(!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(getActivity())) {
                    CommonUtils.recordEvent(getActivity(), "PersonSetting");
                    Intent personalSettingIntent = new Intent(getActivity(), UserinfoSettingActivity.class);
                    startActivity(personalSettingIntent);
                }
                break;
            case R.id.opinionSetting:
                if(!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(getActivity())) {
                    CommonUtils.recordEvent(getActivity(), "AdviceFeedBack");
                    Intent suggestionIntent = new Intent(getActivity(), SuggestionActivity.class);
                    startActivity(suggestionIntent);
                }
                break;
            // The four header views share one branch, which opens the settings screen after the
            // login check and has no double-click guard.
            case R.id.my_touxiang_iv:
            case R.id.user_mobile:
            case R.id.nick_name:
            case R.id.login_tips:
                // 打开个人设置
                if(CommonUtils.requireLogin(getActivity())) {
                    Intent settingIntent = new Intent(getActivity(), UserinfoSettingActivity.class);
                    startActivity(settingIntent);
                }
                break;
            case R.id.service_tel:
                if(!CommonUtils.isDoubleClick()) {
                    // The service number comes from the application's dictionary entry "kftel", a
                    // list of maps; only the first entry's "cval" is used, and a missing or empty
                    // list makes the click do nothing.
                    List<Map<String, Object>> kfTellist = (List)MyApplication.getInstance().getDictionary().get("kftel");
                    if(null != kfTellist && kfTellist.size()>0){
                        String kfTel = String.valueOf(kfTellist.get(0).get("cval"));
                        CommonUtils.showCallDialog(getActivity(), kfTel);
                    }
                }
                break;
            case R.id.house_resources_collect: // 我的关注
                if(!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(getActivity())) {
                    CommonUtils.recordEvent(getActivity(), "HouseCollection");
                    Intent collectIntent = new Intent(getActivity(), CollectListActivity.class);
                    startActivity(collectIntent);
                }
                break;
            case R.id.lease_appoint:    //我的预约
                if(!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(getActivity())) {
                    CommonUtils.recordEvent(getActivity(), "WatchOrder");
                    Intent appointIntent = new Intent(getActivity(), AppointListActivity.class);
                    startActivity(appointIntent);
                }
                break;
            case R.id.key_center_rl :
                // Both objects are re-read from the application first, since the copies taken in
                // initViews may be stale after a login.
                userDetail = MyApplication.getInstance().getUserDetail();
                user = MyApplication.getInstance().getLoginUser();
                if(!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(getActivity())) {
                    // Opening key management needs a user detail with non-empty device ids and a
                    // role type that is set and is not PERSONAL; any other case shows the
                    // no_key_right toast.
                    if(userDetail!=null&&!StringUtil.isEmpty(userDetail.getDeviceIds())&&user.getRoleType() != null && user.getRoleType() != RoleType.PERSONAL.getValue()){//有钥匙并且不是个人会员
                        CommonUtils.recordEvent(getActivity(), "KeyManage");
                        Intent keyIntent = new Intent(getActivity(), KeyCenterActivity.class);
                        startActivity(keyIntent);
                    }else{
                        UiUtils.showToast(getActivity(),getActivity().getResources().getString(R.string.no_key_right));
                    }
                }
                break;
            case R.id.mybooking_rl:
                if(!CommonUtils.isDoubleClick() && CommonUtils.requireLogin(getActivity())) {
                    // After the login check this entry only shows a "not open yet" toast.
                    UiUtils.showToast(getActivity(),"暂未开放");
                }
                break;
        }
    }

    /**
     * 广播接收器
     *
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(UpdateInfoActivity.ACTION_UPDATE_USER_INFO)) {
                String textval = intent.getStringExtra("textval");
                // Type 1 carries a new real name into the mobile field, type 2 a new job into the
                // nick name field; the default 0 or any other type changes nothing.
                int type = intent.getIntExtra("type", 0);
                if(type == 1){
                    mobileText.setText(textval);
                    userDetail.setRealName(textval);
                } else if(type ==2 ){
                    nickNameText.setText(textval);
                    userDetail.setJob(textval);
                }
            } else if(intent.getAction().equals("cn.torrevan.kingdom.wy.intent.LOGIN")){  // 登录成功或者手机号变更成功后的处理
                // The cached objects are refreshed from the application and then overwritten with
                // the values the broadcast carries.
                userDetail = MyApplication.getInstance().getUserDetail();
                user = MyApplication.getInstance().getLoginUser();
                String mobile = intent.getStringExtra("mobile");
                String job = intent.getStringExtra("job");
                String realName = intent.getStringExtra("realname");
                String headLink = intent.getStringExtra("picLink");
                // A missing job shows as empty text rather than the string "null".
                nickNameText.setText(job== null? "": job);
                // 当realName为空的时候，显示登录手机号
                if(StringUtil.isEmpty(realName))
                    mobileText.setText(mobile);
                else
                    mobileText.setText(realName);
                // A successful login hides the login tips shown while logged out.
                loginTipsView.setVisibility(View.GONE);
                //更新本地变量
                user.setMobile(mobile);
                userDetail.setRealName(realName);
                userDetail.setJob(job);
                //加载用户头像图片
                CommonUtils.loadImage(headLink, avatarImage, 1, R.drawable.icon_my_default);
            } else if(intent.getAction().equals(UserinfoSettingActivity.ACTION_LOGOUT)){
                // Logout resets the header views, shows the login tips and puts back the default
                // avatar; the cached user objects are left as they are.
                nickNameText.setText("");
                mobileText.setText("");
                loginTipsView.setVisibility(View.VISIBLE);
                avatarImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_my_default));
            } else if(intent.getAction().equals("cn.torrevan.kingdom.wy.activity.my.UPDATEHEAD")){
                //更新头像图片
                String headLink = intent.getStringExtra("picLink");
                //加载用户头像图片
                CommonUtils.loadImage(headLink, avatarImage, 1, R.drawable.icon_my_default);
            }
        }
    }
}
