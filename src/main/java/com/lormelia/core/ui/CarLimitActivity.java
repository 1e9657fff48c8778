package com.lormelia.core.ui;

/**
 * 限行详情网页（extras "title" 城市名, "url" 详情链接）
 */
public class CarLimitActivity extends WebAty {
}
