/*
 * Gates actions behind a logged-in account. If the shared account manager reports a login, the
 * action or callback runs at once. Otherwise a callback is registered with the manager and the
 * login fragment is launched, so the action runs only after login succeeds.
 */
package com.brilaro.android.account;

import android.content.Context;

import com.brilaro.android.model.account.Account;
import com.brilaro.android.ui.fragment.LoginFragment;
import com.tellario.lehocommkit2.execute.UiThreadExecutorService;

public final class AccessRuler {
  private AccessRuler() {
    throw new AssertionError("no instance!");
  }

  /**
   * Proxy of account feature
   * Action will be delayed if needed
   * Start login fragment if not login
   */
  public static void rule(final Context context, final Runnable command) {
    if (context == null || command == null) {
      return;
    }

    if (AccountManager.Companion.getManager().isLogin()) {
      UiThreadExecutorService.getInstance().execute(command);
    } else {
      // Registered before the login screen opens so a success reported by the login flow reaches
      // it; onFailure is empty, so on failure the command never runs.
      AccountManager.Companion.getManager().registerAccountCallback(new AccountCallback() {
        @Override
        public void onSuccess(Account account) {
          UiThreadExecutorService.getInstance().execute(command);
        }

        @Override
        public void onFailure() {
        }
      });
      LoginFragment.Companion.launch(context);
    }
  }

  public static void rule(final Context context, final AccountCallback callback) {
    if (context == null || callback == null){
      return;
    }
    // Unlike the Runnable overload, when already logged in, success is delivered on the calling
    // thread rather than posted to the UI executor.
    if(AccountManager.Companion.getManager().isLogin())
      callback.onSuccess(AccountManager.Companion.getManager().getAccount());
    else{
      AccountManager.Companion.getManager().registerAccountCallback(callback);
      LoginFragment.Companion.launch(context);
    }
  }

  /**
   * Returns true only when already logged in; otherwise starts login and returns false without
   * waiting for the outcome.
   */
  public static boolean access(Context context){
    if(AccountManager.Companion.getManager().isLogin()){
      return true;
    }else{
      LoginFragment.Companion.launch(context);
      return false;
    }
  }

  public static void login(Context context, AccountCallback callback){
    if(context == null)
      return;
    if(callback != null){
      AccountManager.Companion.getManager().registerAccountCallback(callback);
    }
    LoginFragment.Companion.launch(context);

  }
}
