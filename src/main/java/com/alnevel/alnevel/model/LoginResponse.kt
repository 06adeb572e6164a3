package com.alnevel.alnevel.model

// Data class com os dados retornados pelo login
data class LoginResponse(
    val id: Int,
    val login: String,
    val nome: String
)
