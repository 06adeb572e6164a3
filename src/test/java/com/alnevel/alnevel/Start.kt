package com.alnevel.alnevel

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiStandIn

/**
 * The start (README): Robolectric stands in for Android and launches MainActivity, pointed at the
 * API stand-in, and this prints what the first screen shows. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        println("API stand-in: ${ApiStandIn.shared.url}")
        println(rule.onRoot().printToString(maxDepth = Int.MAX_VALUE))
    }
}
