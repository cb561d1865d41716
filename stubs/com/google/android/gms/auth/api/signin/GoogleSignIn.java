/* Stand-in for Google Sign-In (GoogleSignIn): one local account on this device, signed in by the sign-in screen's result (unless it carries a failed "googleSignInStatus") and kept in SharedPreferences. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {

    static final String GRANTED_SCOPES = "grantedScopes";
    static GoogleSignInClient signInClient;

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gms.auth.api.signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Set<String> scopes = preferences(context).getStringSet(GRANTED_SCOPES, null);
        if (scopes == null) {
            return null;
        }
        Set<Scope> granted = new HashSet<>();
        for (String scope : scopes) {
            granted.add(new Scope(scope));
        }
        return new GoogleSignInAccount(granted);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext(), options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Status status = data == null ? null : data.getParcelableExtra("googleSignInStatus");
        // Unlike the library, a successful sign-in result still fails with SIGN_IN_REQUIRED unless
        // signInClient was set beforehand.
        if (data == null || signInClient == null || status != null && !status.isSuccess()) {
            return Tasks.forException(new ApiException(status != null ? status : new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(signInClient.signedIn());
    }
}
