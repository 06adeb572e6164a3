/*
 * Sends a ticket's prebuilt multipart fields and attachments through the shared Retrofit service.
 * It then hands the response or the exception to a handler on the main thread, which clears
 * loading and sets the message.
 */
package com.alnevel.alnevel.ui

import androidx.compose.runtime.MutableState
import com.alnevel.alnevel.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

suspend fun enviarChamado(
    tituloPart: RequestBody,
    descricaoPart: RequestBody,
    setorPart: RequestBody,
    usuarioPart: RequestBody,
    anexosPart: List<MultipartBody.Part>,
    isLoading: MutableState<Boolean>,
    message: MutableState<String>,
) {
    try {
        // An empty attachment list is passed as null, not as an empty list.
        val response = RetrofitClient.apiService.abrirChamado(
            tituloPart,
            descricaoPart,
            setorPart,
            usuarioPart,
            anexosPart.takeIf { it.isNotEmpty() },
        )
        // Switch back to the main thread before updating UI-bound Compose state.
        withContext(Dispatchers.Main) { handleChamadoResponse(response, isLoading, message) }
    } catch (e: Exception) {
        // Any exception from the call goes to the failure handler instead of propagating to the
        // caller.
        withContext(Dispatchers.Main) { handleChamadoFailure(e, isLoading, message) }
    }
}
