// Stand-in for 360's SDK (sign-in and billing, not rebuilt): the SDK's screen, empty here.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
