/*
 * Declares a parameterless marker annotation with no members or behavior.
 */
package com.yandex.metrica

annotation class DoNotInline
