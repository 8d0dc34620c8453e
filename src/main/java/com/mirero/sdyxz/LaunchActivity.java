/*
 * Entry screen that gates the game on the user terms. It shows a black window and asks the
 * user-terms manager to present the agreement. Agreeing opens MainActivity and closes this screen;
 * refusing closes it and kills the process.
 */
package com.mirero.sdyxz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class LaunchActivity extends Activity {
    private String TAG = LaunchActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(Color.BLACK);

        // When the launcher starts this activity again on top of an existing task, it closes at
        // once, so the running game shows instead of a second agreement screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        /* 1.调用同意用户协议 */
        UserTermManager.getInstance().openUserTerm(this, new UserTermManager.IUserTermListener() {
            @Override
            public void agree() {
                Log.d(TAG, "UserTermManager agree");
                /* 2.用户点击同意用户协议 */
                /* 3.跳转到游戏 */
                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity in the task forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                /* 4.退出当前界面 */
                finish();
            }

            @Override
            public void disagree() {
                Log.d(TAG, "UserTermManager disagree");
                /* 2.用户选择不同意用户协议 */
                /* 3.退出当前的游戏 */
                finish();
                // Killing the process ends anything still held in memory, so declining leaves
                // nothing running.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
