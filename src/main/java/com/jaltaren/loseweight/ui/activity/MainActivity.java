package com.jaltaren.loseweight.ui.activity;

import com.jaltaren.loseweight.ui.activity.base.BaseActivity;

/**
 * The main screen, with the home, coach and personal tabs.
 */
public class MainActivity extends BaseActivity {
}
