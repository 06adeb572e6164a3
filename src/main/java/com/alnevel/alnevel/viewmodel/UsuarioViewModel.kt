/*
 * Drives the login screen's state. login starts a coroutine that first publishes a loading state,
 * then waits for the repository result and publishes the outcome through loginState. clear puts
 * the state back to its defaults, and observers only ever see the read-only StateFlow.
 */
package com.alnevel.alnevel.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alnevel.alnevel.model.LoginRequest
import com.alnevel.alnevel.model.UsuarioResponse
import com.alnevel.alnevel.repository.UsuarioRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class UsuarioViewModel : ViewModel() {

    private val repository = UsuarioRepository()

    private val _loginState = MutableStateFlow(LoginUiState())
    /**
     * Exposed as a read-only StateFlow, so only this class can emit new states.
     */
    val loginState: StateFlow<LoginUiState> = _loginState

    var usuario: MutableState<UsuarioResponse?> = mutableStateOf(null)

    fun login(email: String, senha: String) {
        val request = LoginRequest(email, senha)

        // Runs on viewModelScope, so the work is cancelled when the ViewModel is cleared.
        // Overlapping calls each write the state, and the last one to finish wins.
        viewModelScope.launch {
            // Estado de loading inicial
            _loginState.value = _loginState.value.copy(
                isLoading = true,
                success = null,
                message = null,
                usuario = null
            )

            // Executa chamada ao repositório
            val (success, user) = repository.login(request)

            // Atualiza estado final
            _loginState.value = LoginUiState(
                isLoading = false,
                success = success,
                message = if (success) "Login bem sucedido" else "E-mail ou senha inválidos",
                usuario = user
            )
        }
    }

    fun clear() {
        // Restores the defaults: not loading, with success, message and user all null.
        _loginState.value = LoginUiState()
    }
}
