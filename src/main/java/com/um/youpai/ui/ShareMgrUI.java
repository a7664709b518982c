/*
 * Manages sign-in to the open share platforms. Only the platforms that the "_isShow" preferences
 * allow are listed, in the order 1, 2, 5, 3. onCreate fills shareTypes, registers shareReceiver
 * for "com.open.share", then builds one row per type tagged type + tagOffset; finish (or onDestroy
 * without it) unregisters the receiver. After a platform authorizes, for example through the
 * request-code-1 result, refreshPlatform updates that row, fetches the user info and may
 * auto-follow. updatePlatformState sends
 * a SaveWeiboRequest for the logged-in app user when the type's "_isBind" preference allows it.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.share.SnsPlatformManager;
import com.open.share.sina.SinaAuthHelper;
import com.open.share.task.ShareTask;
import com.open.share.task.TaskManager;
import com.um.util.PreferenceUtil;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpai.App;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.SaveWeiboRequest;
import com.um.youpaisa.R;

import java.util.ArrayList;

/*
 * 分享管理界面
 */
public class ShareMgrUI extends BaseActivity {

    /**
     * Row tags are type + 100, for example 102 for type 2, so that they differ from the bind
     * buttons' tags, which carry the bare type.
     */
    private final int tagOffset=100;
    /**
     * Holds boxed Integer platform types; the order of this list is the order of the rows.
     */
    public ArrayList shareTypes = new ArrayList();
    private LinearLayout container;
    /**
     * All bind buttons share this one listener; each button's tag gives the type that was clicked.
     */
    private View.OnClickListener bindClickListener = new ShareMgrClickListener(this);

  
    private void loadShareTypes() {
        // Each preference key is the type followed by "_isShow" (for example "1_isShow"); a
        // missing key counts as true, so that platform is shown.
        if (PreferenceUtil.getBoolean(PREF_SETTING_DYNAMIC,
                1 + SHOW_SUFFIX, true)) {
            shareTypes.add(1);
        }
        if (PreferenceUtil.getBoolean(PREF_SETTING_DYNAMIC,
                2 + SHOW_SUFFIX, true)) {
            shareTypes.add(2);
        }
        if (PreferenceUtil.getBoolean(PREF_SETTING_DYNAMIC,
                5 + SHOW_SUFFIX, true)) {
            shareTypes.add(5);
        }
        if (PreferenceUtil.getBoolean(PREF_SETTING_DYNAMIC,
                3 + SHOW_SUFFIX, true)) {
            shareTypes.add(3);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.open.share");
        // The registration is undone in finish(), or in onDestroy when the screen goes without it.
        registerReceiver(shareReceiver, filter);
    }

    /**
     * Field initializers run before onCreate, so the receiver already exists when loadShareTypes
     * registers it.
     */
    private BroadcastReceiver shareReceiver = new ShareMgrReceiver(this);



    private final static String PREF_SETTING_DYNAMIC = "openshare_setting_dynamic";
    private final static String SHOW_SUFFIX = "_isShow";
    private final static String BIND_SUFFIX = "_isBind";

    final void updatePlatformState(int type) {
        // Binding is uploaded only if the type's "_isBind" flag is true or missing, and only when
        // an app user is logged in.
        if (PreferenceUtil
                .getBoolean(PREF_SETTING_DYNAMIC, type
                        + BIND_SUFFIX, true)) {
            if (App.getInstance().getCurrentAccount()!=null) {
                SaveWeiboRequest request = new SaveWeiboRequest(
                		App.getInstance().getCurrentAccount().getUserId(), type, IdGenerator.nextId(), null);
                NetworkManager.getInstance().send(request);
            }
        }
    }

 
    final void refreshPlatformIcon(int type) {
        // Types that are not listed are skipped entirely; once the matching type is found, the
        // loop stops after the first match.
        for (int i = 0; i < shareTypes.size(); i++) {
            int pType = (Integer) shareTypes.get(i);
            if (type != pType)
                continue;
            boolean hasLogin = SnsPlatformManager.getInstance().isAuthorized(type,
                    this);
            // The row is looked up by the boxed tag type + tagOffset; if no row is found, the view
            // is left alone.
            View page = container.findViewWithTag(type + tagOffset);
            if (page != null) {
                String name = PreferenceUtil.getString(SnsPlatformManager.getInstance().getPrefName((Integer)shareTypes.get(i)), "name", getString(R.string.shareMgr_authed));
                // A stored empty name falls back to the generic "authed" text, just as initViews
                // does.
                if (TextUtils.isEmpty(name)) {
                    name = getString(R.string.shareMgr_authed);
                }
                ((TextView) page.findViewById(R.id.open_account_username)).setText(hasLogin ? name : getString(R.string.shareMgr_nobind));
                ((Button) page.findViewById(R.id.open_bindBtn)).setText(getString(hasLogin ? R.string.shareMgr_logout : R.string.shareMgr_bind));
                ((Button) page.findViewById(R.id.open_bindBtn)).setBackgroundResource(hasLogin ? R.drawable.selector_button_all_cancellation : R.drawable.selector_button_all_binding);
            }
            break;
        }
    }

    /**
     * 关注微博
     *
     * @param type
     */
    private void autoFollow(int type) {
        // Only types 1 and 2 auto-follow, each gated by its own "_isFollow" preference (default
        // true), using a fixed account id and no callback.
        if (type == 1) {
            if (PreferenceUtil.getBoolean(PREF_SETTING_DYNAMIC,
                    "1_isFollow", true)) {
                Bundle param = new Bundle();
                param.putString("bundle_key_uid", "1000000000");
                ShareTask request = SnsPlatformManager.getInstance().createFollowRequest(type, param, null);
                TaskManager.getInstance().addTask(request);
            }
        } else if (type == 2) {
            if (PreferenceUtil.getBoolean(PREF_SETTING_DYNAMIC,
                    "2_isFollow", true)) {
                Bundle param = new Bundle();
                param.putString("bundle_key_uid", "example_account");
                ShareTask request = SnsPlatformManager.getInstance().createFollowRequest(type, param, null);
                TaskManager.getInstance().addTask(request);
            }
        }
    }

    /**
     * 刷新平台：界面，用户信息，关注
     *
     * @param type
     */
    final void refreshPlatform(int type) {

        // 刷新界面
        refreshPlatformIcon(type);
        // 拉取用户信息
        fetchUserInfo(type);
        // 关注
        autoFollow(type);
    }

    /**
     * 拉取用户信息
     *
     * @param type
     */
    private void fetchUserInfo(int type) {
        // The user info request is sent with empty parameters; UserInfoHandler gets the type so it
        // can tell which platform the reply belongs to.
        ShareTask request = SnsPlatformManager.getInstance().createUserInfoTask(type, new Bundle(), new UserInfoHandler(this, type));
        TaskManager.getInstance().addTask(request);
    }

    private void initViews() {
        Button leftBtn = (Button) findViewById(R.id.topBackBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.topText);
        title.setText(getString(R.string.shareMgr_title));

        container = (LinearLayout) findViewById(R.id.openPlatforms_parent);
        final int length = shareTypes.size();
        // With no allowed types the whole list is hidden.
        container.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < length; i++) {
            LinearLayout page = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.act_sharemgr_item, null);
            TextView tvPlatformName = (TextView) page
                    .findViewById(R.id.open_platform_name);
            TextView tvAccountInfo = (TextView) page
                    .findViewById(R.id.open_account_username);
            Button btnBind = (Button) page.findViewById(R.id.open_bindBtn);
            ImageView ivPlatformLogo = (ImageView) page
                    .findViewById(R.id.open_platform_logo);
            // The row tag and the button tag differ by tagOffset; refreshPlatformIcon finds the row
            // by type + tagOffset.
            page.setTag((Integer) shareTypes.get(i) + tagOffset);
            btnBind.setTag(shareTypes.get(i));

            boolean isLogin = SnsPlatformManager.getInstance().isAuthorized((Integer) shareTypes.get(i),
                    this);
            tvPlatformName.setText(SnsPlatformManager
                    .getInstance().getPlatformName(((Integer) shareTypes.get(i))));
            String name;
            name = PreferenceUtil.getString(SnsPlatformManager.getInstance().getPrefName((Integer)shareTypes.get(i)), "name",getString(R.string.shareMgr_authed));
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.shareMgr_authed);
            }
            tvAccountInfo.setText(isLogin ? name : getString(R.string.shareMgr_nobind));
            btnBind.setText(getString(isLogin ? R.string.shareMgr_logout : R.string.shareMgr_bind));
            btnBind.setBackgroundResource(isLogin ? R.drawable.selector_button_all_cancellation : R.drawable.selector_button_all_binding);
            btnBind.setOnClickListener(bindClickListener);
            // Each listed type gets its own logo drawable; any other type keeps the layout's
            // default image.
            switch ((Integer) shareTypes.get(i)) {
                case 5:
                    ivPlatformLogo
                            .setImageResource(R.drawable.img_share_management_renrenicon);
                    break;
                case 1:
                    ivPlatformLogo
                            .setImageResource(R.drawable.img_share_management_sinaicon);
                    break;
                case 3:
                    ivPlatformLogo
                            .setImageResource(R.drawable.img_share_management_qqzoneicon);
                    break;
                case 2:
                    ivPlatformLogo
                            .setImageResource(R.drawable.img_share_management_tencenticon);
                    break;
            }
            container.addView(page);

            // A one-pixel divider goes between rows but not after the last one, so three types
            // give three rows and two dividers.
            if (i != length - 1) {
                TextView tvHoZhiXian = new TextView(this);
                tvHoZhiXian.setHeight(1);
                tvHoZhiXian
                        .setBackgroundResource(R.drawable.list_item_ganline);
                container.addView(tvHoZhiXian);
            }
        }
    }

   

    @Override
    public void finish() {
        // This pairs with the registerReceiver in loadShareTypes.
        unregisterReceiver(shareReceiver);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (!isFinishing()) {
            unregisterReceiver(shareReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled, and the auth helper decides
        // whether it completed sign-in before the bind count is reported and platform 1 is
        // refreshed.
        if (resultCode == RESULT_OK && requestCode == 1) {
            boolean handled = SinaAuthHelper.handleAuthResult(requestCode, resultCode,
                    data, this);
            if (handled) {
                ReportManager.report(getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina,null);
                refreshPlatform(1);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_sharemgr);
        // shareTypes must be filled before initViews, because the rows are built from it.
        loadShareTypes();
        initViews();
    }
}
