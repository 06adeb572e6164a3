/*
 * Holds an email and senha pair as two non-null strings.
 */
package com.alnevel.alnevel.model

data class LoginRequest(
    val email: String,
    val senha: String
)
