package viewmodel

enum class ResultStatus {
    LOADING,
    SUCCESS,
    ERROR
}
