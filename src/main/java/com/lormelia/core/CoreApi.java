/*
 * Holds the article_type and article_list endpoint addresses as reassignable public static
 * strings.
 */
package com.lormelia.core;

public class CoreApi {
    public static String article_type="http://apis.baidu.com/showapi_open_bus/weixin/weixin_article_type";
    public static String article_list="http://apis.baidu.com/showapi_open_bus/weixin/weixin_article_list";
}
