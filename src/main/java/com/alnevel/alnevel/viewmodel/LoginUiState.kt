/*
 * Immutable snapshot of the login screen: a loading flag, the outcome (null until a login attempt
 * finishes), a message and the returned user.
 */
package com.alnevel.alnevel.viewmodel

import com.alnevel.alnevel.model.UsuarioResponse

data class LoginUiState(
    val isLoading: Boolean = false,
    val success: Boolean? = null,
    val message: String? = null,
    val usuario: UsuarioResponse? = null
)
