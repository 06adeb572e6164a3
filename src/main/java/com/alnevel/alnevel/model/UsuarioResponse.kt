/*
 * Gson maps capitalized JSON keys, such as ID_Setor, onto camel-case user properties.
 */
package com.alnevel.alnevel.model

import com.google.gson.annotations.SerializedName

/**
 * setoresDisponiveis is the only nullable property, so callers must handle a null list.
 */
data class UsuarioResponse(
    @SerializedName("Id") val id: Int,
    @SerializedName("Nome") val nome: String,
    @SerializedName("Email") val email: String,
    @SerializedName("ID_Setor") val idSetor: Int,
    @SerializedName("Setor") val setor: String,
    @SerializedName("Status") val status: Int,
    @SerializedName("SetoresDisponiveis") val setoresDisponiveis: List<SetorDisponivel>?
)
