package com.lormelia.core.utils.sharesdk;

/**
 * ShareSDK 平台注册信息
 */
public class ThirdKeyInfo {
}
