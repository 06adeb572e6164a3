/*
 * Gson maps the JSON keys Id and Descricao onto these properties.
 */
package com.alnevel.alnevel.model

import com.google.gson.annotations.SerializedName

data class SetorDisponivel(
    @SerializedName("Id") val id: Int,
    @SerializedName("Descricao") val descricao: String
)
