package com.alnevel.alnevel.repository

import com.alnevel.alnevel.model.LoginRequest
import com.alnevel.alnevel.model.UsuarioResponse
import com.alnevel.alnevel.network.RetrofitClient

class UsuarioRepository {

    /**
     * true with the user for a 2xx answer with a body; false with whatever body came otherwise,
     * and false with null when the server can't be reached.
     */
    suspend fun login(request: LoginRequest): Pair<Boolean, UsuarioResponse?> {
        return try {
            val response = RetrofitClient.usuarioApi.login(request)
            val body = response.body()
            Pair(response.isSuccessful && body != null, body)
        } catch (e: Exception) {
            Pair(false, null)
        }
    }
}
