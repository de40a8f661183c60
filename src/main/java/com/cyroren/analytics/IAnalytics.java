/*
 * Contract for reporting game events to analytics. GameAnalytics forwards each call to the Umeng
 * game agent, and love2048 implements it by logging and then delegating to GameAnalytics.
 */
package com.cyroren.analytics;

public interface IAnalytics {
    public void analyticsStartLevel(String level);
    public void analyticsFailLevel(String level);
    public void analyticsFinishLevel(String level);
    public void analyticsPay(double price, double coin, int payChannel);
    /**
     * The item overload adds the item name and count to the amount paid, the coin value and the
     * pay channel.
     */
    public void analyticsPay(double price,String props, int count, double coin, int payChannel);    
    public void analyticsBuy(String props, int count, double coin);
    public void analyticsUse(String props, int count, double coin);
    public void analyticsBonus(int coin, int trigger);
    public void analyticsFlush();
}
