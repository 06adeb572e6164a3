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
     * Built once, on first access. The system property "alnevel.api.url", when set, points the app
     * at another server than BASE_URL.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("alnevel.api.url", BASE_URL))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val apiService: ChamadoService by lazy { retrofit.create(ChamadoService::class.java) }

    val usuarioApi: UsuarioApi by lazy { retrofit.create(UsuarioApi::class.java) }
}
