/*
 * Ends the loading state and shows the exception's message as failure text.
 */
package com.alnevel.alnevel.ui

import androidx.compose.runtime.MutableState

fun handleChamadoFailure(
    e: Exception,
    isLoading: MutableState<Boolean>,
    message: MutableState<String>,
) {
    isLoading.value = false
    message.value = "Falha: ${e.message}"
}
