package com.cyroren.analytics;

public interface PayChannels {
	 final static int APPSTORE = 1;
	 final static int ZHI_FU_BAO = 2;// 支付宝
	 final static int WANG_YIN= 3;// 网银
     final static int CAI_FU_TONG = 4;// 财付通
     final static int YI_DONG = 5;// 移动
     final static int LIAN_TONG = 6;// 联通
     final static int DIAN_XIN = 7;// 电信
     final static int PAYPAL = 8;// 贝宝支付
     final static int PAY_360 = 21;// 360支付
}
