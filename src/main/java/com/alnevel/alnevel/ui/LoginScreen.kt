/*
 * Shows the login form, sends the typed e-mail and senha to UsuarioViewModel.login when Entrar is
 * pressed, and renders the view model's loginState: a spinner and a disabled button while loading,
 * any message under the fields, and a move to the "abrirChamado" route once success is true.
 */
package com.alnevel.alnevel.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.alnevel.alnevel.viewmodel.UsuarioViewModel

@Composable
fun LoginScreen(navController: NavController, usuarioViewModel: UsuarioViewModel) {
    // The typed values live only in remembered state, so they are lost when the screen leaves
    // composition, and they reach the view model only when Entrar is pressed.
    var email by remember { mutableStateOf("") }
    var senha by remember { mutableStateOf("") }
    // The screen recomposes on each new loginState, and success, usuario, isLoading and message
    // below are all read from this one value.
    val loginState by usuarioViewModel.loginState.collectAsState()

    // On success the user is kept for the other screens and the state is cleared, so that coming
    // back to this screen (after "Sair") does not move on by itself.
    LaunchedEffect(loginState.success) {
        // Because the effect is keyed on success, it reruns only when that value changes, and a
        // failed attempt just leaves its message showing.
        if (loginState.success == true) {
            // The user is stored before navigating so that the next screen can find it in
            // usuarioViewModel.usuario.
            usuarioViewModel.usuario.value = loginState.usuario
            navController.navigate("abrirChamado")
            usuarioViewModel.clear()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Login", style = MaterialTheme.typography.headlineMedium)

        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("E-mail") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )

        OutlinedTextField(
            value = senha,
            onValueChange = { senha = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Senha") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
        )

        // While loading, the spinner shows and the button below is disabled, so a second tap
        // cannot send a second login.
        if (loginState.isLoading) {
            CircularProgressIndicator()
        }

        loginState.message?.let { Text(it) }

        Button(
            onClick = { usuarioViewModel.login(email, senha) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !loginState.isLoading
        ) {
            Text("Entrar")
        }
    }
}
