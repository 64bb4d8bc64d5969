/*
 * Shows a no-connection screen whose retry button behaves according to the int extra "flag" of the
 * starting intent. With CCI_CANBACK the button simply finishes this screen and returns to the
 * caller; for any other value it starts WelcomeActivity and finishes this one. The exit button
 * ends the app's process.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltaren.loseweight.util.SomeFlagCode;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加互联网访问不通的界面提示
 */
public class CannotConnectInternetActivity extends Activity {

	/**
	 * Read from the "flag" extra in onCreate; 0 is used when the extra is absent.
	 */
	private int flag = 0;
	private Button tryAgain = null, exit = null;
	private TextView cannotConnectInternetTv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cannot_connect_internet);

		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);

		tryAgain = (Button) this.findViewById(R.id.tryAgain);
		exit = (Button) this.findViewById(R.id.exit);
		cannotConnectInternetTv = (TextView) this
				.findViewById(R.id.cannotConnectInternetTv);

		// CCI_CANBACK means return to the caller; CCI_RESTART and any other value mean retry by
		// restarting WelcomeActivity.
		switch (flag) {
		case SomeFlagCode.CCI_RESTART:
			tryAgain.setText("重新试试……");
			break;
		case SomeFlagCode.CCI_CANBACK:
			tryAgain.setText("返回……");
			break;
		default:
			tryAgain.setText("重新试试……");
			break;
		}
		tryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only CCI_CANBACK returns; every other value, including CCI_RESTART, takes the
				// restart path.
				switch (flag) {
				case SomeFlagCode.CCI_CANBACK:
					CannotConnectInternetActivity.this.finish();
					break;
				default:
					// Starting WelcomeActivity and finishing this screen replaces the error page
					// with a fresh start instead of leaving it on the back stack.
					Intent intent = new Intent(CannotConnectInternetActivity.this,
							WelcomeActivity.class);
					startActivity(intent);
					CannotConnectInternetActivity.this.finish();
					tryAgain.setText("重新试试……");
					break;
				}
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends the whole process at once, so no further lifecycle callbacks such as
				// onPause run.
				android.os.Process.killProcess(android.os.Process.myPid());// 结束掉当前进程
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
