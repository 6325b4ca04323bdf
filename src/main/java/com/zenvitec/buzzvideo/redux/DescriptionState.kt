/*
 * Holds mutable description text, which starts empty until a caller assigns it.
 */
package com.zenvitec.buzzvideo.redux

data class DescriptionState(var descriptionText: String = "")
