/*
 * Shows the fragment4 layout and does nothing else: each lifecycle override calls the BaseFragment
 * method and then writes a log line under the tag Fragment4, and the fragment keeps no fields or
 * state.
 */
package com.frame.jkf.miluo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.jkf.miluo.R;

public class Fragment4 extends BaseFragment{
    /**
     * Each override calls super before logging, so the log line comes after BaseFragment's own
     * handling of that step.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("Fragment4","onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Fragment4","onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("Fragment4","onCreateView");
        // The view is returned as inflated; neither this method nor onActivityCreated looks up
        // views or sets listeners.
        return inflater.inflate(R.layout.fragment4, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("Fragment4","onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("Fragment4","onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Fragment4","onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Fragment4","onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Fragment4","onStop");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("Fragment4","onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Fragment4","onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("Fragment4","onDestroy");
    }

}
