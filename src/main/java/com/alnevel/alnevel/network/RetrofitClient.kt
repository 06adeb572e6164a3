package com.alnevel.alnevel.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * The trailing slash lets relative paths like "chamadosapi/abrir" append to "api/".
     */
    private const val BASE_URL = "https://api-host.example/api/"

    /**
     * Shared by every call; 30 s for connecting and for each read.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Built once, on first access.
     */
    val apiService: ChamadoService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ChamadoService::class.java)
    }
}
