import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.alnevel.alnevel.model.UsuarioResponse

// Guarda o usuário logado; começa vazio até o login ser feito.
class LoginViewModel() : ViewModel() {
    /**
     * As a MutableState, any composable that reads it recomposes when it is set.
     */
    var usuario: MutableState<UsuarioResponse?> = mutableStateOf<UsuarioResponse?>(null)
}
