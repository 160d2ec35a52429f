/*
 * Stand-in for the ShareSDK sharing library (cn.sharesdk): the WeChat Moments share target.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
