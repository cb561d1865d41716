/* Stand-in for Google Sign-In (GoogleSignInClient): silent sign-in, the sign-in screen's Intent and sign-out for the local account. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Answers from the locally stored account and its scopes, never from a server as the real
     * silent sign-in does.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (GoogleSignIn.hasPermissions(account, options.getScopeArray())) {
            return Tasks.forResult(account);
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public Intent getSignInIntent() {
        // Stores this client in GoogleSignIn.signInClient, which the real client does not do; its
        // intent opens Google's sign-in screen instead.
        GoogleSignIn.signInClient = this;
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.preferences(context).edit().remove(GoogleSignIn.GRANTED_SCOPES).apply();
        return Tasks.forResult(null);
    }

    GoogleSignInAccount signedIn() {
        Set<String> scopes = new HashSet<>();
        for (Scope scope : options.getScopeArray()) {
            scopes.add(scope.getScopeUri());
        }
        GoogleSignIn.preferences(context).edit().putStringSet(GoogleSignIn.GRANTED_SCOPES, scopes).apply();
        return GoogleSignIn.getLastSignedInAccount(context);
    }
}
