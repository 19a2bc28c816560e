package com.galvotor.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.galvotor.R;
import com.galvotor.config.Config;
import com.google.gson.JsonObject;

/**
 * Stand-in for the sign-in screen that this slice does not hold: puts the account of a user of
 * the stub server's data (ApiServer.user) on the device, with its user id and token.
 */
public class SignIn {
    public static Config signIn(Context context, JsonObject user) {
        Account account = new Account(user.get("email").getAsString(), context.getString(R.string.account_type));
        AccountManager.get(context).addAccountExplicitly(account, user.get("password").getAsString(), null);

        Config config = new Config(context);
        config.setUserData(Config.USER_ID_KEY, user.get("id").getAsString());
        config.setToken(user.get("token").getAsString());

        return config;
    }
}
