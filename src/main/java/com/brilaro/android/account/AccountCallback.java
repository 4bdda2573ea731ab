/*
 * Login result listener; cancelling counts as failure unless overridden, and logout does nothing
 * by default.
 */
package com.brilaro.android.account;

import com.brilaro.android.model.account.Account;

public abstract class AccountCallback {
  public void onCancel() {
    onFailure();
  }

  public abstract void onFailure();

  public void onLogout(){
  }

  public abstract void onSuccess(Account account);
}
