/*
 * Holds a user record; senha is nullable and defaults to null when omitted.
 */
package com.alnevel.alnevel.model

data class Usuario(
    val id: Int,
    val nome: String,
    val email: String,
    val senha: String? = null // Opcional
)
