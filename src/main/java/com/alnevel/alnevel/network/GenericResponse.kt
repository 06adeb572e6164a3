/*
 * Body returned after opening a ticket: a message and the new ticket's id.
 */
package com.alnevel.alnevel.network

data class GenericResponse(
    val message: String,
    val chamadoId: Int
)
