/*
 * Builds a Compose screen where a user either opens a support ticket or views their profile.
 * AbrirChamadoScreen keeps the selected tab, draws a title bar with two tab items, and shows
 * ChamadoTabContent or PerfilTabContent with the user data it was given. ChamadoTabContent keeps
 * the form fields, the picked attachments and the loading and message state. On send it checks the
 * required fields and turns them into text/plain request bodies. It then reads each attachment on
 * the IO dispatcher into a multipart part and hands it all, with the loading and message state
 * holders, to enviarChamado. PerfilTabContent only shows name and sector; its logout callback
 * becomes navigation to "login" in AbrirChamadoScreen.
 */
package com.alnevel.alnevel.ui

import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

// --- Cores ---
private val AzulPrimario = Color(0xFF1E4E94)
private val FundoBranco = Color(0xFFFFFFFF)
private val TextoPrincipal = Color(0xFF000000)

/**
 * Light scheme that maps primary to AzulPrimario and background and surface to white. It is
 * applied once in AbrirChamadoScreen, so any theme-driven color in either tab comes from here
 * unless a component sets its own.
 */
private val AppColorScheme = lightColorScheme(
    primary = AzulPrimario,
    onPrimary = Color.White,
    background = FundoBranco,
    surface = FundoBranco,
    onSurface = TextoPrincipal
)

/**
 * Root of the screen. selectedTab is held with remember, so it survives recomposition and starts
 * at 0 (the ticket form) each time this screen enters composition. navController is passed down to
 * the form tab and also used here for logout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AbrirChamadoScreen(
    navController: NavController,
    nomeUsuario: String,
    idUsuario: Int,
    setorSolicitante: String,
    setoresDisponiveis: List<String>
) {
    // Controle das abas (0 = Chamado, 1 = Perfil)
    var selectedTab by remember { mutableStateOf(0) }

    // The theme wraps the whole Scaffold so both the bars and the tab bodies resolve their colors
    // from AppColorScheme.
    MaterialTheme(colorScheme = AppColorScheme) {
        Scaffold(
            topBar = {
                Column {
                    // The title follows selectedTab: 0 gives "Abrir Chamado", any other value
                    // gives "Meu Perfil". It is kept to one line and ellipsized on narrow screens.
                    CenterAlignedTopAppBar(
                        title = {
                            Text(
                                text = if (selectedTab == 0) "Abrir Chamado" else "Meu Perfil",
                                color = AzulPrimario,
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
                    )

                    // The tab bar sits in the topBar slot under the app bar, not in bottomBar. The
                    // Scaffold's innerPadding therefore includes the height of both, and each tab
                    // applies that padding.
                    NavigationBar(containerColor = Color.White) {
                        // indicatorColor is white like the bar, so the selected tab is shown only
                        // by the blue icon and label against gray for the other tab.
                        NavigationBarItem(
                            selected = selectedTab == 0,
                            onClick = { selectedTab = 0 },
                            icon = { Icon(Icons.Default.Edit, contentDescription = "Abrir Chamado") },
                            label = { Text("Chamado") },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = AzulPrimario,
                                selectedTextColor = AzulPrimario,
                                indicatorColor = Color.White,
                                unselectedIconColor = Color.Gray,
                                unselectedTextColor = Color.Gray
                            )
                        )

                        // Same colors as the first item, so the two tabs look alike except for
                        // which one is selected.
                        NavigationBarItem(
                            selected = selectedTab == 1,
                            onClick = { selectedTab = 1 },
                            icon = { Icon(Icons.Default.Person, contentDescription = "Perfil") },
                            label = { Text("Meu Perfil") },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = AzulPrimario,
                                selectedTextColor = AzulPrimario,
                                indicatorColor = Color.White,
                                unselectedIconColor = Color.Gray,
                                unselectedTextColor = Color.Gray
                            )
                        )
                    }
                }
            },
            containerColor = FundoBranco
        ) { innerPadding ->
            when (selectedTab) {
                // The form is composed only while tab 0 is active. Switching to the profile drops
                // its remembered state, so title, description, sector, attachments and message
                // start empty again on return.
                0 -> ChamadoTabContent(
                    navController = navController,
                    nomeUsuario = nomeUsuario,
                    idUsuario = idUsuario,
                    setorSolicitante = setorSolicitante,
                    setoresDisponiveis = setoresDisponiveis,
                    innerPadding = innerPadding
                )
                // The profile tab gets the requester's sector as setor. Logout is supplied here
                // because only this composable holds navController for that purpose.
                1 -> PerfilTabContent(
                    nomeUsuario = nomeUsuario,
                    setor = setorSolicitante,
                    onLogout = {
                        navController.navigate("login") {
                            // Back-stack entries are popped up to and including id 0 before
                            // "login" is pushed. This way the login entry does not sit on top of
                            // this screen.
                            popUpTo(0) { inclusive = true }
                        }
                    },
                    innerPadding = innerPadding
                )
            }
        }
    }
}

/**
 * Ticket form. It owns all form state and builds the multipart request on submit. It talks to
 * ChamadoDropdownItems, enviarChamado and handleChamadoFailure only through the MutableState
 * holders it passes them.
 */
@Composable
fun ChamadoTabContent(
    navController: NavController,
    nomeUsuario: String,
    idUsuario: Int,
    setorSolicitante: String,
    setoresDisponiveis: List<String>,
    innerPadding: PaddingValues
) {
    // Captured during composition and used later inside the IO coroutine to open attachment
    // streams through contentResolver.
    val context = LocalContext.current

    // Estados principais
    var titulo by remember { mutableStateOf("") }
    var descricao by remember { mutableStateOf("") }
    // Kept as a MutableState object as well as a delegated var. The holder is passed to
    // ChamadoDropdownItems, and the var reads the same value, so a choice made there shows up in
    // the field below.
    val setorSolicitadoState = remember { mutableStateOf("") }
    var setorSolicitado by setorSolicitadoState
    // Each pick replaces the whole list instead of appending. OpenMultipleDocuments yields an
    // empty list when the picker is cancelled, so cancelling clears earlier attachments.
    var anexos by remember { mutableStateOf<List<Uri>>(emptyList()) }

    // Passed to ChamadoDropdownItems as a holder, like setorSolicitadoState, so the menu items can
    // close the menu.
    val expandedState = remember { mutableStateOf(false) }
    var expanded by expandedState
    // isLoadingState and messageState are handed to enviarChamado and handleChamadoFailure, which
    // run outside composition. Writes made through these holders recompose the spinner, the
    // message text and the Send button.
    val isLoadingState = remember { mutableStateOf(false) }
    var isLoading by isLoadingState
    val messageState = remember { mutableStateOf("") }
    var message by messageState

    // Launcher para selecionar múltiplos anexos
    val filePickerLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            anexos = uris
        }

    // innerPadding is applied first so content clears the top bar and tab bar, then 16.dp of inner
    // margin is added.
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(16.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {

            // 1. TÍTULO
            OutlinedTextField(
                value = titulo,
                onValueChange = { titulo = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Título") },
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = AzulPrimario,
                    focusedBorderColor = AzulPrimario,
                    unfocusedBorderColor = Color.Gray
                )
            )

            // 2. LINHA COM NOME (AUTOMÁTICO) E SETOR DO USUÁRIO (AUTOMÁTICO)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Display only: onValueChange ignores input and enabled is false. The disabled
                // colors keep the text black rather than the faded default.
                OutlinedTextField(
                    value = nomeUsuario,
                    onValueChange = {},
                    modifier = Modifier.weight(1f),
                    enabled = false,
                    label = { Text("Nome") },
                    colors = OutlinedTextFieldDefaults.colors(
                        disabledTextColor = Color.Black,
                        disabledBorderColor = Color.Gray,
                        disabledLabelColor = Color.DarkGray
                    )
                )

                // The requester's sector is shown here but is not sent. The request carries only
                // idUsuario and the destination sector setorSolicitado.
                OutlinedTextField(
                    value = setorSolicitante,
                    onValueChange = {},
                    modifier = Modifier.weight(1f),
                    enabled = false,
                    label = { Text("Setor") },
                    colors = OutlinedTextFieldDefaults.colors(
                        disabledTextColor = Color.Black,
                        disabledBorderColor = Color.Gray,
                        disabledLabelColor = Color.DarkGray
                    )
                )
            }

            // 3. SETOR QUE SERÁ ABERTO O CHAMADO (O DESTINO, DROPDOWN)
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // readOnly with an ignored onValueChange, so the value changes only through the
                // dropdown items writing setorSolicitadoState.
                OutlinedTextField(
                    value = setorSolicitado,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = true,
                    label = { Text("Setor deste possui o problema") },
                    trailingIcon = {
                        IconButton(onClick = { expanded = !expanded }) {
                            // The arrow points up while the menu is open and down while it is
                            // closed. The same button toggles expanded both ways.
                            Icon(
                                if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                                contentDescription = "Toggle dropdown",
                                tint = AzulPrimario
                            )
                        }
                    },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = AzulPrimario,
                        unfocusedBorderColor = Color.Gray
                    )
                )

                // The Box anchors the menu under the field. A tap outside calls onDismissRequest,
                // which sets expanded to false.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    modifier = Modifier.fillMaxWidth().background(Color.White)
                ) {
                    // With an empty setoresDisponiveis the menu shows "Nenhum setor disponível",
                    // setorSolicitado stays blank, and sending always stops at validation.
                    ChamadoDropdownItems(setoresDisponiveis, expandedState, setorSolicitadoState)
                }
            }

            // 4. DESCRIÇÃO
            OutlinedTextField(
                value = descricao,
                onValueChange = { descricao = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                label = { Text("Descricao") },
                placeholder = { Text("Digite")},
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = AzulPrimario,
                    unfocusedBorderColor = Color.Gray
                )
            )

            // 5. ANEXOS - BOTÃO E LISTA
            Text(
                text = "Anexos:",
                style = MaterialTheme.typography.titleMedium.copy(color = TextoPrincipal)
            )

            Button(
                onClick = { filePickerLauncher.launch(arrayOf("*/*")) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = AzulPrimario),
                border = ButtonDefaults.outlinedButtonBorder.copy(width = 1.dp, brush = SolidColor(AzulPrimario))
            ) {
                Text("📎 Selecionar Arquivos")
            }

            // Exibe arquivos selecionados sem precisar de scroll vertical
            if (anexos.isNotEmpty()) {
                // Shown only when at least one file was picked. Without vertical scroll, a long
                // list can push the Send button below the screen edge.
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // A URI with no last path segment is labelled by its position. For example,
                    // the second file (index 1) shows as "Arquivo 2".
                    anexos.forEachIndexed { index, uri ->
                        val nome = uri.lastPathSegment ?: "Arquivo ${index + 1}"
                        Text("📎 $nome")
                    }
                }
            }

            // 6. BOTÃO DE ENVIO
            if (isLoading) {
                // isLoading is set true on submit, and nothing in this file sets it back to false.
                // Clearing it is left to the code that receives isLoadingState.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.CenterHorizontally),
                    color = AzulPrimario
                )
            }

            // Shows the validation text set here, or any text written through messageState by the
            // send or failure code.
            if (message.isNotEmpty()) {
                Text(
                    text = message,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = AzulPrimario
                )
            }

            // Disabled while loading, so a second submit cannot start until isLoadingState is
            // cleared. Title, description and destination sector are required; attachments are
            // optional. isBlank treats whitespace-only input such as "   " as empty.
            Button(
                enabled = !isLoading,
                onClick = {
                    if (titulo.isBlank() || descricao.isBlank() || setorSolicitado.isBlank()) {
                        // return@Button leaves only the click lambda. isLoading stays false and no
                        // request is built, so the user can correct the fields and tap again.
                        message = "Preencha todos os campos!"
                        return@Button
                    }

                    isLoading = true
                    message = ""

                    // Converte campos para RequestBody
                    val tituloBody = titulo.toRequestBody("text/plain".toMediaTypeOrNull())
                    val descricaoBody = descricao.toRequestBody("text/plain".toMediaTypeOrNull())
                    val setorSolicitadoBody = setorSolicitado.toRequestBody("text/plain".toMediaTypeOrNull())
                    val usuarioIdBody = idUsuario.toString().toRequestBody("text/plain".toMediaTypeOrNull())

                    Log.d(
                        "API_CHAMADO",
                        "Enviando -> Titulo: $titulo, Descricao: $descricao, Setor: $setorSolicitado, UsuarioId: $idUsuario, Anexos: ${anexos.size}"
                    )

                    CoroutineScope(Dispatchers.IO).launch {
                        // The text bodies are built before launch, so the request carries the
                        // field values as they were at the click; the files are read here, on the
                        // IO dispatcher, and then sent.
                        // Converte arquivos selecionados para MultipartBody.Part
                        val anexosParts = try {
                            // mapNotNull drops any URI whose openInputStream returns null, so
                            // three picks with one unreadable stream give two parts. use closes
                            // each stream after its bytes are read in full into memory.
                            anexos.mapNotNull { uri ->
                                context.contentResolver.openInputStream(uri)?.use { inputStream ->
                                    val bytes = inputStream.readBytes()
                                    // Same naming rule as the on-screen list, but here the
                                    // fallback is the fixed "arquivo" with no index.
                                    val fileName = uri.lastPathSegment ?: "arquivo"
                                    val requestFile = bytes.toRequestBody("*/*".toMediaTypeOrNull()) // enviar como form-data
                                    // Every part uses the form field name "anexos", so all files
                                    // travel under one key. An empty anexosParts list means a
                                    // ticket with no attachments.
                                    MultipartBody.Part.createFormData("anexos", fileName, requestFile)
                                }
                            }
                        } catch (e: Exception) {
                            // A file that can no longer be opened or read shows the failure text
                            // and nothing is sent.
                            withContext(Dispatchers.Main) { handleChamadoFailure(e, isLoadingState, messageState) }
                            // Leaves the coroutine so enviarChamado is not called after a read
                            // failure.
                            return@launch
                        }
                        // Runs on the IO coroutine with the prebuilt text parts and the file
                        // parts. The state holders let it report progress and results back to the
                        // form.
                        enviarChamado(
                            tituloPart = tituloBody,
                            descricaoPart = descricaoBody,
                            setorPart = setorSolicitadoBody,
                            usuarioPart = usuarioIdBody,
                            anexosPart = anexosParts,
                            isLoading = isLoadingState,
                            message = messageState
                        )
                    }

                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(55.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AzulPrimario)
            ) {
                Text("Enviar Ticket")
            }
        }
    }
}

/**
 * Read-only profile view. It shows the name and sector passed in and leaves logout entirely to the
 * onLogout callback.
 */
@Composable
fun PerfilTabContent(nomeUsuario: String, setor: String, onLogout: () -> Unit, innerPadding: PaddingValues) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text("Perfil do Usuário", color = AzulPrimario, fontSize = 22.sp)
        Spacer(Modifier.height(20.dp))
        Text("Nome: $nomeUsuario", fontSize = 18.sp)
        Text("Setor: $setor", fontSize = 18.sp)
        Spacer(Modifier.height(40.dp))
        // The red container sets the logout action apart from the blue ticket actions. The click
        // only calls onLogout.
        Button(onClick = onLogout, colors = ButtonDefaults.buttonColors(containerColor =Color(0xFFD32F2F)))
        { Text("Sair")
        }
    }
}
