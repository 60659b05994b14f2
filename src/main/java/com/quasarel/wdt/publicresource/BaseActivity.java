package com.quasarel.wdt.publicresource;

import android.app.Activity;

/**
 * The plain screens' base (the account screens).
 */
public class BaseActivity extends Activity {
}
