/*
 * Keeps a process-wide stack of activities: pushActivity adds each to a static stack, and
 * popActivity finishes entries from the top until one of a given class is on top.
 */
package com.frame.jkf.miluo;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的 Activity 栈
 */
public class ScreenManager {
    public static Stack<Activity> activityStack;
    private static ScreenManager instance;

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 关闭栈顶的 Activity，直到 cls 在栈顶
     */
    public void popActivity(Class<?> cls) {
        // Only an exact class match stops the loop; if none matches, every activity is finished
        // and the stack is left empty.
        while (activityStack != null && !activityStack.isEmpty()) {
            Activity activity = activityStack.lastElement();
            if (activity.getClass().equals(cls)) {
                break;
            }
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
