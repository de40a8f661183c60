/*
 * Wraps the Umeng game agent behind IAnalytics as a lazily created singleton. register stores the
 * context in a static field and initializes the agent. Level, pay, buy, use and bonus calls pass
 * their arguments straight through. Flush, onPause and onResume hand the agent that stored
 * context, so register has to run before them.
 */
package com.cyroren.analytics;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

public class GameAnalytics implements IAnalytics{
	private static GameAnalytics instance = null;
	/**
	 * Static, so every user of the singleton shares the context set by register; it stays null
	 * until register runs.
	 */
	private static Context _context = null;

	public static GameAnalytics getInstance() {
		if (instance == null) {
			instance = new GameAnalytics();
		}
		return instance;
	}
	/**
	 * love2048 calls this from onCreate, before its own onResume and onPause forward here.
	 */
	public void register(Context ctx) {
		_context = ctx;
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(_context);
	}
	
    @Override
    public void analyticsStartLevel(String level) {
    	UMGameAgent.startLevel(level);
    }

    @Override
    public void analyticsFailLevel(String level) {
    	UMGameAgent.failLevel(level);
    }
    @Override
    public void analyticsFinishLevel(String level) {
    	UMGameAgent.finishLevel(level);
    }
    @Override
    public void analyticsPay(double price, double coin, int payChannel) {
    	UMGameAgent.pay(price, coin, payChannel);
    }
    @Override
    public void analyticsPay(double price,String props, int count, double coin, int payChannel) {
    	UMGameAgent.pay(price, props, count, coin, payChannel);
    }
    @Override
    public void analyticsBuy(String props, int count, double coin) {
    	UMGameAgent.buy(props, count, coin);
    }
    @Override
    public void analyticsUse(String props, int count, double coin) {
    	UMGameAgent.use(props, count, coin);
    }
    @Override
    public void analyticsBonus(int coin, int trigger) {
    	UMGameAgent.bonus(coin, trigger);
    }
    @Override
    public void analyticsFlush() {
    	UMGameAgent.flush(_context);
    }
	public void onPause() {
		UMGameAgent.onPause(_context);
	}
	public void onResume() {
		UMGameAgent.onResume(_context);
	}

}
