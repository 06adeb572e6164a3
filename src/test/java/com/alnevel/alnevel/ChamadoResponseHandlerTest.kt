/*
 * Checks that handleChamadoResponse sets the shown message from a Retrofit response and clears
 * isLoading, both for an error status and for a success without a body.
 */
package com.alnevel.alnevel

import androidx.compose.runtime.mutableStateOf
import com.alnevel.alnevel.network.GenericResponse
import com.alnevel.alnevel.ui.handleChamadoResponse
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import retrofit2.Response

class ChamadoResponseHandlerTest {
    /**
     * It starts as true so that assertFalse proves the handler cleared it; JUnit builds a new
     * instance for each test, so both fields start fresh.
     */
    private val isLoading = mutableStateOf(true)
    private val message = mutableStateOf("")

    @Test
    fun nonSuccessShowsTheError() {
        handleChamadoResponse(Response.error(400, "{}".toResponseBody()), isLoading, message)
        assertEquals("Erro ao abrir chamado.", message.value)
        assertFalse(isLoading.value)
    }

    @Test
    fun successWithNoBodyShowsTheDefault() {
        handleChamadoResponse(Response.success<GenericResponse>(null), isLoading, message)
        assertEquals("Chamado aberto com sucesso!", message.value)
        assertFalse(isLoading.value)
    }
}
