package com.alnevel.alnevel

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels

import com.alnevel.alnevel.ui.theme.AlnevelTheme
import com.alnevel.alnevel.viewmodel.UsuarioViewModel

class MainActivity : ComponentActivity() {

    /**
     * viewModels() scopes this to the activity, so it survives configuration changes like
     * rotation.
     */
    private val usuarioViewModel: UsuarioViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AlnevelTheme {
                // Both screens share this single instance.
                AppContent(usuarioViewModel)


            }
        }
    }
}
