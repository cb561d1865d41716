/* Stand-in for Google Sign-In (GoogleSignInAccount): the local account and the scopes granted to it. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {

    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(Set<Scope> grantedScopes) {
        this.grantedScopes = grantedScopes;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
