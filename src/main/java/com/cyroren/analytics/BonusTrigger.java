/*
 * Numeric codes for bonus sources; FROM_BOSS is 21, apart from 1–3.
 */
package com.cyroren.analytics;

public interface BonusTrigger {
	final static int WAN_JIA_ZENG_SONG = 1;		//玩家赠送
	final static int KAI_FA_SHANG_ZENG_SONG = 2;//开发商赠送
	final static int YOU_XI_JIANG_LI = 3;		//游戏奖励
	final static int FROM_BOSS = 21;
}
