/*
 * Lists sign-in failures; the helper's result handling returns only UNABLE_TO_CONNECT.
 */
package com.cybetix.play.services.signin

enum class SignInError {
    HAVE_TO_BE_ONLINE,
    UNABLE_TO_CONNECT,
    UNABLE_TO_CONNECT_CLOUD_SAVE
}
