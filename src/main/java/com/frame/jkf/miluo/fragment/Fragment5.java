/*
 * Shows the logged-in member's profile header and a list of menu rows, and sends each row to its
 * screen. The profile reply is cached in model. onResume fetches it once per login through
 * getData, which stores it and calls setData to draw the header, and later resumes only redraw
 * from the cache. Any screen opened with request code 1002 makes onActivityResult fetch again,
 * whatever its result, so changes made there show on return. The unread-message badge follows
 * isread, which getData sets from the message count and the message row clears. Logout clears the
 * cache and the shared member, so the next login starts a fresh fetch.
 */
package com.frame.jkf.miluo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.BecomeVipActivity;
import com.frame.jkf.miluo.activity.BrowseRecordActivity;
import com.frame.jkf.miluo.activity.CollectionActivity;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.MerchantEntryActivity;
import com.frame.jkf.miluo.activity.MoneyFlowActivity;
import com.frame.jkf.miluo.activity.MoreActivity;
import com.frame.jkf.miluo.activity.MyCouponActivity;
import com.frame.jkf.miluo.activity.MyRecommendActivity;
import com.frame.jkf.miluo.activity.PersonalDataActivity;
import com.frame.jkf.miluo.activity.RechargeActivity;
import com.frame.jkf.miluo.activity.SafeActivity;
import com.frame.jkf.miluo.activity.ShopManagerActivity;
import com.frame.jkf.miluo.activity.WebViewActivity;
import com.frame.jkf.miluo.model.PersonalCenterModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;

public class Fragment5 extends BaseFragment implements View.OnClickListener {
    /**
     * Menu rows found in initView. onClickListener attaches this fragment to each one, and onClick
     * tells them apart by view id.
     */
    private LinearLayout ll_my, ll_flow, ll_safe, ll_browseRecord, ll_collection, ll_recommend, ll_more, ll_message, ll_customerService, ll_merchantentry, ll_coupon, ll_recharge;
    private ImageView img_head, img_vip, img_messageicon;
    private TextView tv_nickname;
    /**
     * Logout button. Its listener is attached only in setData, so it responds only once profile
     * data has been drawn.
     */
    private Button btn_sure;

    /**
     * Cached profile reply. It is null before the first successful fetch and after logout, and
     * that null is what makes onResume fetch instead of redraw.
     */
    private PersonalCenterModel model;
    /**
     * True hides the unread-message badge. It starts true, so no badge shows before the first
     * reply. getData sets it from the message count, and opening the message list sets it back to
     * true.
     */
    private boolean isread = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("Fragment5", "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment5, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before onClickListener, since the listeners go on the views it looks
        // up. Both need getView, which is available once onCreateView has returned.
        initView();
        onClickListener();
        // onResume, which always follows, fetches the member's data.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged in with no cached profile, so fetch it. The return skips the badge step below,
        // because the success callback sets the badge itself once the count arrives.
        if (FrameUtil.memberModel != null && model == null) {
            getData();
            return;
        }
        // Logged in and already cached, for example back from a screen started with startActivity.
        // The header is redrawn from the cache without a request.
        if (FrameUtil.memberModel != null) {
            setData();
        }
        // When logged out, the header is left as it is and only the badge follows isread.
        if (isread) {
            img_messageicon.setVisibility(View.GONE);
        } else {
            img_messageicon.setVisibility(View.VISIBLE);
        }
    }

    private void onClickListener() {
        ll_my.setOnClickListener(this);
        ll_flow.setOnClickListener(this);
        ll_safe.setOnClickListener(this);
        ll_browseRecord.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_recommend.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_customerService.setOnClickListener(this);
        ll_merchantentry.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
    }

    private void initView() {
        ll_my = getView().findViewById(R.id.ll_my);
        ll_flow = getView().findViewById(R.id.ll_flow);
        img_head = getView().findViewById(R.id.img_head);
        tv_nickname = getView().findViewById(R.id.tv_nickname);
        ll_safe = getView().findViewById(R.id.ll_safe);
        ll_browseRecord = getView().findViewById(R.id.ll_browseRecord);
        ll_collection = getView().findViewById(R.id.ll_collection);
        ll_recommend = getView().findViewById(R.id.ll_recommend);
        img_vip = getView().findViewById(R.id.img_vip);
        ll_more = getView().findViewById(R.id.ll_more);
        ll_message = getView().findViewById(R.id.ll_message);
        ll_customerService = getView().findViewById(R.id.ll_customerService);
        ll_merchantentry = getView().findViewById(R.id.ll_merchantentry);
        btn_sure = getView().findViewById(R.id.btn_sure);
        img_messageicon = getView().findViewById(R.id.img_messageicon);
        ll_coupon = getView().findViewById(R.id.ll_coupon);
        ll_recharge = getView().findViewById(R.id.ll_recharge);
    }

    private void getData() {
        // The dialog is closed in both callbacks, so each request opens and closes it once.
        loadingActivity.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        Fragment5Network.personalCenter(getActivity(), map, new INetworkHelper<PersonalCenterModel>() {
            @Override
            public void success(PersonalCenterModel model) {
                loadingActivity.cancelDialog();
                // Stored before setData, which reads model.
                Fragment5.this.model = model;
                setData();
                // A count above zero shows the badge. For example, "3" shows it and sets isread
                // false, while "0" hides it and sets isread true.
                if (FrameUtil.parseInt(Fragment5.this.model.getMessage()) <= 0) {
                    img_messageicon.setVisibility(View.GONE);
                    isread = true;
                } else {
                    img_messageicon.setVisibility(View.VISIBLE);
                    isread = false;
                }
            }

            @Override
            public void error(String message) {
                // On failure model keeps its old value, so with no cache the next onResume tries
                // again.
                showToast(message);
                loadingActivity.cancelDialog();
            }
        });
    }

    private void setData() {
        // The avatar is loaded with Glide and cropped to a circle.
        RequestOptions options = new RequestOptions().circleCrop();
        Glide.with(getActivity()).load(model.getPic()).apply(options).into(img_head);
        tv_nickname.setText(model.getNickname());
        // A vip value of "0" attaches the click listener, so the badge opens BecomeVipActivity.
        // Any other value disables clicks, swaps in the current-member icon and turns the nickname
        // orange.
        if (model.getVip().equals("0")) {
            img_vip.setOnClickListener(this);
        } else {
            img_vip.setClickable(false);
            img_vip.setImageResource(R.mipmap.my_icon_vip_now);
            tv_nickname.setTextColor(getResources().getColor(R.color.holo_orange_light));
        }
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every case checks isLogined before starting its screen, except ll_more and the logout
        // button.
        switch (view.getId()) {
            case R.id.ll_my:
                if (isLogined()) {
                    // Passes the cached profile, which is null until the first fetch succeeds.
                    // Request code 1002 refetches on return so edits show in the header.
                    startActivityForResult(new Intent(getActivity(), PersonalDataActivity.class).putExtra("PersonalCenterModel", model), 1002);
                }
                break;
            case R.id.ll_flow:
                if (isLogined()) {
                    startActivity(new Intent(getActivity(), MoneyFlowActivity.class));
                }
                break;
            case R.id.ll_safe:
                if (isLogined()) {
                    startActivity(new Intent(getActivity(), SafeActivity.class));
                }
                break;
            case R.id.ll_browseRecord:
                if (isLogined()) {
                    startActivity(new Intent(getActivity(), BrowseRecordActivity.class));
                }
                break;
            case R.id.ll_collection:
                if (isLogined()) {
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                }
                break;
            case R.id.ll_recommend:
                if (isLogined()) {
                    startActivity(new Intent(getActivity(), MyRecommendActivity.class));
                }
                break;
            case R.id.img_vip:
                if (isLogined()) {
                    // Request code 1002 refetches on return, so a new membership changes the
                    // header.
                    startActivityForResult(new Intent(getActivity(), BecomeVipActivity.class), 1002);
                }
                break;
            case R.id.ll_coupon:
                if (isLogined()) {
                    startActivity(new Intent(getActivity(), MyCouponActivity.class));
                }
                break;
            case R.id.ll_recharge:
                if (isLogined() && model != null) {
                    // The balance from the profile reply; request code 1002 refetches it on return.
                    startActivityForResult(new Intent(getActivity(), RechargeActivity.class).putExtra("money", model.getMoney()), 1002);
                }
                break;
            case R.id.ll_more:
                // Opens without any login check.
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
            case R.id.ll_customerService://客服中心
                if (isLogined()) {
                    startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("title", "客服中心").putExtra("url", UrlManager.customerService));
                }
                break;
            case R.id.ll_message:
                if (isLogined()) {
                    // Setting isread before leaving makes onResume hide the badge on return. The
                    // list URL is the base address with the token appended.
                    isread = true;
                    startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("title", "消息列表").putExtra("url", UrlManager.messageList + getToken()));
                }
                break;
            case R.id.ll_merchantentry:
                if (isLogined() && model != null) {
                    // Shop status: "0" opens the merchant entry screen, "1" and "2" only show a
                    // toast, "3" opens shop management. Any other value does nothing.
                    switch (model.getShop()) {
                        case "0":
                            // Request code 1002 refetches on return, so a sent application shows
                            // as pending.
                            startActivityForResult(new Intent(getActivity(), MerchantEntryActivity.class), 1002);
                            break;
                        case "1":
                            showToast("申请正在审核中");
                            break;
                        case "2":
                            showToast("申请被拒绝，暂时无法申请");
                            break;
                        case "3":
                            startActivity(new Intent(getActivity(), ShopManagerActivity.class));
                            break;
                    }
                }
                break;
            case R.id.btn_sure:
                // Logout: remove the stored member and clear memberModel and the cached model, so
                // the next member's data is fetched on return. Then replace the push alias and
                // reset the header to the logged-out look.
                FrameUtil.sharePreferenceUtil.deleteObjectData("LOCALMEMBER");
                FrameUtil.memberModel = null;
                model = null;
                JPushInterface.setAlias(getActivity(), 0, "a1");
                img_head.setImageResource(R.mipmap.icon_default_portrait);
                tv_nickname.setText("您尚未登录");
                tv_nickname.setTextColor(getResources().getColor(R.color.white));
                img_vip.setImageResource(R.mipmap.my_icon_vip);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so backing out of a 1002 screen also refetches.
        if (requestCode == 1002) {
            getData();
        }
    }

}
