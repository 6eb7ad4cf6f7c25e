package com.raltarel.android.util

import java.util.Random

/** Made-up form input for the debug builds' "fill" button of the registration forms. */
object TestDataGenerator {
    private val random = Random()
    private val names = listOf("Anna", "Bram", "Daan", "Eva", "Fenna", "Lars", "Noor", "Sem")

    fun generateEmail(): String = "test+${System.currentTimeMillis()}${randomNumber(3)}@example.com"

    fun randomEmail(): String = generateEmail()

    fun randomName(): String = names[random.nextInt(names.size)]

    fun randomNumber(digits: Int): String = (1..digits).joinToString("") { random.nextInt(10).toString() }
}
