/*
 * Login settings for a normal login request: the account key is LoginActivity's "from" extra,
 * which may be null, and the page path is whatever the fragment passed to
 * LoginActionListener.login.
 */
package com.vallenix.android.s.activity.portal;

import unnamed.LoginConfig;

final class LoginResultCallback extends LoginConfig {
    final LoginActionListener listener;
    final String pagePath ;

    LoginResultCallback(LoginActionListener listener, String pagePath) {
        this.listener = listener;
        this.pagePath = pagePath;
    }

    @Override
    public final String getAccountKey() {
        return listener.activity.getFromSource();
    }

    @Override
    public final String getPagePath() {
        return pagePath;
    }

}
