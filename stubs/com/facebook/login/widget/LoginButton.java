package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.List;

import signin.SignInService;

/**
 * Stand-in for the Facebook SDK's login button (the SDK's login can't run here): a plain Button
 * whose click signs in with the sign-in stand-in, or out when already signed in, and tells
 * MainActivity.
 */
public class LoginButton extends Button {

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseValues.fb_logged_in)
                    SignInService.signOut("facebook");
                else
                    SignInService.signIn("facebook");
                // The login result goes to the app, as the SDK's callback would deliver it.
                if (getContext() instanceof MainActivity)
                    ((MainActivity) getContext()).onLoginChanged();
            }
        });
    }

    // The stand-in asks for no permissions.
    public void setReadPermissions(String... permissions) {
    }

    public void setReadPermissions(List<String> permissions) {
    }
}
