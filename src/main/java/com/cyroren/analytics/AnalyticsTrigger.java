/*
 * Numbered codes 1 to 9 for analytics events, one per IAnalytics operation in the same order;
 * PAYNBUY matches the pay overload that also names an item.
 */
package com.cyroren.analytics;

// 友盟统计触发事件
public interface AnalyticsTrigger  {
	final static int UMENG_ANALYTICS_GAME_START  = 1;
	final static int UMENG_ANALYTICS_GAME_FAIL   = 2;
	final static int UMENG_ANALYTICS_GAME_FINISH = 3;
	final static int UMENG_ANALYTICS_GAME_PAY    = 4;
	final static int UMENG_ANALYTICS_GAME_PAYNBUY = 5;
	final static int UMENG_ANALYTICS_GAME_BUY    = 6;
	final static int UMENG_ANALYTICS_GAME_USE    = 7;
	final static int UMENG_ANALYTICS_GAME_BONUS  = 8;
    final static int UMENG_ANALYTICS_GAME_FLUSH  = 9;
}
