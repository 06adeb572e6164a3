/*
 * Declares a callback-style login POST to "login" whose Call the caller must enqueue or execute.
 */
package com.alnevel.alnevel.network

import com.alnevel.alnevel.model.LoginRequest
import com.alnevel.alnevel.model.LoginResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("login")
    fun login(@Body request: LoginRequest): Call<LoginResponse>
}
