/*
 * Declares the app's two routes, starting at login. The ticket route takes user name, id and
 * requesting sector as optional query arguments. It reads the logged-in user from the previous
 * back stack entry's saved state under "usuario", so login must store it there before navigating.
 */
package com.alnevel.alnevel.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.alnevel.alnevel.model.UsuarioResponse
import com.alnevel.alnevel.ui.AbrirChamadoScreen
import com.alnevel.alnevel.ui.LoginScreen
import com.alnevel.alnevel.viewmodel.UsuarioViewModel

@Composable
fun AppNavGraph(
    navController: NavHostController,
    usuarioViewModel: UsuarioViewModel
) {
    NavHost(navController = navController, startDestination = "login") {

        composable("login") {
            LoginScreen(usuarioViewModel = usuarioViewModel, navController = navController)
        }

        // Every argument defaults to an empty string, so navigating to a bare "abrirChamado" still
        // matches this route and yields empty values.
        composable(
            "abrirChamado?nomeUsuario={nomeUsuario}&idUsuario={idUsuario}&setorSolicitante={setorSolicitante}",
            arguments = listOf(
                navArgument("nomeUsuario") { type = NavType.StringType; defaultValue = "" },
                navArgument("idUsuario") { type = NavType.StringType; defaultValue = "" },
                navArgument("setorSolicitante") { type = NavType.StringType; defaultValue = "" }
            )
        ) { backStackEntry ->
            val nomeUsuario = backStackEntry.arguments?.getString("nomeUsuario").orEmpty()
            val idUsuario = backStackEntry.arguments?.getString("idUsuario").orEmpty()
            val setorInicial = backStackEntry.arguments?.getString("setorSolicitante").orEmpty()

            // This is null when there is no previous entry or nothing was saved under that key,
            // and then the sector list below is empty.
            val usuarioResponse = navController.previousBackStackEntry
                ?.savedStateHandle
                ?.get<UsuarioResponse>("usuario")

            // An id that is empty or not numeric, such as "abc", reaches the screen as 0.
            AbrirChamadoScreen(
                navController = navController,
                nomeUsuario = nomeUsuario,
                idUsuario = idUsuario.toIntOrNull() ?: 0, // Convertendo para Int
                setorSolicitante = setorInicial,
                setoresDisponiveis = usuarioResponse?.setoresDisponiveis?.map { it.descricao } ?: emptyList()
            )
        }
    }
}
