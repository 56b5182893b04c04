/*
 * Base class for the app's fragments. It keeps the host Activity captured at attach time and reads
 * login state from the shared FrameUtil.memberModel. It also wraps Activity launches so subclasses
 * pass a target class plus extras, either as a Bundle or as "key=value" strings. isLogined both
 * answers and, when no member is stored, opens the login screen, so a caller can simply return on
 * false.
 */
package com.frame.jkf.miluo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.util.FrameUtil;

import java.util.Objects;

public class BaseFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("Fragment1", "onAttach");
        // The cast throws ClassCastException if the fragment is ever attached to a Context that is
        // not an Activity.
        activity = (Activity) context;
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    public String getToken() {
        // With no logged-in member the token is an empty string rather than null, so it can go
        // straight into request parameters.
        if (FrameUtil.memberModel == null) {
            return "";
        }
        return FrameUtil.memberModel.getToken();
    }

    /**
     * A false result has already launched LoginActivity as a side effect.
     */
    protected boolean isLogined() {
        if (FrameUtil.memberModel == null) {
            startLogin();
            return false;
        } else {
            return true;
        }
    }

    protected void startLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Works only once the view exists (getView() null throws NullPointerException) and the layout
     * holds a TextView with id tv_title.
     */
    protected void setActivityTitle(String title) {
        ((TextView) Objects.requireNonNull(getView()).findViewById(R.id.tv_title)).setText(title);
    }

    protected void startActivity(Class<?> toClass) {
        startActivity(new Intent(getActivity(), toClass));
    }

    protected void startActivity(Class<?> toClass, String... strs) {
        Intent intent = new Intent(getActivity(), toClass);
        for (String s : strs) {
            // Each argument must be "key=value". An argument without "=" throws
            // ArrayIndexOutOfBoundsException. Only the first "=" splits, so "url=h/?a=b" keeps "h/?a=b".
            String[] keyValue = s.split("=", 2);
            intent.putExtra(keyValue[0], keyValue[1]);
        }
        startActivity(intent);
    }

    protected void startActivity(Class<?> toClass, Bundle bundle) {
        startActivity(new Intent(getActivity(), toClass).putExtras(bundle));
    }

    protected void startActivityForResult(Class<?> toClass, int requestCode) {
        startActivityForResult(new Intent(getActivity(), toClass), requestCode);
    }

    protected void startActivityForResult(Class<?> toClass, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(getActivity(), toClass).putExtras(bundle), requestCode);
    }
}
