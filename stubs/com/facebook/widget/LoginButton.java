// Stand-in for com.facebook.widget.LoginButton of the Facebook Android SDK 3.x (no served build).
// As upstream: a tap logs out an open active session, or opens one for read (a new one when
// there is none or it is closed), then calls the listener the app set.
package com.facebook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<String>();
    private View.OnClickListener listener;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (TextUtils.isEmpty(getText())) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = Session.getActiveSession();
                if (session != null && session.isOpened()) {
                    session.closeAndClearTokenInformation();
                } else {
                    if (session == null || session.isClosed()) {
                        session = new Session(getContext());
                        Session.setActiveSession(session);
                    }
                    session.openForRead(readPermissions);
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<String>(permissions);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        listener = l;
    }
}
