/*
 * Wraps content in MaterialTheme with its default colors, typography and shapes.
 */
package com.alnevel.alnevel.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun AlnevelTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
