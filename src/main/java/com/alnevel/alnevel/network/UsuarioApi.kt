/*
 * Suspending login call that posts the credentials to "usuarios/login" and returns the full HTTP
 * response wrapping the user data.
 */
package com.alnevel.alnevel.network

import com.alnevel.alnevel.model.LoginRequest
import com.alnevel.alnevel.model.UsuarioResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface UsuarioApi {
    @POST("usuarios/login")
    suspend fun login(@Body request: LoginRequest): Response<UsuarioResponse>
}
