/*
 * Enumerates six SDK platforms, including REACT_NATIVE, FLUTTER and two NDK variants.
 */
package app.session

enum class SdkPlatform {
    ANDROID,
    BROWSER,
    REACT_NATIVE,
    FLUTTER,
    NDK,
    NDK_IL2CPP
}
