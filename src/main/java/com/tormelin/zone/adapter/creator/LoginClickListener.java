/*
 * Starts the login activity for a result when a login link is tapped, using the Context given at
 * construction; the tapped URL and view are not read.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.zone.personal.SimpleUrlSpan;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class LoginClickListener implements SimpleUrlSpan.OnUrlClickListener {
    final HeroAreaCreator owner;
    final Context context;

    LoginClickListener(HeroAreaCreator owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(String url, View widget) {
        // Only an Activity can start another for a result, so with any other context the tap does
        // nothing.
        if (context != null && context instanceof Activity) {
            Intent intent = new Intent(context, UserLoginActivity.class);
            ((Activity) context).startActivityForResult(intent, 59768);
        }
    }
}
