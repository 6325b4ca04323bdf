/*
 * Defines one action that carries out a navigation when execute is called.
 */
package com.zenvitec.buzzad.benefit.presentation.navigation

interface NavigateCommand {
    fun execute()
}
