/*
 * Stand-in for the native game (C++, not part of this project) on the receiving side of HoyoSdk's
 * native methods: a Robolectric shadow that prints each call and keeps it for tests to read.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HoyoSdk.class)
public class ShadowHoyoSdk {
    /** Every call received, as "callBackInfo {json}" and the like, in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void callBackInfo(String info) {
        receive("callBackInfo " + info);
    }

    @Implementation
    protected static void callBackLogin(String loginInfo) {
        receive("callBackLogin " + loginInfo);
    }

    @Implementation
    protected static void callBackPay(String payInfo) {
        receive("callBackPay " + payInfo);
    }

    private static void receive(String line) {
        received.add(line);
        System.out.println(line);
    }
}
