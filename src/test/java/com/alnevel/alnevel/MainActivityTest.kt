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

    private val api = ApiStandIn.shared

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun login(email: String, senha: String) {
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Senha").performTextInput(senha)
        rule.onNodeWithText("Entrar").performClick()
    }

    private fun loginAsAna() {
        login("ana@alnevel.com", "ana123")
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
        loginAsAna()
        rule.onNodeWithText("Ana Souza").assertIsDisplayed()
        rule.onNodeWithText("Financeiro").assertIsDisplayed()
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
}
