/*
 * Clears the loading flag and sets the message from the HTTP response of the ticket call.
 */
package com.alnevel.alnevel.ui

import androidx.compose.runtime.MutableState
import com.alnevel.alnevel.network.GenericResponse
import retrofit2.Response

fun handleChamadoResponse(
    response: Response<GenericResponse>,
    isLoading: MutableState<Boolean>,
    message: MutableState<String>,
) {
    isLoading.value = false
    message.value = if (response.isSuccessful) {
        // A successful response with a null body or null message gets the default success text.
        response.body()?.message ?: "Chamado aberto com sucesso!"
    } else {
        "Erro ao abrir chamado."
    }
}
