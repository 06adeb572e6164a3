/*
 * Shows the app theme around a two-screen navigation graph that starts at "login". One
 * activity-scoped UsuarioViewModel is handed to the login screen, and the "abrirChamado" screen
 * reads its usuario state to fill in its arguments.
 */
package com.alnevel.alnevel

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.alnevel.alnevel.ui.AbrirChamadoScreen
import com.alnevel.alnevel.ui.LoginScreen
import com.alnevel.alnevel.ui.theme.AlnevelTheme
import com.alnevel.alnevel.viewmodel.UsuarioViewModel

class MainActivity : ComponentActivity() {

    /**
     * viewModels() ties this instance to the activity, so it outlives configuration changes and
     * both destinations share it.
     */
    private val usuarioViewModel: UsuarioViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AlnevelTheme {
                AppContent(usuarioViewModel)


            }
        }
    }
}

@Composable
fun AppContent(usuarioViewModel: UsuarioViewModel) {
    val controlador = rememberNavController()

    NavHost(navController = controlador, startDestination = "login") {

        // Tela de login sem idUser como parâmetro
        composable("login") {
            LoginScreen(
                navController = controlador,
                usuarioViewModel = usuarioViewModel
            )
        }

        // Tela AbrirChamado, acessando dados do usuário logado
        composable("abrirChamado") {
            val usuario = usuarioViewModel.usuario.value
            // A null user or null sector list gives an empty list; otherwise each sector is
            // reduced to its descricao.
            val setores = usuario?.setoresDisponiveis?.map { it.descricao } ?: emptyList()

            // With no user loaded, the name and sector arrive as empty strings and the id as 0.
            AbrirChamadoScreen(
                navController = controlador,
                nomeUsuario = usuario?.nome ?: "",
                idUsuario = usuario?.id ?: 0,
                setorSolicitante = usuario?.setor ?: "",
                setoresDisponiveis = setores
            )
        }

    }
}
