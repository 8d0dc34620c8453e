/*
 * Runs the app's start path under Robolectric, doing only what the system and the player would,
 * and prints what it sees instead of asserting. LaunchActivity shows the terms dialog; clicking
 * agree posts to the stub and leaves a started intent for MainActivity. That intent is used to
 * build MainActivity with storage already granted. Finally the welcome tip and the static
 * GameContext values the game host set up are printed.
 */
package com.mirero.sdyxz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brimemex.userterm.ResourceLookup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import shell.gamelib.GameContext;

import testsupport.StubServer;

/**
 * Starts the app under Robolectric, doing only what the Android host and the player would:
 * launch LaunchActivity, agree to the terms shown, grant storage, and print what MainActivity
 * shows. The terms server is answered locally.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void start() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        TextView title = terms.findViewById(ResourceLookup.getResId(launch, "lib_tip_title_text", "id"));
        System.out.println("terms dialog: " + title.getText() + ", showing=" + terms.isShowing());
        // The agree post needs a queued reply, so it is queued before the click.
        server.reply("{\"code\":0}");
        terms.findViewById(ResourceLookup.getResId(launch, "lib_tip_serveTerms_agreeButton", "id")).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("agreed; LaunchActivity finishing=" + launch.isFinishing() + ", next: " + next.getComponent().getShortClassName());

        // Storage is granted before MainActivity is built, so start-up goes straight on instead of
        // asking for the permission.
        shadowOf(launch.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        TextView tip = game.findViewById(ResourceLookup.getResId(game, "shell_progress_tip", "id"));
        System.out.println("MainActivity shows the welcome layer: \"" + tip.getText() + "\"");
        System.out.println("game status: " + GameContext.GAME_STATUS + ", screen " + GameContext.WIDTH + "x"
                + GameContext.HEIGHT + ", media type " + GameContext.MEDIA_TYPE + ", channel SDK "
                + GameContext.SDK.getClass().getSimpleName());
    }
}
