/*
 * Fills a dropdown with one item per sector; picking one writes it to the shared selection and
 * clears the expanded flag, which closes the menu.
 */
package com.alnevel.alnevel.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun ColumnScope.ChamadoDropdownItems(
    setoresDisponiveis: List<String>,
    expanded: MutableState<Boolean>,
    setorSolicitado: MutableState<String>,
) {
    // With no sectors, a single placeholder item only closes the menu and leaves the selection
    // unchanged.
    if (setoresDisponiveis.isEmpty()) {
        DropdownMenuItem(
            text = { Text("Nenhum setor disponível") },
            onClick = { expanded.value = false },
        )
    } else {
        // Each click lambda is remembered with its sector as the key.
        setoresDisponiveis.forEach { setor ->
            val onSetorClick = remember(setor) {
                {
                    setorSolicitado.value = setor
                    expanded.value = false
                }
            }
            DropdownMenuItem(
                text = { Text(setor) },
                onClick = onSetorClick,
            )
        }
    }
}
