/*
 * Runs MainActivity under Robolectric with the Compose test rule and drives it as a user would,
 * against the HTTP server held in ApiStandIn.shared: good and bad logins, a ticket with two
 * attachments, the blank-field check, the profile screen and Sair, and the nav graph reading its
 * values from a route. That server is one per JVM, so tickets pile up across tests, and each test
 * compares against the chamados size taken before it sends.
 */
package com.alnevel.alnevel

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.alnevel.alnevel.navigation.AppNavGraph
import com.alnevel.alnevel.viewmodel.UsuarioViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val pasta = TemporaryFolder()

    /**
     * Touching ApiStandIn.shared while the test instance is built starts the server and sets the
     * alnevel.api.url property before the rule launches MainActivity.
     */
    private val api = ApiStandIn.shared

    /**
     * Polls for up to 10 seconds until some node shows the text, or contains it when substring is
     * true, and fails with a timeout otherwise; it is used after steps whose result comes back
     * from the server.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    private fun login(email: String, senha: String) {
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Senha").performTextInput(senha)
        rule.onNodeWithText("Entrar").performClick()
    }

    /**
     * The defaults are Ana's credentials in ApiStandIn, and returning only once "Abrir Chamado"
     * shows means the login succeeded and navigation happened.
     */
    private fun loginAs(email: String = "ana@alnevel.com", senha: String = "ana123") {
        login(email, senha)
        waitForText("Abrir Chamado")
    }

    @Test
    fun opensOnTheLoginScreen() {
        rule.onNodeWithText("E-mail").assertIsDisplayed()
        rule.onNodeWithText("Senha").assertIsDisplayed()
        rule.onNodeWithText("Entrar").assertIsDisplayed()
    }

    @Test
    fun goodLoginShowsTheUserAndTheirSectors() {
        loginAs()
        rule.onNodeWithText("Ana Souza").assertIsDisplayed()
        rule.onNodeWithText("Financeiro").assertIsDisplayed()
        // Ana's own sector, Financeiro, is shown as hers, and the server offers every other
        // sector, so the menu holds TI and Manutenção.
        rule.onNodeWithContentDescription("Toggle dropdown").performClick()
        rule.onNodeWithText("TI").assertIsDisplayed()
        rule.onNodeWithText("Manutenção").assertIsDisplayed()
    }

    @Test
    fun wrongSenhaStaysOnLogin() {
        login("ana@alnevel.com", "errada")
        waitForText("E-mail ou senha inválidos")
        rule.onNodeWithText("Entrar").assertIsDisplayed()
    }

    // The form does not scroll: with two attachments listed, the send button needs a taller screen.
    @Test
    @Config(qualifiers = "w411dp-h1000dp")
    fun sendsATicketWithItsAttachments() {
        loginAs()
        rule.onNodeWithText("Título").performTextInput("Impressora parada")
        rule.onNodeWithContentDescription("Toggle dropdown").performClick()
        rule.onNodeWithText("TI").performClick()
        rule.onNodeWithText("Descricao").performTextInput("Não imprime desde ontem")

        // One text file and one binary file holding 0 and -1 bytes, so that the byte comparison
        // below catches any change to the content.
        val arquivos = listOf(
            pasta.newFile("erro.txt").apply { writeText("papel preso") },
            pasta.newFile("foto.png").apply { writeBytes(byteArrayOf(1, 2, 3, 0, -1)) }
        )
        rule.onNodeWithText("📎 Selecionar Arquivos").performClick()
        // Robolectric records the ACTION_OPEN_DOCUMENT request instead of showing a picker, and
        // the test answers it on the UI thread with a ClipData of two file URIs, as a multi-select
        // pick would.
        val atividade = shadowOf(rule.activity)
        val pedido = atividade.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pedido.intent.action)
        val clip = ClipData("anexos", arrayOf("*/*"), ClipData.Item(Uri.fromFile(arquivos[0])))
        clip.addItem(ClipData.Item(Uri.fromFile(arquivos[1])))
        rule.runOnUiThread {
            atividade.receiveResult(pedido.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        }
        rule.onNodeWithText("📎 erro.txt").assertIsDisplayed()
        rule.onNodeWithText("📎 foto.png").assertIsDisplayed()

        // Tickets are numbered as list size plus one, so with 3 already stored the awaited text is
        // "Chamado 4 aberto para TI".
        val antes = api.chamados.size
        rule.onNodeWithText("Enviar Ticket").performClick()
        waitForText("Chamado ${antes + 1} aberto para TI")
        val chamado = api.chamados.last()
        assertEquals("Impressora parada", chamado.titulo)
        assertEquals("Não imprime desde ontem", chamado.descricao)
        assertEquals("TI", chamado.setor)
        assertEquals(1, chamado.idUsuario)
        assertEquals(listOf("erro.txt", "foto.png"), chamado.anexos.map { it.nome })
        // Each file is paired with the attachment at the same position, so both the order and the
        // exact bytes are checked.
        arquivos.zip(chamado.anexos).forEach { (arquivo, anexo) -> assertArrayEquals(arquivo.readBytes(), anexo.bytes) }

        // A picked file that can no longer be opened shows the failure and sends nothing.
        arquivos[0].delete()
        rule.onNodeWithText("Enviar Ticket").performClick()
        waitForText("Falha:", substring = true)
        assertEquals(antes + 1, api.chamados.size)
    }

    @Test
    fun blankFieldSendsNothing() {
        loginAs()
        // Only Título is filled in, and the message is asserted right after the click with no
        // wait, while the server's list must not grow.
        rule.onNodeWithText("Título").performTextInput("Sem descrição")
        val antes = api.chamados.size
        rule.onNodeWithText("Enviar Ticket").performClick()
        rule.onNodeWithText("Preencha todos os campos!").assertIsDisplayed()
        assertEquals(antes, api.chamados.size)
    }

    @Test
    fun profileShowsTheUserAndSairLogsOut() {
        loginAs()
        rule.onNodeWithText("Meu Perfil").performClick()
        rule.onNodeWithText("Perfil do Usuário").assertIsDisplayed()
        rule.onNodeWithText("Nome: Ana Souza").assertIsDisplayed()
        rule.onNodeWithText("Setor: Financeiro").assertIsDisplayed()
        rule.onNodeWithText("Sair").performClick()
        rule.onNodeWithText("Entrar").assertIsDisplayed()
        // Only the login screen is left, so Back has nothing in the app to return to.
        assertFalse(rule.activity.onBackPressedDispatcher.hasEnabledCallbacks())

        // A second login as Bruno after Sair must show his name, not Ana's.
        loginAs("bruno@alnevel.com", "bruno123")
        rule.onNodeWithText("Bruno Lima").assertIsDisplayed()
    }

    @Test
    fun appNavGraphTakesItsValuesFromTheRoute() {
        lateinit var navController: NavHostController
        // Replaces the content with a fresh NavHostController and a new UsuarioViewModel that
        // holds no user, so the shown values can only come from the route.
        rule.runOnUiThread {
            rule.activity.setContent {
                navController = rememberNavController()
                AppNavGraph(navController, UsuarioViewModel())
            }
        }
        // runOnIdle waits until the graph has been composed, which navigate needs.
        rule.runOnIdle {
            navController.navigate("abrirChamado?nomeUsuario=Carla Dias&idUsuario=7&setorSolicitante=Compras")
        }
        rule.onNodeWithText("Carla Dias").assertIsDisplayed()
        rule.onNodeWithText("Compras").assertIsDisplayed()
        // The route carries no sectors, so the menu says there are none.
        rule.onNodeWithContentDescription("Toggle dropdown").performClick()
        rule.onNodeWithText("Nenhum setor disponível").assertIsDisplayed()
    }
}
