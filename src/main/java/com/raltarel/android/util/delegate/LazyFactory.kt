package com.raltarel.android.util.delegate

/**
 * A value made by [factory] the first time it is read; screens hold their presenters in it as
 * property delegates (`val presenter by LazyFactory.create { ... }`).
 */
class LazyFactory<T>(factory: () -> T) : Lazy<T> by lazy(factory) {

    companion object {
        @JvmStatic
        fun <T> create(factory: () -> T): LazyFactory<T> = LazyFactory(factory)
    }
}
