/* Stand-in for ShareSDK's WeChat platform (not served by the registries here): its name only. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
