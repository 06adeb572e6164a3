/*
 * Describes the multipart POST that opens a ticket. Title, description, sector name and user id go
 * as named text parts, and attachments are optional file parts. The call suspends and returns the
 * raw HTTP response.
 */
package com.alnevel.alnevel.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ChamadoService {
    @Multipart
    @POST("chamadosapi/abrir")
    suspend fun abrirChamado(
        @Part("Titulo") titulo: RequestBody,
        @Part("Descricao") descricao: RequestBody,
        @Part("SetorSolicitadoNome") setor: RequestBody,
        @Part("IdUsuario") idUsuario: RequestBody,
        @Part anexos: List<MultipartBody.Part>? = null
    ): Response<GenericResponse>
}
